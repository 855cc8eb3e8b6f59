/*
 * Extends a part spec with a set of attachments, each naming a part and a used hole id.
 */
package unnamed;

import java.util.Set;

public interface ExtendedPartSpec extends PartSpec {
    Set<NamedRef> getAttachments();
}

/*
 * Serializable reference that pairs a part name with the hole id it uses.
 */
package unnamed;

import java.io.Serializable;

public interface NamedRef extends Serializable {
    String getUsedHoleId();

    String getPartName();
}

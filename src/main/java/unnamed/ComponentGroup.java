/*
 * Plain data holder with a title, a subtitle and an untyped entry list, each starting empty.
 */
package unnamed;

import java.util.ArrayList;

public final class ComponentGroup extends XmlModel {
    public String title = "";
    public String subtitle = "";
    public ArrayList entries = new ArrayList();
}

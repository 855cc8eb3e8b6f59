/*
 * Wraps an untyped components list, which starts empty, as an XML model object.
 */
package unnamed;

import java.util.ArrayList;

public final class ComponentList extends XmlModel {
    public ArrayList components = new ArrayList();
}

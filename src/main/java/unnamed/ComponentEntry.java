/*
 * Holds one available-component entry's fields, which XmlParser.parseEntry fills from level XML.
 */
package unnamed;

public final class ComponentEntry extends XmlModel {
    public String type;
    public boolean userStatic;
    public boolean gameStatic;
    public int count;
}

/*
 * One placed component read from layout XML by XmlParser.parseComponent; position starts as a
 * fresh Position at zero.
 */
package unnamed;

public final class LayoutComponent extends XmlModel {
    public String id;
    public String type;
    public boolean userStatic;
    public boolean gameStatic;
    public Position position = new Position();
    public float rotation;
    public boolean userComponent;
}

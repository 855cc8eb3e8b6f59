/*
 * Two-float x/y coordinate model, both zero by default, which XmlParser fills.
 */
package unnamed;

public final class Position extends XmlModel {
    public float x;
    public float y;
}

/*
 * Sized node whose only added behaviour is setting its fill colour; setColor() passes the four
 * components straight to setColorRGBA().
 */
package unnamed;

/**
 * Plain rectangle filled with its colour.
 */
public class ColorRectangle extends ContainerNode {
    public ColorRectangle(float x, float y, float width, float height) {
        super(x, y, width, height);
    }

    public void setColor(float red, float green, float blue, float alpha) {
        setColorRGBA(red, green, blue, alpha);
    }
}

/*
 * Pairs a texture region with a positioned node, treats visibility as its enabled state, and can
 * undo animation changes except position.
 */
package unnamed;

/**
 * Sprite showing a texture region at a position and size. It is enabled while it is shown.
 */
public class Widget extends ContainerNode {
    protected final TextureRegion region;

    /**
     * Sized like the region.
     */
    public Widget(float x, float y, TextureRegion region) {
        // The size comes from region.getWidth and getHeight, so a SpriteSheet region gives a
        // widget one frame in size.
        this(x, y, region.getWidth(), region.getHeight(), region);
    }

    public Widget(float x, float y, float width, float height, TextureRegion region) {
        super(x, y, width, height);
        this.region = region;
    }

    public boolean isEnabled() {
        // There is no separate flag: anything that hides the widget also disables it.
        return isVisible();
    }

    /**
     * A disabled widget is hidden; enabling shows it again.
     */
    public void setEnabled(boolean enabled) {
        setVisible(enabled);
    }

    /**
     * Undoes what animations change: stops the running modifiers and restores scale 1, opaque
     * white and visibility. The position stays, since a layout or a body connector owns it.
     */
    public void reset() {
        clearEntityModifiers();
        setScale(1.0F);
        setColorRGBA(1.0F, 1.0F, 1.0F, 1.0F);
        setVisible(true);
    }
}

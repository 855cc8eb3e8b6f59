/*
 * Holds a fixed corner in an atlas and a resizable width and height; two pairs of getters read the
 * same fields so subclasses can change what a sprite's size means.
 */
package unnamed;

/**
 * Rectangular region of a {@link Texture}: the part of the atlas a sprite shows. Its size can be
 * changed; a region larger than a repeating texture shows the image tiled.
 */
public class TextureRegion {

	final Texture texture;
	/** Top left corner of the region in the atlas. */
	final int x;
	final int y;
	int width;
	int height;

	public TextureRegion(Texture texture, int x, int y, int width, int height) {
		this.texture = texture;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	/** Width a sprite showing this region has. */
	public int getWidth() {
		return this.width;
	}

	/** Height a sprite showing this region has. */
	public int getHeight() {
		return this.height;
	}

	/** Width of the whole rectangle in the atlas. */
	public int getRegionWidth() {
		// Same field as getWidth here; SpriteSheet overrides only getWidth, so for a sheet this
		// still gives the whole rectangle.
		return this.width;
	}

	/** Height of the whole rectangle in the atlas. */
	public int getRegionHeight() {
		return this.height;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}

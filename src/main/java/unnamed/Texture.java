/*
 * Describes an atlas without drawing anything. It keeps the size, pixel format, options and a list
 * of placements that asset loading and generated sprites append to, for the renderer to build from
 * later.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Texture atlas of a given size, pixel format and options. Images (asset files or generated
 * bitmaps) are placed into it at (x, y); it records them so that the renderer can build and
 * upload the atlas when the texture manager ({@link LoadListener}) loads it.
 */
public class Texture {

	/** An image placed in the atlas with its top left corner at (x, y). */
	public static final class Placement {
		/** The asset path (a String) or the {@link BitmapSprite} that makes the pixels. */
		public final Object image;
		public final int x;
		public final int y;

		Placement(Object image, int x, int y) {
			this.image = image;
			this.x = x;
			this.y = y;
		}
	}

	final int width;
	final int height;
	final PixelFormat format;
	final LayerListener options;
	/** Images placed in this atlas, in the order they were added. */
	final ArrayList<Placement> placements = new ArrayList<Placement>();

	public Texture(int width, int height) {
		// Both short constructors default to RGBA_8888; this one also uses LayerListener.DEFAULT
		// options.
		this(width, height, PixelFormat.RGBA_8888, LayerListener.DEFAULT);
	}

	public Texture(int width, int height, LayerListener options) {
		this(width, height, PixelFormat.RGBA_8888, options);
	}

	public Texture(int width, int height, PixelFormat format, LayerListener options) {
		this.width = width;
		this.height = height;
		this.format = format;
		this.options = options;
	}

	/**
	 * Places a generated bitmap in the atlas with its top left corner at (x, y).
	 */
	public void addSprite(BitmapSprite sprite, int x, int y) {
		// Nothing checks that the image fits or that placements overlap; the list takes every
		// call, duplicates included.
		this.placements.add(new Placement(sprite, x, y));
	}

	/**
	 * Places an image file from the assets in the atlas with its top left corner at (x, y).
	 */
	void addAsset(String assetPath, int x, int y) {
		// Package-private: TextureLoader.createFromAsset calls it after reading the image's
		// bounds, with the base path already joined.
		this.placements.add(new Placement(assetPath, x, y));
	}
}

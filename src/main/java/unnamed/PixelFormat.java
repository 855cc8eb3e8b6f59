package unnamed;

/**
 * Pixel format of a {@link Texture}: how the atlas stores its pixels.
 */
public enum PixelFormat {
	/** 8 bits each of red, green, blue and alpha. */
	RGBA_8888
}

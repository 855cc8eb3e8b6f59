/*
 * Reads only an image's dimensions from the assets, records the asset in the atlas, and returns a
 * region of that size at the given corner.
 */
package unnamed;

import android.content.Context;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

/**
 * Creates texture regions from image files in the application assets: the image is placed in an
 * atlas at (x, y) and the region gets the image's size.
 */
public final class TextureLoader {

	/** Prefix of every asset path; shared by every caller, so each batch sets it first. */
	private static String basePath = "";

	private TextureLoader() {
	}

	/**
	 * Sets the folder later asset paths are relative to (ends with '/', or is empty).
	 */
	public static void setAssetBasePath(String assetBasePath) {
		basePath = assetBasePath;
	}

	/**
	 * Places the image {@link #basePath} + assetPath in the texture at (x, y) and returns the
	 * region it covers. Only the image's bounds are decoded here; the pixels are read when the
	 * texture is built. An image that cannot be read fails with an UncheckedIOException.
	 */
	public static TextureRegion createFromAsset(Texture texture, Context context, String assetPath,
			int x, int y) {
		// The base path is read at call time, so changing it later doesn't move regions already
		// created.
		final String path = basePath + assetPath;
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds no bitmap is allocated; decodeStream only fills outWidth and
		// outHeight.
		options.inJustDecodeBounds = true;
		try {
			final InputStream in = context.getAssets().open(path);
			try {
				BitmapFactory.decodeStream(in, null, options);
			} finally {
				// finally closes the stream even when decoding throws.
				in.close();
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		// The texture records the full path, so the pixels are later read from the same file whose
		// size was measured here.
		texture.addAsset(path, x, y);
		return new TextureRegion(texture, x, y, options.outWidth, options.outHeight);
	}
}

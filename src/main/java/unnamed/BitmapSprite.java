/*
 * Remembers a pixel size and makes a fresh bitmap of that size, in the caller's colour config, on
 * each createBitmap() call.
 */
package unnamed;

import android.graphics.Bitmap;

/**
 * Bitmap source of a given size for a texture: makes a new bitmap when the texture is loaded.
 */
public class BitmapSprite {
    private final int width;
    private final int height;

    public BitmapSprite(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public Bitmap createBitmap(Bitmap.Config config) {
        return Bitmap.createBitmap(this.width, this.height, config);
    }
}

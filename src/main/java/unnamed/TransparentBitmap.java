package unnamed;

import android.graphics.Bitmap;

/**
 * A bitmap with transparent initial contents, and the same semantics otherwise.
 * 
 */
public final class TransparentBitmap extends BitmapSprite {
	
	public TransparentBitmap(int width, int height) {
		super(width, height);
	}
	
	@Override
	public final Bitmap createBitmap(Bitmap.Config config) {
		Bitmap bmp = super.createBitmap(config);
		// Color 0 is fully transparent, so every pixel of the new bitmap starts out clear.
		bmp.eraseColor(0);
		return bmp;
	}
}

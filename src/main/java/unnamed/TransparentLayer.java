/*
 * Creates a texture of the given size, with or without a listener, and adds a transparent bitmap
 * of the same size at its origin.
 */
package unnamed;

/**
 * Drawable layer that starts out transparent.
 * 
 */
public final class TransparentLayer extends Texture {
	public TransparentLayer(int width, int height) {
		super(width, height);
		addSprite(new TransparentBitmap(width, height), 0, 0);
	}
	
	public TransparentLayer(int width, int height, LayerListener listener) {
		super(width, height, listener);
		addSprite(new TransparentBitmap(width, height), 0, 0);
	}
}

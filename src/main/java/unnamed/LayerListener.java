package unnamed;

/**
 * Texture options of a {@link Texture}: how it is filtered when scaled and whether regions
 * larger than the texture repeat it.
 */
public enum LayerListener {
	/** Nearest-pixel filtering, no repeating. */
	DEFAULT(false, false),
	/** Smooth (bilinear) filtering, no repeating. */
	FORMAT(true, false),
	/** Smooth filtering; a region larger than the texture repeats it (tiled backgrounds, borders). */
	REPEATING(true, true);

	/** Whether the texture is filtered bilinearly instead of by nearest pixel. */
	public final boolean smooth;

	/** Whether texture coordinates wrap around, so the image repeats. */
	public final boolean repeating;

	/**
	 * Only REPEATING sets repeating, and only DEFAULT uses nearest-pixel filtering.
	 */
	private LayerListener(boolean smooth, boolean repeating) {
		this.smooth = smooth;
		this.repeating = repeating;
	}
}

/*
 * Splits a region into a grid of equal frames and reports the size of one frame as its width and
 * height, while the fields keep the whole rectangle.
 */
package unnamed;

/**
 * Tiled texture region: a rectangle of the atlas split into columns x rows equal frames, numbered
 * left to right, then top to bottom. A sprite showing it has the size of one frame and shows the
 * current one; every sprite takes its own copy ({@link #getRegion()}, {@link #copy()}) so that
 * each has its own current frame.
 */
public class SpriteSheet extends TextureRegion {

	private final int columns;
	private final int rows;
	private int currentTileIndex;

	public SpriteSheet(Texture texture, int x, int y, int width, int height, int columns, int rows) {
		super(texture, x, y, width, height);
		this.columns = columns;
		this.rows = rows;
	}

	public int getTileWidth() {
		// Integer division drops the remainder: a 100 px wide sheet of 3 columns gives 33 px
		// frames.
		return this.width / this.columns;
	}

	public int getTileHeight() {
		return this.height / this.rows;
	}

	public int getTileCount() {
		return this.columns * this.rows;
	}

	/** A sprite shows one frame, so it is one tile wide. */
	@Override
	public int getWidth() {
		return getTileWidth();
	}

	/** A sprite shows one frame, so it is one tile high. */
	@Override
	public int getHeight() {
		return getTileHeight();
	}

	public int getCurrentTileIndex() {
		return this.currentTileIndex;
	}

	public void setCurrentTileIndex(int index) {
		// The index is stored as given, with no check against getTileCount.
		this.currentTileIndex = index;
	}

	/** A copy of this sheet for another sprite, showing the first frame. */
	public SpriteSheet getRegion() {
		return copy();
	}

	/** A copy of this sheet for another sprite, showing the first frame. */
	public SpriteSheet copy() {
		// currentTileIndex is not passed on, so the copy starts at frame 0 whatever frame this
		// sheet shows.
		return new SpriteSheet(this.texture, this.x, this.y, this.width, this.height, this.columns,
				this.rows);
	}
}

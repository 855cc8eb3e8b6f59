package unnamed;

import java.util.ArrayList;

/**
 * Font manager: keeps the fonts the game has loaded, whose glyphs the renderer draws into their
 * textures.
 */
public class Overlay {

	/** Loaded fonts, each once, in loading order. */
	final ArrayList<BitmapFont> fonts = new ArrayList<BitmapFont>();

	public Overlay() {
	}

	/**
	 * Loads the given fonts; a font that is already loaded is not added again.
	 */
	public void loadFont(BitmapFont... fonts) {
		for (BitmapFont font : fonts) {
			// contains uses equals and also sees fonts added earlier in this call, so loadFont(f,
			// f) stores f once.
			if (!this.fonts.contains(font)) {
				this.fonts.add(font);
			}
		}
	}
}

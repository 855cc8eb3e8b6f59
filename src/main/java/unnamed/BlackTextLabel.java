/*
 * Font that always passes true and black to BitmapFont, whatever pBold and color are given.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.Typeface;

public final class BlackTextLabel extends BitmapFont {

	public BlackTextLabel(Texture tex, Typeface font, float fontSize, boolean pBold, int color) {
		super(tex, font, fontSize, true, Color.BLACK);
	}
}

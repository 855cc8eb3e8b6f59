/*
 * Holds a configured Android Paint for one font, plus the texture its glyphs go into. Width comes
 * from Paint.measureText, and line height comes from font metrics captured once in the
 * constructor.
 */
package unnamed;

import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * Font made from an Android {@link Typeface} at a size, bold or not, in a colour; its
 * glyphs are drawn into a {@link Texture}. Measures text so that labels can size themselves.
 */
public class BitmapFont {

	/** Texture the glyphs are drawn into. */
	final Texture texture;
	/** Paint with the typeface, size, bold flag and colour; also measures text. */
	final Paint paint = new Paint();
	/**
	 * Filled once by the constructor; later changes to paint update neither this nor
	 * getLineHeight().
	 */
	private final Paint.FontMetricsInt metrics = new Paint.FontMetricsInt();

	public BitmapFont(Texture texture, Typeface typeface, float size, boolean bold, int color) {
		this.texture = texture;
		this.paint.setTypeface(typeface);
		this.paint.setTextSize(size);
		this.paint.setFakeBoldText(bold);
		this.paint.setColor(color);
		this.paint.getFontMetricsInt(this.metrics);
	}

	/**
	 * Width of the text written on one line.
	 */
	public float getStringWidth(String text) {
		return this.paint.measureText(text);
	}

	/**
	 * Distance from one line to the next, in whole pixels: ascent, descent and the leading between
	 * lines. A text of n lines is n times this high.
	 */
	public float getLineHeight() {
		// Ascent is negative in Android metrics, so ascent -20, descent 5 and leading 2 give 27.
		return this.metrics.descent - this.metrics.ascent + this.metrics.leading;
	}
}

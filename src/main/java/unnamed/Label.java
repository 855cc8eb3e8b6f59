package unnamed;

/**
 * Text label whose text can change; each new text is measured again. maxLength is the number of
 * characters the label is laid out for.
 */
public class Label extends TextLabel {
    protected final int maxLength;

    public Label(float x, float y, BitmapFont font, String text) {
        // The capacity is text.length(), so a null text throws here.
        this(x, y, font, text, HorizontalAlign.LEFT, text.length());
    }

    public Label(float x, float y, BitmapFont font, String text, int maxLength) {
        // The two shorter constructors both align left.
        this(x, y, font, text, HorizontalAlign.LEFT, maxLength);
    }

    public Label(float x, float y, BitmapFont font, String text, HorizontalAlign align, int maxLength) {
        super(x, y, font, text, align);
        this.maxLength = maxLength;
    }

    public void setText(String text) {
        updateText(text);
    }
}

/*
 * Measures multi-line text with its font and sizes the node to fit it; updateText is the only
 * place where text and size change together.
 */
package unnamed;

/**
 * Text drawn with a bitmap font. Its size is measured with the font: the widest line by the number
 * of lines times the line height. Lines are aligned within that width.
 */
public class TextLabel extends ContainerNode {
    protected final BitmapFont font;
    protected final HorizontalAlign align;
    protected String text;

    public TextLabel(float x, float y, BitmapFont font, String text, HorizontalAlign align) {
        super(x, y, 0.0F, 0.0F);
        this.font = font;
        this.align = align;
        updateText(text);
    }

    /**
     * Stores the text and measures it.
     */
    protected final void updateText(String text) {
        this.text = text;
        // split drops trailing empty strings, so "a\n" counts as one line, while an empty text
        // still gives one line of height.
        String[] lines = text.split("\n");
        float width = 0.0F;
        for (String line : lines)
            width = Math.max(width, this.font.getStringWidth(line));
        setWidth(width);
        setHeight(lines.length * this.font.getLineHeight());
    }
}

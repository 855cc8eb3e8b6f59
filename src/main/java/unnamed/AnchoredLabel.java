/*
 * Keeps a label placed relative to a fixed anchor point. The anchor is stored separately from the
 * drawn position, and layoutText moves the position back from the anchor by the full or half width
 * and height, depending on the two alignments. The constructor, setAnchor and setText each run
 * layoutText, so the anchor holds as the text's size changes.
 */
package unnamed;

public final class AnchoredLabel extends Label {
    private final HorizontalAlign horizontalAlign;
    private final VerticalAlign verticalAlign;
    
    private float anchorX;
    private float anchorY;
    
    public AnchoredLabel(float x, float y, BitmapFont font, String text,
            HorizontalAlign horizontalAlign, VerticalAlign verticalAlign,
            int maxLength) {
        super(x, y, font, text, horizontalAlign, maxLength);
        this.horizontalAlign = horizontalAlign;
        this.verticalAlign = verticalAlign;
        
        anchorX = x;
        anchorY = y;
        
        layoutText();
    }
    
    private void layoutText() {
        float effectiveX = anchorX;
        if (this.horizontalAlign == HorizontalAlign.CENTER) {
            // Worked example: width 100 and anchor x 200 give x 150 for CENTER and x 100 for
            // RIGHT; any other value keeps x 200.
            effectiveX = anchorX - getWidth() * 0.5f;
        } 
        if (this.horizontalAlign == HorizontalAlign.RIGHT) {
            effectiveX = anchorX - getWidth();
        }
        
        float effectiveY = anchorY;
        if (this.verticalAlign == VerticalAlign.CENTER) {
            effectiveY = anchorY - getHeight() * 0.5f;
        }
        if (this.verticalAlign == VerticalAlign.BOTTOM) {
            // With height 20 and anchor y 50, BOTTOM gives y 30 and CENTER gives y 40.
            effectiveY = anchorY - getHeight();
        }
        
        setPosition(effectiveX, effectiveY);
    }

    public final void setAnchor(float x, float y) {
        // layoutText overwrites this position straight away with the aligned one.
        setPosition(x, y);
        this.anchorX = x;
        this.anchorY = y;
        layoutText();
    }
    
    @Override
    public final void setText(String text) {
        super.setText(text);
        layoutText();
    }
    
}

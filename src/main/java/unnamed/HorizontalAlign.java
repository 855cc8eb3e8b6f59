package unnamed;

/**
 * Horizontal alignment of text.
 */
public enum HorizontalAlign {
    LEFT, CENTER, RIGHT
}

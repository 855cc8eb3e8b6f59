/*
 * Three vertical text positions, declared in top-to-bottom order.
 */
package unnamed;

/**
 * Vertical alignment of text.
 */
public enum VerticalAlign {
    TOP, CENTER, BOTTOM
}

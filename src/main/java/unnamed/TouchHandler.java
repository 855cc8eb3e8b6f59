package unnamed;

/**
 * Implemented by PinchZoom, whose reset recycles pointers and restores the minimum scale.
 */
public interface TouchHandler {
    /**
     * Resets this touch handler.
     */
    void reset();

    void setScene(ScreenOptions callback);
}

package unnamed;

/**
 * A sized node that a scene can register as a touch area: it tells whether a scene point lies on
 * it and takes the touches that do.
 */
public interface ShapeNode extends EntityInterface {
    /**
     * The width and height are in the shape's own units.
     */
    float getWidth();

    float getHeight();

    /**
     * True if the point, in scene coordinates, lies on this shape.
     */
    boolean contains(float x, float y);

    /**
     * The scene point in this shape's own coordinates; the array is shared, copy the values.
     */
    float[] sceneToLocalCoordinates(float x, float y);

    /**
     * Called with a touch on this shape; true consumes it.
     */
    boolean onAreaTouched(TouchEvent event, float localX, float localY);
}

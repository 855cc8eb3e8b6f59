package unnamed;

/**
 * Gets the touches on a scene that none of its touch areas took.
 */
public interface TouchListener {
    /**
     * The event is in scene coordinates; true consumes it.
     */
    boolean onSceneTouchEvent(TouchEvent event);
}

/*
 * Carries one pointer's action and id unchanged, while its x and y are rewritten in place as the
 * camera converts it between coordinate systems, so each receiver reads coordinates in its own
 * space.
 */
package unnamed;

/**
 * One pointer's touch: the MotionEvent action (ACTION_DOWN, ACTION_MOVE, ACTION_UP or
 * ACTION_CANCEL), the pointer id and the coordinates of whoever receives it (scene coordinates in
 * a scene, screen units in the HUD).
 */
public class TouchEvent {
    private final int action;
    private final int pointerId;
    private float x;
    private float y;

    public TouchEvent(int action, int pointerId, float x, float y) {
        this.action = action;
        this.pointerId = pointerId;
        this.x = x;
        this.y = y;
    }

    public final int getAction() {
        return this.action;
    }

    public final int getPointerId() {
        return this.pointerId;
    }

    public final float getX() {
        return this.x;
    }

    public final float getY() {
        return this.y;
    }

    /**
     * Moves the event into another coordinate system (the camera's conversions).
     */
    final void set(float x, float y) {
        // Package-private, so only code in this package, such as TouchArea's conversions, can move
        // the event.
        this.x = x;
        this.y = y;
    }

    /**
     * The answer of a receiver that only watches the event: a finger going down is taken, so the
     * areas below and the scene's listener do not start a gesture of their own with it; moves and
     * ups go on to them.
     */
    public final boolean passThrough() {
        // Only ACTION_DOWN gives true; ACTION_MOVE, ACTION_UP and ACTION_CANCEL give false.
        return this.action == android.view.MotionEvent.ACTION_DOWN;
    }
}

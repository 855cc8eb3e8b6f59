/*
 * Pans and pinch-zooms a view within fixed limits from the touch pointers over an area. Each
 * tracked pointer id maps to a pooled Vector2 that holds its last surface position. A second
 * finger down records a baseline distance and scale. A move pans by the shift of the pointers'
 * average and zooms by the ratio of the current distance to the baseline. Any other action drops
 * the pointer and re-baselines. Reset returns every vector to the shared pool.
 */
package unnamed;

import android.view.MotionEvent;

import com.badlogic.gdx.math.Vector2;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PinchZoom extends TouchArea implements TouchHandler {
    /**
     * Shared by all instances; every vector taken here is handed back by reset or by the
     * pointer-removal branch.
     */
    private static final Vector2Pool pool = new Vector2Pool();
    /**
     * Pointer id to last position. Distance uses only the first two values the iterator yields,
     * while the averages use every tracked pointer.
     */
    private Map pointers;
    /**
     * Baseline pinch distance. It stays null while fewer than two pointers are tracked, so the
     * second pointer down is the one that sets it, together with initialScale.
     */
    private Float initialDistance;
    private Float initialScale;
    /**
     * Lower bound for zoom, and the scale that reset restores.
     */
    private final float minScale;
    /**
     * Panning limits: the view center is clamped so that half a view width or height stays inside
     * them.
     */
    private final float minX;
    private final float minY;
    private final float maxX;
    private final float maxY;

    public PinchZoom(final float x, final float y, final float width, final float height, final float borderX, final float borderY, final float scale, final float minScale,
            final float minX, final float minY, final float maxX, final float maxY) {
        super(x, y, width, height, borderX, borderY, scale);
        this.pointers = new ConcurrentHashMap();
        this.initialDistance = null;
        this.initialScale = null;
        // scale and panning limits
        this.minScale = minScale;
        this.minX = minX;
        this.minY = minY;
        this.maxX = maxX;
        this.maxY = maxY;
    }

    /**
     * Returns the distance between the first two tracked points, or null with fewer than two.
     * Example: points (0,0) and (3,4) give hypot(3, 4) = 5.
     */
    private Float pointerDistance() {
        Float result;
        if (this.pointers.size() < 2) {
            result = null;
        }
        else {
            final Iterator iterator = this.pointers.values().iterator();
            final Vector2 p1 = (Vector2) iterator.next();
            final Vector2 p2 = (Vector2) iterator.next();
            result = (float) Math.hypot(p1.x - p2.x, p1.y - p2.y);
        }
        return result;
    }

    /**
     * Mean x of all tracked pointers. It is called only after the moving pointer passed the
     * tracking check, so the map is not empty.
     */
    private float averageX() {
        float sum = 0.0f;
        final Iterator iterator = this.pointers.values().iterator();
        while (iterator.hasNext()) {
            sum += ((Vector2) iterator.next()).x;
        }
        return sum / this.pointers.values().size();
    }

    private float averageY() {
        float sum = 0.0f;
        final Iterator iterator = this.pointers.values().iterator();
        while (iterator.hasNext()) {
            sum += ((Vector2) iterator.next()).y;
        }
        return sum / this.pointers.values().size();
    }

    /**
     * Recycles every tracked vector and clears both baselines, so the next two-finger touch starts
     * fresh.
     */
    @Override
    public final void reset() {
        final Iterator iterator = this.pointers.values().iterator();
        while (iterator.hasNext()) {
            pool.recycle((Vector2) iterator.next());
        }
        this.pointers.clear();
        this.initialDistance = null;
        this.initialScale = null;
        // back to minimum scale, centered within the limits
        this.setZoom(this.minScale);
        this.setCenter((this.minX + this.maxX) / 2.0f, (this.minY + this.maxY) / 2.0f);
    }

    /**
     * Returns true when the event was handled. Coordinates are converted by sceneToSurface before
     * anything is stored, so positions, averages and distances all share one unit.
     */
    public final boolean onTouchEvent(final TouchEvent event) {
        // only new pointers or pointers already being tracked are handled
        final boolean result;
        // Other actions from untracked pointers return false and are not dispatched.
        if (event == null || !(event.getAction() == MotionEvent.ACTION_DOWN || this.pointers.containsKey(event.getPointerId()))) {
            result = false;
        }
        else {
            this.sceneToSurface(event);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    final Vector2 point = (Vector2) pool.obtain();
                    point.x = event.getX();
                    point.y = event.getY();
                    this.pointers.put(event.getPointerId(), point);
                    // The baseline is set only while it is missing. The first finger leaves it
                    // null, the second sets distance and scale, and a third keeps the baseline
                    // from the first two.
                    if (this.initialDistance == null) {
                        this.initialDistance = this.pointerDistance();
                        this.initialScale = this.getScale();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    final float oldX = this.averageX();
                    final float oldY = this.averageY();
                    ((Vector2) this.pointers.get(event.getPointerId())).x = event.getX();
                    ((Vector2) this.pointers.get(event.getPointerId())).y = event.getY();
                    final float curAvgX = this.averageX();
                    final float curAvgY = this.averageY();
                    final Float currentDistance = this.pointerDistance();
                    // pan by the movement of the pointers' average, kept within the limits
                    if (oldX - curAvgX != 0.0f || oldY - curAvgY != 0.0f) {
                        // Example: the average moves +20 in x at scale 2, so the center shifts by
                        // -10. It is then clamped between minX + half the view width and maxX −
                        // half the view width.
                        this.moveTo(Math.min(this.maxX - this.getViewWidth() / 2.0f,
                                Math.max(this.minX + this.getViewWidth() / 2.0f, this.getCenterX() - (curAvgX - oldX) / this.getScale())),
                                Math.min(this.maxY - this.getViewHeight() / 2.0f,
                                        Math.max(this.minY + this.getViewHeight() / 2.0f, this.getCenterY() - (curAvgY - oldY) / this.getScale())));
                    }
                    // zoom by the change of the pointer distance
                    if (currentDistance != null && currentDistance.floatValue() != 0.0f) {
                        // Example: a baseline distance of 100 at scale 1.5 and a current distance
                        // of 200 give 3.0. The result is capped at 15 and floored at minScale.
                        this.scaleTo(Math.max(Math.min(15.0f, currentDistance.floatValue() * this.initialScale.floatValue() / this.initialDistance.floatValue()),
                                this.minScale));

                    }
                    break;
                default:
                    // Any other action stops tracking the pointer and recycles its vector. The
                    // baseline distance is then recomputed from the pointers left, and is null
                    // below two; the baseline scale is the scale reached so far.
                    final Vector2 value = (Vector2) this.pointers.remove(Integer.valueOf(event.getPointerId()));
                    if (value != null) {
                        pool.recycle(value);
                    }
                    this.initialDistance = this.pointerDistance();
                    this.initialScale = this.getScale();
                    break;
            }
            result = true;
        }
        return result;
    }
}

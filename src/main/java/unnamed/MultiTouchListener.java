package unnamed;

import android.view.MotionEvent;

/**
 * Touch controller that reports every pointer of a MotionEvent to the engine as its own touch:
 * a pointer going down or up anywhere in a gesture becomes ACTION_DOWN or ACTION_UP for that
 * pointer, and a move or cancel is reported for each pointer.
 */
public class MultiTouchListener {

    /**
     * Throws when the platform has no pointer API (below SDK 5).
     */
    public MultiTouchListener() throws MultiTouchException {
        // The check runs at construction, so a controller never exists on a device without the
        // pointer API.
        if (!LongSetIterator.hasSdkLevel(5))
            throw new MultiTouchException("MultiTouch needs Android 2.0 or later");
    }

    final void onTouch(MotionEvent event, EngineInstance engine) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                // getActionIndex picks the one pointer whose state changed. For example, a second
                // finger landing is reported as ACTION_DOWN for that finger's id only.
                report(event, event.getActionIndex(), MotionEvent.ACTION_DOWN, engine);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                report(event, event.getActionIndex(), MotionEvent.ACTION_UP, engine);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_CANCEL:
                // MOVE and CANCEL carry no single changed pointer, so every pointer is reported
                // with the same action.
                for (int i = 0; i < event.getPointerCount(); i++)
                    report(event, i, event.getActionMasked(), engine);
                // Other actions, such as hover or outside, match no case and are not reported.
                break;
        }
    }

    private static void report(MotionEvent event, int index, int action, EngineInstance engine) {
        // The index only locates the pointer within this event; the id sent onward is the one that
        // stays the same for a finger from down to up.
        engine.onTouchEvent(action, event.getPointerId(index), event.getX(index), event.getY(index));
    }
}

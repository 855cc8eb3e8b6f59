package unnamed;

import android.view.MotionEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * Class to differentiate between proper touches and drags given a stream of touch events
 * 
 */
public final class TouchTracker {
	/**
	 * Maps each pointer id to where and when it went down; an entry is removed once the pointer
	 * strays too far.
	 */
	private final Map activeTouches = new HashMap();
	
	/**
	 * Returns true only on the up event of a tap; every other event returns false.
	 */
	public final boolean handleTouch(TouchEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				activeTouches.put(event.getPointerId(), new TouchDown(event.getX(), event.getY()));
				break;
			}
			
			// pointer up: a tap if it stayed within 10 units and lasted under 500 ms
			case MotionEvent.ACTION_UP: {
				TouchDown td = (TouchDown) activeTouches.remove(event.getPointerId());
				
				if (td != null) {
					if (!(Math.hypot(event.getX() - td.downX, event.getY() - td.downY) > 10.0)) {
						return (System.currentTimeMillis() - td.downTime) < 500;
					} else {
						return false;
					}
				} else {
					// An up with no recorded down, for example after a drag removed it, is never a
					// tap.
					return false;
				}
			}
			
			// movement: a pointer that moved too far is no longer a tap
			default: {
				TouchDown td = (TouchDown) activeTouches.get(event.getPointerId());
				
				if (td != null && Math.hypot(event.getX() - td.downX, event.getY() - td.downY) > 10.0) {
					activeTouches.remove(event.getPointerId());
				}
				
				break;
			}
		}
		
		return false;
	}
}

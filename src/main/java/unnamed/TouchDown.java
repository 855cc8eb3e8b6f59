/*
 * Records where a pointer went down and the wall-clock time, in milliseconds, when the object was
 * made.
 */
package unnamed;

/**
 * @see TouchTracker
 *
 */
final class TouchDown {
	final long downTime;
	final float downX;
	final float downY;
	
	public TouchDown(float x, float y) {
		downTime = System.currentTimeMillis();
		downX = x;
		downY = y;
	}
}

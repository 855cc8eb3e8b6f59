package unnamed;

import com.badlogic.gdx.math.Vector2;

/**
 * Shared pool of libGDX vectors for short-lived positions handed to Box2D.
 */
public final class PlacementPool {

	private static final Pool POOL = new Pool() {
		@Override
		protected Object newObject() {
			return new Vector2();
		}
	};

	private PlacementPool() {
	}

	/**
	 * The vector keeps the values of its last use; the caller sets it.
	 */
	public static Vector2 obtain() {
		// The cast holds because this pool only ever creates Vector2 objects.
		return (Vector2) POOL.obtain();
	}

	public static Vector2 obtain(float x, float y) {
		return obtain().set(x, y);
	}

	/**
	 * Recycle each vector once and stop using it afterwards; the pool does not check this, and a
	 * vector recycled twice would be handed out twice.
	 */
	public static void recycle(Vector2 vector) {
		POOL.recycle(vector);
	}
}

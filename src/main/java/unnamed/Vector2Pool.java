/*
 * Pool subclass whose newObject creates a fresh libGDX Vector2.
 */
package unnamed;

import com.badlogic.gdx.math.Vector2;

final class Vector2Pool extends Pool {

	@Override
	protected final Object newObject() {
		return new Vector2();
	}

}

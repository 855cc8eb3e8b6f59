package unnamed;

/**
 * Package-private fields, both 0 until set.
 */
final class Vector2 {

	float x;
	float y;

}

package unnamed;

/**
 * Direction of a ResizableBorderImage, as its android:orientation attribute gives it: the
 * attribute's values are horizontal 0 and vertical 1, the order of the constants here.
 */
public enum Orientation {
	HORIZONTAL,
	VERTICAL;

	public static Orientation fromValue(int value) {
		// A value other than 0 or 1 throws ArrayIndexOutOfBoundsException.
		return values()[value];
	}

	public static int toValue(Orientation orientation) {
		// The inverse of fromValue; reordering the constants would change both mappings.
		return orientation.ordinal();
	}
}

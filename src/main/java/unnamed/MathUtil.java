package unnamed;

import java.util.Random;

/**
 * Small integer helpers for the hash map.
 */
public final class MathUtil {

	private static final Random RANDOM = new Random();

	private MathUtil() {
	}

	/**
	 * The smallest power of two not below value; 100 gives 128, 32 gives 32, 0 gives 1.
	 */
	public static int nextPowerOfTwo(int value) {
		if (value <= 1) {
			return 1;
		}
		// The method subtracts one, so exact powers of two map to themselves. For 100, 99 has
		// highest bit 64, which shifts to 128; for 32, 31 gives 16, which shifts to 32. A value
		// above 1073741824 shifts past the int range.
		return Integer.highestOneBit(value - 1) << 1;
	}

	/**
	 * A random integer from min to max, both included.
	 */
	public static int random(int min, int max) {
		// random(3, 5) gives 3 + nextInt(3), so 3 to 5. If min is greater than max, nextInt gets a
		// bound of zero or less and throws.
		return min + RANDOM.nextInt(max - min + 1);
	}
}

/*
 * Ordered pair of enums used as a map key, so (A, B) and (B, A) are different keys.
 */
package unnamed;

final class EnumPair {
	private final Enum first;
	private final Enum second;

	public EnumPair(Enum first, Enum second) {
		this.first = first;
		this.second = second;
	}

	/**
	 * Equal only to another EnumPair whose first and second are each equal, with null matching
	 * only null.
	 */
	@Override
	public final boolean equals(Object obj) {
		boolean res = true;
		if (this != obj) {
			if (obj == null) {
				res = false;
			} else if (getClass() != obj.getClass()) {
				res = false;
			} else {
				EnumPair other = (EnumPair) obj;
				if (this.first == null) {
					if (other.first != null) {
						return false;
					}
				} else if (!this.first.equals(other.first)) {
					return false;
				}
				if (this.second == null) {
					if (other.second != null) {
						res = false;
					}
				} else if (!this.second.equals(other.second)) {
					res = false;
				}
			}
		}
		return res;
	}

	@Override
	public final int hashCode() {
		int i = 0;
		int hashCode;
		if (this.first == null) {
			hashCode = 0;
		} else {
			hashCode = this.first.hashCode();
		}
		// Gives 31 * (31 + h1) + h2, with a null half counted as 0; e.g. h1 = 1 and h2 = 2 give 32
		// * 31 + 2 = 994.
		int i2 = (hashCode + 31) * 31;
		if (this.second != null) {
			i = this.second.hashCode();
		}
		return i2 + i;
	}
}

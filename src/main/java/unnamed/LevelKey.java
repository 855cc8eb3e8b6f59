/*
 * Immutable pair of strings compared by value, where either string may be null. equals and
 * hashCode agree, so it can serve as a hash key.
 */
package unnamed;

import java.io.Serializable;

/**
 * Pair of two strings with value semantics, usable as a key.
 */
public final class LevelKey implements Serializable {
	private final String first;
	private final String second;

	public LevelKey(String first, String second) {
		this.first = first;
		this.second = second;
	}

	public final String getFirst() {
		return first;
	}

	public final String getSecond() {
		return second;
	}

	/**
	 * Null in the same slot on both sides counts as equal. The getClass check rejects objects of
	 * any other class.
	 */
	@Override
	public final boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		LevelKey other = (LevelKey) obj;
		if (first == null) {
			if (other.first != null) {
				return false;
			}
		} else if (!first.equals(other.first)) {
			return false;
		}
		if (second == null) {
			if (other.second != null) {
				return false;
			}
		} else if (!second.equals(other.second)) {
			return false;
		}
		return true;
	}
	
	/**
	 * Computes 31 * (31 + h(first)) + h(second), with null hashing to 0. For example, two nulls
	 * give 961.
	 */
	@Override
	public final int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((first == null) ? 0 : first.hashCode());
		result = prime * result + ((second == null) ? 0 : second.hashCode());
		return result;
	}
	
}

/*
 * A map from long keys to objects that uses cuckoo-style hashing. Each nonzero key has three
 * candidate slots in a power-of-two main table, and a small overflow stash sits after that table
 * in the same arrays. Key 0 marks an empty slot, so that key's entry lives in hasZeroKey and
 * zeroValue instead. put, get and remove probe the primary, secondary and tertiary slots in turn,
 * then scan the stash. When all three slots are taken, displaceEntry evicts occupants, then falls
 * back to the stash or to rehash, which doubles the table and reinserts every entry.
 */
package unnamed;

public final class LongObjectMap
{
	private float loadFactor;

	/**
	 * Entry count at which an insert into a main slot doubles the table; capacity 32 gives (int)
	 * 25.6 = 25.
	 */
	private int threshold;

	/**
	 * capacity - 1, so mask & key keeps the low bits as the primary slot; with capacity 32 and key
	 * 70 that is slot 6.
	 */
	private int mask;

	/**
	 * Number of live stash entries, stored contiguously in keys[capacity .. capacity + overflow).
	 */
	int overflow;

	/**
	 * Length of the stash; in the constructor, capacity 32 gives max(3, ceil(ln 32) + 1) = max(3,
	 * 4 + 1) = 5, so the arrays hold 37 slots.
	 */
	private int overflowLimit;

	/**
	 * Longest eviction chain before an entry goes to the stash; capacity 32 gives max(min(32, 32),
	 * sqrt(32) / 4) = 32.
	 */
	private int maxProbes;

	/**
	 * One iterator reused by every keySet call, so each call resets the iterator handed out
	 * before.
	 */
	private LongSetIterator keySetView;
	/**
	 * Counts the zero-key entry too, when present.
	 */
	public int size;
	int capacity;
	/**
	 * Parallel to values; 0 means the slot is empty.
	 */
	long[] keys;

	Object[] values;
	/**
	 * 31 minus log2(capacity), used by the secondary and tertiary hashes to fold high bits down;
	 * capacity 32 gives 26.
	 */
	private int shift;

	boolean hasZeroKey;
	Object zeroValue;

	public LongObjectMap()
	{
		this(32, 0.8f);
	}

	public LongObjectMap(final int initialCapacity)
	{
		this(100, 0.8f);
	}

	private LongObjectMap(int initialCapacity, final float loadFactor)
	{
		// A negative capacity is rejected; mask and shift below assume nextPowerOfTwo yields a
		// power of two.
		if (initialCapacity < 0)
		{
			throw new IllegalArgumentException("initialCapacity must be >= 0: " + initialCapacity);
		}

		if (this.capacity > (1 << 30))
		{
			throw new IllegalArgumentException("initialCapacity is too large: " + initialCapacity);
		}

		this.capacity = MathUtil.nextPowerOfTwo(initialCapacity);
		this.loadFactor = 0.8f;
		this.threshold = (int) (this.capacity * 0.8f);
		this.mask = this.capacity - 1;
		this.shift = 31 - Integer.numberOfTrailingZeros(this.capacity);
		this.overflowLimit = Math.max(3, (int) Math.ceil(Math.log(this.capacity)) + 1);
		this.maxProbes = Math.max(Math.min(this.capacity, 32), (int) Math.sqrt(this.capacity) / 4);
		// The stash occupies the indices after capacity, so it shares both arrays with the main
		// table.
		keys = new long[this.capacity + this.overflowLimit];
		values = new Object[keys.length];
	}

	/**
	 * Called when all three slots for insertKey are occupied; hashN and keyN give those slots and
	 * their current occupants.
	 */
	private void displaceEntry(long insertKey, Object insertValue, int hash1, long key1, int hash2, long key2,
			int hash3, long key3)
	{
		long[] keyTable = keys;
		Object[] valueTable = values;
		int mask = this.mask;
		int lookupsChained = 0;
		final int maxProbes = this.maxProbes;
		do
		{
			long evictedKey;
			Object evictedValue;
			// One candidate slot is overwritten at random; any result other than 0 or 1 takes the
			// third slot.
			switch (MathUtil.random(0, 2))
			{
				case 0:
					evictedKey = key1;
					evictedValue = valueTable[hash1];
					keyTable[hash1] = insertKey;
					valueTable[hash1] = insertValue;
					break;
				case 1:
					evictedKey = key2;
					evictedValue = valueTable[hash2];
					keyTable[hash2] = insertKey;
					valueTable[hash2] = insertValue;
					break;
				default:
					evictedKey = key3;
					evictedValue = valueTable[hash3];
					keyTable[hash3] = insertKey;
					valueTable[hash3] = insertValue;
					break;
			}
			// The evicted entry tries its own primary, secondary and tertiary slots in that order,
			// and the first empty one ends the chain.
			hash1 = (int) (mask & evictedKey);
			key1 = keyTable[hash1];
			if (key1 == 0)
			{
				keyTable[hash1] = evictedKey;
				valueTable[hash1] = evictedValue;
				if (this.size++ >= this.threshold)
				{
					rehash(this.capacity << 1);
				}
				return;
			}
			hash2 = secondarySlot(evictedKey);
			key2 = keyTable[hash2];
			if (key2 == 0)
			{
				keyTable[hash2] = evictedKey;
				valueTable[hash2] = evictedValue;
				if (this.size++ >= this.threshold)
				{
					rehash(this.capacity << 1);
				}
				return;
			}
			hash3 = tertiarySlot(evictedKey);
			key3 = keyTable[hash3];
			if (key3 == 0)
			{
				keyTable[hash3] = evictedKey;
				valueTable[hash3] = evictedValue;
				if (this.size++ >= this.threshold)
				{
					rehash(this.capacity << 1);
				}
				return;
			}
			// When no slot is free, the evicted entry becomes the one to place and the loop runs
			// another round.
			insertKey = evictedKey;
			insertValue = evictedValue;
			if (++lookupsChained == maxProbes)
			{
				break;
			}
		}
		while (true);

		// With a full stash the table doubles, and put then repeats the whole lookup for the last
		// displaced entry.
		if (this.overflow == this.overflowLimit)
		{
			// Too many pushes occurred and the overflow table is full. Rehash
			// and re-add the last key/value.
			rehash(this.capacity << 1);
			put(insertKey, insertValue);
			return;
		}

		long[] keyTable1 = this.keys;

		for (int i = this.capacity, n = this.capacity + this.overflow; i < n; i++)
		{
			// If the key is already stashed, only its value is replaced and size stays the same.
			if (keyTable1[i] == insertKey)
			{
				this.values[i] = insertValue;

				return;
			}
		}

		keyTable1[this.capacity + this.overflow] = insertKey;
		this.values[this.capacity + this.overflow] = insertValue;
		this.overflow++;
		this.size++;
	}

	private void rehash(final int newCapacity)
	{
		// Taken before capacity changes, so the old stash entries are also copied.
		int oldEndIndex = this.capacity + this.overflow;

		this.capacity = newCapacity;
		this.threshold = (int) (newCapacity * this.loadFactor);
		this.mask = newCapacity - 1;
		this.shift = 31 - Integer.numberOfTrailingZeros(newCapacity);
		this.overflowLimit = Math.max(3, (int) Math.ceil(Math.log(this.capacity)));
		this.maxProbes = Math.max(Math.min(this.capacity, 32), (int) Math.sqrt(this.capacity) / 4);
		long[] oldKeys = this.keys;
		Object[] oldValues = this.values;
		this.keys = new long[newCapacity + this.overflowLimit];
		this.values = new Object[newCapacity + this.overflowLimit];

		// The zero key is never stored in the arrays, so it is counted here rather than
		// reinserted.
		this.size = (this.hasZeroKey) ? 1 : 0;
		this.overflow = 0;
		for (int i = 0; i < oldEndIndex; i++)
		{
			final long key = oldKeys[i];

			if (key != 0)
			{
				final Object value = oldValues[i];

				if (key == 0)
				{
					this.zeroValue = value;
					this.hasZeroKey = true;
				}
				else
				{
					// Reinsertion follows the same primary, secondary, tertiary and displace order
					// as put, without a duplicate check.
					int index1 = (int) (this.mask & key);
					long key1 = this.keys[index1];
					if (key1 == 0)
					{
						this.keys[index1] = key;
						this.values[index1] = value;
						if (this.size++ >= this.threshold)
						{
							rehash(this.capacity << 1);
						}
					}
					else
					{
						int index2 = secondarySlot(key);
						long key2 = this.keys[index2];
						if (key2 == 0)
						{
							this.keys[index2] = key;
							this.values[index2] = value;
							if (this.size++ >= this.threshold)
							{
								rehash(this.capacity << 1);
							}
						}
						else
						{
							int index3 = tertiarySlot(key);
							long key3 = this.keys[index3];
							if (key3 == 0)
							{
								this.keys[index3] = key;
								this.values[index3] = value;
								if (this.size++ >= this.threshold)
								{
									rehash(this.capacity << 1);
								}
							}
							else
							{
								displaceEntry(key, value, index1, key1, index2, key2, index3, key3);
							}
						}
					}
				}
			}
		}
	}

	private int secondarySlot(final long key)
	{
		// Multiplies by an odd constant, XORs in the bits shifted down by shift, and masks the
		// result to a main-table index.
		final long h = key * -1262997959L;
		return (int) ((h ^ h >>> this.shift) & this.mask);
	}

	private int tertiarySlot(final long key)
	{
		final long h = key * -825114047L;
		return (int) ((h ^ h >>> this.shift) & this.mask);
	}

	public LongSetIterator keySet()
	{
		if (this.keySetView == null)
		{
			this.keySetView = new LongSetIterator(this);
		}
		else
		{
			this.keySetView.reset();
		}

		return this.keySetView;
	}

	public Object get(final long key)
	{
		// Returns null when the zero key is absent, because remove clears zeroValue.
		if (key == 0)
		{
			return this.zeroValue;
		}

		int index = (int) (this.mask & key);

		// Check if key is in this slot (or later).
		if (this.keys[index] != key)
		{
			index = secondarySlot(key);

			if (this.keys[index] != key)
			{
				index = tertiarySlot(key);

				if (this.keys[index] != key)
				{
					// Check overflow (if any).
					long[] keyTable = this.keys;

					for (int i = this.capacity, n = this.capacity + this.overflow; i < n; i++)
					{
						if (keyTable[i] == key)
						{
							return this.values[i];
						}
					}

					// A null result also means the key is absent; a stored null value cannot be
					// told apart from this.
					return null;
				}
			}
		}

		// Key found in this slot.
		return this.values[index];
	}

	public Object put(final long key, final Object value)
	{
		// Check for existing keys.
		if (key == 0)
		{
			// Replace previous zero key.
			final Object oldValue = this.zeroValue;
			this.zeroValue = value;

			if (!this.hasZeroKey)
			{
				this.size++;
			}
			this.hasZeroKey = true;

			return oldValue;
		}

		// All three slots and the overflow area are checked for the key before an empty slot is
		// taken.
		int index1 = (int) (this.mask & key);
		long key1 = this.keys[index1];
		if (key1 == key)
		{ // Existing key was found.
			Object oldValue = this.values[index1];
			this.values[index1] = value;

			return oldValue;
		}
		int index2 = secondarySlot(key);
		long key2 = this.keys[index2];
		if (key2 == key)
		{ // Existing key was found.
			final Object oldValue = this.values[index2];
			this.values[index2] = value;

			return oldValue;
		}
		int index3 = tertiarySlot(key);
		long key3 = this.keys[index3];
		if (key3 == key)
		{ // Existing key was found.
			final Object oldValue = this.values[index3];
			this.values[index3] = value;

			return oldValue;
		}
		for (int i = this.capacity, n = this.capacity + this.overflow; i < n; i++)
		{
			if (this.keys[i] == key)
			{ // Existing key was found in the overflow area.
				final Object oldValue = this.values[i];
				this.values[i] = value;

				return oldValue;
			}
		}

		// Check for empty buckets.
		if (key1 == 0)
		{

			this.keys[index1] = key;
			this.values[index1] = value;

			// The comparison uses the old size; with threshold 25, the insert that takes size from
			// 25 to 26 doubles the table.
			if (this.size++ >= this.threshold)
			{
				rehash(this.capacity << 1);
			}

			return null;
		}
		if (key2 == 0)
		{

			this.keys[index2] = key;
			this.values[index2] = value;

			if (this.size++ >= this.threshold)
			{
				rehash(this.capacity << 1);
			}

			return null;
		}
		if (key3 == 0)
		{

			this.keys[index3] = key;
			this.values[index3] = value;

			if (this.size++ >= this.threshold)
			{
				rehash(this.capacity << 1);
			}

			return null;
		}

		// displaceEntry updates size and may grow the table itself.
		displaceEntry(key, value, index1, key1, index2, key2, index3, key3);

		return null;
	}

	/**
	 * Keeps the stash contiguous by moving its last entry into the freed index; with capacity 32
	 * and overflow 3, removing index 33 moves the entry at 34 to 33. The caller adjusts size.
	 */
	final void removeAt(final int index)
	{

		this.overflow--;
		final int last = this.capacity + this.overflow;

		if (index < last)
		{
			this.keys[index] = this.keys[last];
			this.values[index] = this.values[last];
			this.keys[last] = 0;
			this.values[last] = null;
		}
		else
		{
			this.keys[index] = 0;
			this.values[index] = null;
		}
	}

	public Object remove(final long key)
	{
		final long[] localKeys = this.keys;
		Object oldValue = null;

		if (key == 0)
		{
			if (this.hasZeroKey)
			{
				oldValue = this.zeroValue;

				this.zeroValue = null;
				this.hasZeroKey = false;
				this.size--;
			}

			return oldValue;
		}
		// Check if key is in this slot (or later).
		int index = (int) (this.mask & key);

		if (localKeys[index] == key)
		{
			// Main slots need no compaction, because lookups test fixed slots rather than probe
			// chains.
			localKeys[index] = 0;
			oldValue = this.values[index];
			this.values[index] = null;
			this.size--;

			return oldValue;
		}

		index = secondarySlot(key);

		if (localKeys[index] == key)
		{
			localKeys[index] = 0;
			oldValue = this.values[index];
			this.values[index] = null;
			this.size--;

			return oldValue;
		}

		index = tertiarySlot(key);

		if (localKeys[index] == key)
		{
			localKeys[index] = 0;
			oldValue = this.values[index];
			this.values[index] = null;
			this.size--;

			return oldValue;
		}

		// Check overflow (if any).
		long[] k = localKeys;

		for (int i = this.capacity, n = this.capacity + this.overflow; i < n; i++)
		{
			if (k[i] == key)
			{
				oldValue = this.values[i];
				removeAt(i);
				this.size--;

				return oldValue;
			}
		}

		return oldValue;
	}

	@Override
	public String toString()
	{
		if (this.size == 0)
		{
			return "[]";
		}

		final StringBuilder buffer = new StringBuilder(32);

		buffer.append('[');

		long[] keys = this.keys;
		Object[] values = this.values;

		// The walk starts from the array end, so stash entries are printed before main-table
		// entries.
		int i = keys.length;

		while (true)
		{
			i -= 1;

			if (!(i >= 0))
			{
				break;
			}

			if (keys[i] == 0)
			{
				continue;
			}

			buffer.append(keys[i]);
			buffer.append('=');
			buffer.append(values[i]);

			break;
		}

		// Only the first entry found is printed without the ", " separator.
		while (true)
		{
			i -= 1;

			if (!(i >= 0))
			{
				break;
			}

			if (keys[i] == 0)
			{
				continue;
			}

			buffer.append(", ");
			buffer.append(keys[i]);
			buffer.append('=');
			buffer.append(values[i]);
		}

		buffer.append(']');

		return buffer.toString();
	}
}

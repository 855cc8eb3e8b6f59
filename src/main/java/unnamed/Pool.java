package unnamed;

import java.util.ArrayList;

/**
 * Pool of reusable objects: obtain() hands back a recycled object, or a new one from newObject()
 * when none is free.
 */
public abstract class Pool {

	private final ArrayList<Object> free = new ArrayList<Object>();

	protected abstract Object newObject();

	public synchronized Object obtain() {
		// The last object recycled is the first handed out again.
		return this.free.isEmpty() ? newObject() : this.free.remove(this.free.size() - 1);
	}

	public synchronized void recycle(Object item) {
		// There is no size limit and no reset, so a recycled object keeps its state.
		this.free.add(item);
	}
}

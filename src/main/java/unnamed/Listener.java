package unnamed;

import java.util.Set;

public interface Listener {

	void reset();

	/**
	 * Receives the touched Hole and the holes it overlaps.
	 */
	void onHoleTapped(Hole hole, Set<Hole> neighbours);

	void setScrewCount(Integer count);

	boolean isReady();
}

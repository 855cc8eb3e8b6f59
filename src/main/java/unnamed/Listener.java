package unnamed;

import java.util.Set;

public interface Listener {

	void reset();

	/**
	 * Receives the touched Hole and the holes it overlaps.
	 */
	void onLevelLoaded(Hole hole, Set<Hole> parts);

	void onSelected(Integer drawable);

	boolean isReady();
}

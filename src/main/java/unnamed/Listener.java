package unnamed;

import java.util.Set;

public interface Listener {

	void reset();

	/**
	 * Receives the level's Hole and its parts as an untyped Set.
	 */
	void onLevelLoaded(Hole hole, Set parts);

	void onSelected(Integer drawable);

	boolean isReady();
}

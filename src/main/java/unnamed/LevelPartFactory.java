package unnamed;

import android.content.Context;

import com.badlogic.gdx.math.Vector2;

import java.util.Map;
import java.util.Set;

/**
 * Each method works per LevelKey key: asset loading, variant registration, configuration,
 * colors, sizes, and creating and disposing parts.
 */
public interface LevelPartFactory {

	void loadAssets(LevelKey key, Context context, LoadListener loadListener);

	/**
	 * Receives the placed parts and the per-type counts together, so a level's layout and panel
	 * are saved in one call.
	 */
	void saveLayout(final LevelKey key, Set<DraggableBody> parts, Map<PartType, Integer> partCounts);

	ElementInfo getConfig(LevelKey key);

	Map getPartCounts(LevelKey key);

	Set createLevelParts(LevelKey key);

	int getNutCount(LevelKey key);

	/**
	 * The angle and the draggable flag are passed through to the new part.
	 */
	DraggableBody createPart(PartType type, Vector2 position,
	                         float angle, boolean draggable);

	TextureRegion getIcon(PartType type);

	void disposePart(DraggableBody part);
}

package unnamed;

import android.content.Context;

import com.badlogic.gdx.math.Vector2;

import java.util.Map;
import java.util.Set;

/**
 * Each method works per LevelKey key: asset loading, variant registration, configuration,
 * colors, sizes, and creating and disposing parts.
 */
public interface PartFactory2 {

	void loadAssets(LevelKey key, Context context, LoadListener loadListener);

	void registerVariants(final LevelKey key, Set<DraggableBody> colors, Map<PartType, Integer> sizes);

	ElementInfo getConfig(LevelKey key);

	Map getVariants(LevelKey key);

	Set getColors(LevelKey key);

	int getSize(LevelKey key);

	DraggableBody createPart(PartType type, Vector2 startPosition,
	                         float energy, boolean hidden);

	TextureRegion getIcon(PartType type);

	void disposePart(DraggableBody part);
}

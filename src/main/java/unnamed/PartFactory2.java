package unnamed;

import android.content.Context;

import java.util.Map;
import java.util.Set;

/**
 * Each method works per StringPair key: asset loading, variant registration, configuration,
 * colors, sizes, and creating and disposing parts.
 */
public interface PartFactory2 {

	void loadAssets(StringPair key, Context context, LoadListener loadListener);

	void registerVariants(final StringPair key, Set colors, Map sizes);

	ElementInfo getConfig(StringPair key);

	Map getVariants(StringPair key);

	Set getColors(StringPair key);

	int getSize(StringPair key);

	DraggableBody createPart(PartType type, Vector2 startPosition,
	                         float energy, boolean hidden);

	TextureRegion getIcon(PartType type);

	void disposePart(DraggableBody part);
}

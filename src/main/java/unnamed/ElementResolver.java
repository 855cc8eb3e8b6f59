package unnamed;

import java.util.Map;
import java.util.Set;

public interface ElementResolver {

    ElementInfo getInfo(LevelKey key);

    ElementInfo getInfoOrDefault(LevelKey key);

    int lookupCode(LevelKey key, int muxedCategory, int width, int height);

    void load(LevelKey key, Set tags, Map properties);

    boolean isKnown(LevelKey key);

    /**
     * Takes the same key, category and size arguments as lookupCode, plus a par time.
     */
    void store(LevelKey key, int muxedCategory, int width, int height, int partTime);

}

package unnamed;

import java.util.Map;
import java.util.Set;

/**
 * Read-only view of a level's metadata. Sizes and the nut count are ints.
 */
public interface ElementInfo {

    String getId();

    String getName();

    int getHeight();

    int getNutCount();

    int getWidth();

    Set<PartSpec> getParts();

    Map getPartCounts();

    String getMusic();

    String getBackground();
}

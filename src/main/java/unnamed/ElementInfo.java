package unnamed;

import java.util.Map;
import java.util.Set;

/**
 * Read-only view of element metadata. Sizes and par time are ints.
 */
public interface ElementInfo {

    String getId();

    String getName();

    int getParTime();

    int getWidth();

    int getHeight();

    Set<PartSpec> getTags();

    Map getProperties();

    String getIcon();

    String getSound();
}

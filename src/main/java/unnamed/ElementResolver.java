package unnamed;

import java.util.Map;
import java.util.Set;

public interface ElementResolver {

    ElementInfo getInfo(LevelKey key);

    ElementInfo getInfoOrDefault(LevelKey key);

    int computeScore(LevelKey key, int nutsCollected, int time, int partCount);

    void saveLayout(LevelKey key, Set parts, Map partCounts);

    boolean isNextLevelUnlocked(LevelKey key);

    /**
     * Takes the score that computeScore gives, then the same nuts, time and part count.
     */
    void store(LevelKey key, int score, int nutsCollected, int time, int partCount);

}

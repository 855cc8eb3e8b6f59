package unnamed;

/**
 * Decides whether two entities count as the same one, for ObjectList.contains.
 */
public interface EntityMatcher {
    /**
     * ObjectList passes the searched entity first and the list element second.
     */
    boolean matches(EntityInterface first, EntityInterface second);
}

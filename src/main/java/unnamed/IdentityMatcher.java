package unnamed;

/**
 * Matches an entity only with itself.
 */
public class IdentityMatcher implements EntityMatcher {
    @Override
    public boolean matches(EntityInterface first, EntityInterface second) {
        // Two distinct entities never match, even when equals would say they are equal.
        return first == second;
    }
}

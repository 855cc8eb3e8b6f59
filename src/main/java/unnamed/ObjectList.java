package unnamed;

import java.util.ArrayList;

/**
 * Growable list of scene-graph objects (children, listeners, modifiers, update handlers), with a
 * contains that matches through an EntityMatcher instead of equals().
 */
public class ObjectList extends ArrayList {
    public ObjectList(int capacity) {
        super(capacity);
    }

    public boolean contains(EntityInterface entity, EntityMatcher matcher) {
        // The search runs from the end and stops at the first match, so an empty list returns
        // false at once.
        for (int i = size() - 1; i >= 0; i--) {
            // Each element is cast to EntityInterface, so any other element type throws
            // ClassCastException here.
            if (matcher.matches(entity, (EntityInterface) get(i)))
                return true;
        }
        return false;
    }
}

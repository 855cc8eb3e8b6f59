/*
 * Forwards each tick to every stored handler.
 */
package unnamed;

/**
 * An entity's update handlers; each tick goes to every handler in the order they were added.
 */
public class UpdateHandlerList extends ObjectList implements Advanceable {
    public UpdateHandlerList(int capacity) {
        super(capacity);
    }

    @Override
    public void update(float elapsed) {
        // The size is read once, so the loop calls exactly that many handlers even if the list
        // grows meanwhile.
        int count = size();
        for (int i = 0; i < count; i++)
            ((Advanceable) get(i)).update(elapsed);
    }
}

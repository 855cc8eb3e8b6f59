/*
 * A list of effects bound to one target and advanced together on each update.
 */
package unnamed;

public class EffectList extends ObjectList implements Advanceable {
    private final Object target;

    public EffectList(final Object entity, final int capacity) {
        super(capacity);
        this.target = entity;
    }

    @Override
    public final void update(final float time) {
        int j = this.size();
        if (j > 0) {
            // Walks from the last index down, so removing a finished, removable effect does not
            // shift the entries still to be visited.
            for (j -= 1; j >= 0; --j) {
                final Effect current = (Effect) this.get(j);
                current.apply(time, this.target);
                if (current.isFinished()) {
                    if (current.isRemovable()) {
                        this.remove(j);
                    }
                }
            }
        }
    }
}

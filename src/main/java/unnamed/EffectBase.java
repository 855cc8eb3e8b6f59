/*
 * Shared state for effects: a finished flag that subclasses set, a removable flag that starts
 * true, and a list of listeners that never receives a null listener.
 */
package unnamed;

public abstract class EffectBase implements Effect {
    protected boolean finished;
    private boolean removable = true;
    final ObjectList listeners = new ObjectList(2);

    public EffectBase(final EffectListener listener) {
        super();
        this.addListener(listener);
    }

    public final void addListener(final EffectListener listener) {
        if (listener != null) {
            this.listeners.add(listener);
        }
    }

    @Override
    public final boolean isFinished() {
        return this.finished;
    }

    @Override
    public final boolean isRemovable() {
        return this.removable;
    }
}

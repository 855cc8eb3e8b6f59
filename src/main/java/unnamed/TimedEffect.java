/*
 * Drives a subclass's reset and update from a stream of time slices, tracking elapsed time and
 * firing listener callbacks once at the start and once at the end.
 */
package unnamed;

/**
 * Effect that runs for a fixed duration. The first apply resets the target and tells the listeners
 * it started; each apply advances the elapsed time (never past the duration) and updates the
 * target; reaching the duration finishes it and tells the listeners it ended.
 */
public abstract class TimedEffect extends EffectBase {
    protected final float duration;
    protected float elapsed = 0.0F;
    private boolean started = false;

    public TimedEffect(float duration, EffectListener listener) {
        super(listener);
        this.duration = duration;
    }

    /**
     * Timed effects share one priority.
     */
    @Override
    public float getPriority() {
        return 0.0F;
    }

    /**
     * Returns the part of time that this effect used.
     */
    @Override
    public final float apply(float time, Object target) {
        // A finished effect uses none of the time, so the caller can hand the whole slice on.
        if (this.finished)
            return 0.0F;
        if (!this.started) {
            this.started = true;
            reset(target);
            for (int i = 0; i < this.listeners.size(); i++)
                ((EffectListener) this.listeners.get(i)).onStart(this, target);
        }
        float used;
        float remaining = this.duration - this.elapsed;
        // Example: duration 1, elapsed 0.8, time 0.5 gives remaining 0.2, so 0.2 is returned,
        // elapsed becomes exactly 1 and the effect ends. A duration of 0 ends on the first apply.
        if (time >= remaining) {
            used = remaining;
            this.elapsed = this.duration;
        } else {
            used = time;
            this.elapsed += time;
        }
        // update runs before the end check, so the target always gets its final state before
        // onEnd.
        update(target);
        if (this.elapsed >= this.duration) {
            this.finished = true;
            for (int i = 0; i < this.listeners.size(); i++)
                ((EffectListener) this.listeners.get(i)).onEnd(this, target);
        }
        return used;
    }

    protected abstract void update(Object target);

    protected abstract void reset(Object target);
}

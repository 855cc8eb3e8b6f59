/*
 * Extends a one-value eased effect to two values: x comes from the base class and y is derived
 * here from the same progress. For example, fromY 10 and toY 30 give y = 15 at progress 0.25,
 * because rangeY holds 20.
 */
package unnamed;

/**
 * Tween of two values at once: x eases from fromX to toX and y from fromY to toY with the same
 * progress. Subclasses push each pair to the target.
 */
public abstract class BaseTweenModifier extends EasedEffect {
    private final float fromY;
    private final float rangeY;

    public BaseTweenModifier(float duration, float fromX, float toX, float fromY, float toY, EffectListener listener, Easing easing) {
        super(duration, fromX, toX, listener, easing);
        this.fromY = fromY;
        this.rangeY = toY - fromY;
    }

    @Override
    protected final void applyValue(Object target, float x) {
        // The start call always pairs x with fromY, whatever toY is.
        setValues(target, x, this.fromY);
    }

    @Override
    protected final void applyRange(Object target, float progress, float x) {
        setValues(target, progress, x, this.fromY + (this.rangeY * progress));
    }

    /**
     * Sets the start values.
     */
    protected abstract void setValues(Object target, float x, float y);

    protected abstract void setValues(Object target, float progress, float x, float y);
}

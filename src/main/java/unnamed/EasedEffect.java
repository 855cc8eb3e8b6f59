/*
 * A timed effect that moves one float from a start value to an end value along an easing curve. On
 * each update the easing turns elapsed time over duration into a fraction, which scales the stored
 * range. Reset writes the start value back.
 */
package unnamed;

public abstract class EasedEffect extends TimedEffect {
    private final float startValue;
    private final float range;
    private Easing easing;

    public EasedEffect(final float length, final float start, final float end, final EffectListener listener, final Easing interpolator) {
        super(length, listener);
        this.startValue = start;
        this.range = end - start;
        this.easing = interpolator;
    }

    @Override
    protected final void update(final Object target) {
        final float easingValue = this.easing.interpolate(this.elapsed, this.duration);
        // Example: start 10 and end 30 give a range of 20, so an easing value of 0.25 applies 10 +
        // 20 × 0.25 = 15.
        this.applyRange(target, easingValue, this.startValue + (this.range * easingValue));
    }

    @Override
    protected final void reset(final Object target) {
        this.applyValue(target, this.startValue);
    }
    protected abstract void applyValue(Object target, float value);

    protected abstract void applyRange(Object target, float easingValue, float value);
}

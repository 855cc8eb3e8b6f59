/*
 * Quintic ease-out: with u = t − 1 it returns u^5 + 1, so t = 0.5 gives 0.96875 and t = 1 gives 1.
 */
package unnamed;

public final class QuintEaseOut implements Easing {
    public static float easeOut(final float time) {
        final float value = time - 1.0f;
        return value * (value * value * value * value) + 1.0f;
    }

    @Override
    public final float interpolate(final float time, final float length) {
        return easeOut(time / length);
    }
}

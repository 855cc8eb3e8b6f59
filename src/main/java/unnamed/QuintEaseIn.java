/*
 * Quintic ease-in: the fraction t of time over length is returned as t to the fifth power, so t =
 * 0.5 gives 0.03125.
 */
package unnamed;

public final class QuintEaseIn implements Easing {
    public static float easeIn(final float time) {
        return time * time * time * time * time;
    }

    @Override
    public final float interpolate(final float time, final float length) {
        return easeIn(time / length);
    }
}

/*
 * Quintic ease that speeds up over the first half and slows down over the second, shared through a
 * lazily created single instance.
 */
package unnamed;

public final class QuintEaseInOut implements Easing {
    private static QuintEaseInOut instance;

    private QuintEaseInOut() {
        super();
    }

    public static QuintEaseInOut getInstance() {
        if (instance == null) {
            instance = new QuintEaseInOut();
        }
        return instance;
    }

    @Override
    public final float interpolate(final float time, final float length) {
        final float value = time / length;
        // Each half is rescaled to 0..1 and squeezed into half of the output; t = 0.25 gives 0.5 ×
        // 0.5^5 = 0.015625.
        if (value < 0.5f) {
            return 0.5f * QuintEaseIn.easeIn(2.0f * value);
        }
        else {
            return 0.5f + (0.5f * QuintEaseOut.easeOut((2.0f * value) - 1.0f));
        }
    }
}

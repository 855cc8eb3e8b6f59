/*
 * Linear easing shared through a lazily created single instance; elapsed 3 of length 12 gives 3 /
 * 12 = 0.25.
 */
package unnamed;

public final class LinearEasing implements Easing {
    private static LinearEasing instance;

    private LinearEasing() {
        super();
    }

    public static LinearEasing getInstance() {
        if (instance == null) {
            instance = new LinearEasing();
        }
        return instance;
    }

    @Override
    public final float interpolate(final float time, final float length) {
        return time / length;
    }
}

/*
 * Creates one QuintEaseOut on the first getInstance() call and returns that same object on every
 * later call.
 */
package unnamed;

/**
 * Hands out the shared easing of the parts panel's slide: a quintic ease-out, fast at first and
 * settling gently.
 */
public final class EaseFactory {
    private static Easing instance;

    private EaseFactory() {
    }

    public static Easing getInstance() {
        if (instance == null) {
            instance = new QuintEaseOut();
        }
        return instance;
    }
}

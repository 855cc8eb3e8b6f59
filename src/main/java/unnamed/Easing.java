/*
 * A curve is any implementation of this single method, so it can be passed as an anonymous class.
 */
package unnamed;

/**
 * Easing curve: maps the time elapsed out of a duration to the progress of a tween.
 */
public interface Easing {
    float interpolate(float elapsed, float duration);
}

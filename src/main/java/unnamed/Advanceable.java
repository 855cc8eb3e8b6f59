/*
 * Per-frame update contract that receives the seconds since the previous frame as a float.
 */
package unnamed;

/**
 * Something advanced once per frame by the seconds elapsed since the last frame.
 */
public interface Advanceable {
    void update(float elapsed);
}

/*
 * A plain holder of engine settings: three values fixed at construction, two public flags and a
 * renderer options object.
 */
package unnamed;

/**
 * What the engine and its host activity are set up with: full screen or not, orientation, camera,
 * and whether sound effects and music are wanted.
 */
public class EngineOptions {
    private final boolean fullscreen;
    private final ScreenOrientation screenOrientation;
    private final TouchArea camera;
    /** The engine makes a sound-effect manager only when set. */
    public boolean needsSound;
    /** The engine makes a music manager only when set. */
    public boolean needsMusic;
    /**
     * Final, so the same RenderOptions object stays in place; only its fields change.
     */
    public final RenderOptions renderOptions = new RenderOptions();

    public EngineOptions(boolean fullscreen, ScreenOrientation screenOrientation, ResolutionPolicy resolutionPolicy, TouchArea camera) {
        this.fullscreen = fullscreen;
        this.screenOrientation = screenOrientation;
        this.camera = camera;
    }

    public final boolean isFullscreen() {
        return this.fullscreen;
    }

    public final ScreenOrientation getScreenOrientation() {
        return this.screenOrientation;
    }

    public final TouchArea getCamera() {
        return this.camera;
    }

    /**
     * Switches for the renderer.
     */
    public static final class RenderOptions {
        public boolean enabled;
    }
}

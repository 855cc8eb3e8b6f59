package unnamed;

/**
 * The camera's HUD: a scene laid over the camera's view in screen units (the camera's width and
 * height, not moved or zoomed with it). It gets each touch before the scene.
 */
public class ScreenOptions extends ContactEvent {

    public ScreenOptions() {
        super();
    }
}

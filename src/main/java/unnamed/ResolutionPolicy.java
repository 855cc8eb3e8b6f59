package unnamed;

/**
 * Resolution policy: the render surface fills the screen and the camera's view is stretched over
 * all of it.
 */
public class ResolutionPolicy {

    public ResolutionPolicy() {
    }
}

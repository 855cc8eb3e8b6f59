package unnamed;

/**
 * Thrown when multi-touch cannot be used on this device.
 */
public class MultiTouchException extends Exception {
    private static final long serialVersionUID = 1L;

    public MultiTouchException(String message) {
        super(message);
    }
}

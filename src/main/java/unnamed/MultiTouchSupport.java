package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Tells whether the device can track several pointers at once.
 */
public final class MultiTouchSupport {

    private MultiTouchSupport() {
    }

    /**
     * Needs the pointer API (SDK 5) and a touch screen that reports multi-touch.
     */
    public static boolean isSupported(Context context) {
        // The && short-circuits, so the system-feature query runs only at SDK level 5 or above.
        return LongSetIterator.hasSdkLevel(5)
                && LongSetIterator.hasSystemFeature(context, PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH);
    }
}

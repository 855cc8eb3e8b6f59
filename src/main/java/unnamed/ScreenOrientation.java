package unnamed;

import android.content.pm.ActivityInfo;

/**
 * The screen orientation the game activity asks for.
 */
public enum ScreenOrientation {
    /**
     * PORTRAIT is the only constant, so the game always asks for portrait.
     */
    PORTRAIT(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

    private final int activityOrientation;

    private ScreenOrientation(int activityOrientation) {
        this.activityOrientation = activityOrientation;
    }

    /**
     * The ActivityInfo.SCREEN_ORIENTATION_* value for Activity.setRequestedOrientation.
     */
    public int getActivityOrientation() {
        // Returns the ActivityInfo constant stored for this orientation.
        return this.activityOrientation;
    }
}

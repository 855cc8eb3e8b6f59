/*
 * Launches the level for its keyed position when the view is clicked. It holds the activity's
 * monitor, so the launch does not interleave with other code synchronized on that activity.
 */
package unnamed;

import android.view.View;

import cz.dorsator.merkur.LevelSelectActivity;

public final class LevelSelectActionListener implements View.OnClickListener {
	private LevelSelectActivity activity;
	private final KeyedPosition item;

	public LevelSelectActionListener(final LevelSelectActivity activity, final KeyedPosition item) {
		super();
		this.activity = activity;
		this.item = item;
	}

    @Override
    public final void onClick(final View view) {
        synchronized(this.activity) {
            this.activity.launchLevel(this.item);
        }
    }
}

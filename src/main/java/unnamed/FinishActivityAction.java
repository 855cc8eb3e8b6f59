/*
 * Action that hands the LevelMenu's levelInfo back to the calling activity as the
 * "levelDefinition" extra with RESULT_OK, then finishes that activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

final class FinishActivityAction implements Action {
	private LevelMenu activity;

	FinishActivityAction(LevelMenu activity) {
		this.activity = activity;
	}

	@Override
	public final void perform() {
		// Skips the result if the activity is already finishing.
		if (!this.activity.activity.isFinishing()) {
			Intent intent = new Intent();
			intent.putExtra("levelDefinition", this.activity.levelInfo);
			this.activity.activity.setResult(Activity.RESULT_OK, intent);
			this.activity.activity.finish();
		}
	}
}

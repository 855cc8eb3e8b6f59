package unnamed;

import android.content.Intent;

final class FinishActivityAction implements Action {
	private LevelMenu activity;

	FinishActivityAction(LevelMenu activity) {
		this.activity = activity;
	}

	@Override
	public final void perform() {
		// Skips the result if the activity is already finishing. -1 is RESULT_OK.
		if (!this.activity.activity.isFinishing()) {
			Intent intent = new Intent();
			intent.putExtra("levelDefinition", this.activity.levelInfo);
			this.activity.activity.setResult(-1, intent);
			this.activity.activity.finish();
		}
	}
}

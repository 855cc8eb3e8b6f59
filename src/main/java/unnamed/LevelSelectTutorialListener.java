/*
 * Dialog click handler that starts the tutorial activity instead of the level, passing the level
 * intent along as the levelIntent extra. It uses request code 2 and, unlike the start handler,
 * does not cancel the dialog.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import cz.dorsator.merkur.LevelSelectActivity;
import cz.dorsator.merkur.TutorialActivity;

public final class LevelSelectTutorialListener implements android.content.DialogInterface.OnClickListener {
	private LevelSelectActivity activity;

	private final Intent intent;

	public LevelSelectTutorialListener(final LevelSelectActivity selectactivity, final Intent intent) {

		this.activity = selectactivity;
		this.intent = intent;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int whichButton) {
		final Intent tutorIntent = new Intent(this.activity, TutorialActivity.class);
		tutorIntent.putExtra("levelIntent", this.intent);
		this.activity.startActivityForResult(tutorIntent, 2);
	}

}

/*
 * Dialog click handler that cancels the dialog and then starts the stored level intent for a
 * result. It uses request code 1, so the returning result can be told apart from the tutorial
 * launch, which uses code 2.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import cz.dorsator.merkur.LevelSelectActivity;

public final class LevelSelectStartListener implements android.content.DialogInterface.OnClickListener {
    private LevelSelectActivity activity;

    private final Intent intent;

    public LevelSelectStartListener(final LevelSelectActivity selectactivity, final Intent intent) {

        this.activity = selectactivity;
        this.intent = intent;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int whichButton) {
        dialog.cancel();
        this.activity.startActivityForResult(this.intent, 1);
    }

}

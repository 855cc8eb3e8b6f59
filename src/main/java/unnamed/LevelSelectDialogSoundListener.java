/*
 * Sets the click sound of a shown alert dialog's positive and negative buttons from the level
 * selection activity's sound setting. It uses the dialog passed in, which must be an AlertDialog
 * for the cast to work. A button that getButton returns as null is skipped.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;

import cz.dorsator.merkur.LevelSelectActivity;

public final class LevelSelectDialogSoundListener implements android.content.DialogInterface.OnShowListener {
    private LevelSelectActivity activity;

    public LevelSelectDialogSoundListener(final LevelSelectActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public final void onShow(final DialogInterface dialog) {
        final AlertDialog alert = (AlertDialog) dialog;
        if (alert.getButton(DialogInterface.BUTTON_POSITIVE) != null) {
            alert.getButton(DialogInterface.BUTTON_POSITIVE).setSoundEffectsEnabled(LevelSelectActivity.isSoundOn(this.activity));
        }
        if (alert.getButton(DialogInterface.BUTTON_NEGATIVE) != null) {
            alert.getButton(DialogInterface.BUTTON_NEGATIVE).setSoundEffectsEnabled(LevelSelectActivity.isSoundOn(this.activity));
        }
    }

}

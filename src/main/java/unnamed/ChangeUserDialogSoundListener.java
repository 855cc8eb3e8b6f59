/*
 * When the dialog is shown, matches the click sound of its positive and negative buttons to the
 * activity's sound setting. Each button is null-checked first, because getButton returns null for
 * a button the dialog does not have.
 */
package unnamed;

import android.content.DialogInterface;

import cz.dorsator.merkur.ChangeUser;

public final class ChangeUserDialogSoundListener implements android.content.DialogInterface.OnShowListener {
    private ChangeUser changeUser;

    public ChangeUserDialogSoundListener(final ChangeUser changeuser) {
    	this.changeUser = changeuser;
    }

	@Override
	public final void onShow(final DialogInterface dialog) {
		if (ChangeUser.getDialog(this.changeUser).getButton(DialogInterface.BUTTON_POSITIVE) != null) {
    		ChangeUser.getDialog(this.changeUser).getButton(DialogInterface.BUTTON_POSITIVE).setSoundEffectsEnabled(ChangeUser.isSoundOn(this.changeUser));
    	}
		if (ChangeUser.getDialog(this.changeUser).getButton(DialogInterface.BUTTON_NEGATIVE) != null) {
    		ChangeUser.getDialog(this.changeUser).getButton(DialogInterface.BUTTON_NEGATIVE).setSoundEffectsEnabled(ChangeUser.isSoundOn(this.changeUser));
    	}
	}
}

/*
 * Matches the click sound of the shown dialog's positive and negative buttons to the activity's
 * sound setting. It reaches the dialog through the activity rather than the argument, and skips
 * any button that getButton returns as null.
 */
package unnamed;

import android.content.DialogInterface;

import cz.dorsator.merkur.ChangeUser;

public final class ChangeUserSoundListener implements android.content.DialogInterface.OnShowListener {
	private ChangeUser changeUser;

	public ChangeUserSoundListener(final ChangeUser srcdial) {
		super();
		this.changeUser = srcdial;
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

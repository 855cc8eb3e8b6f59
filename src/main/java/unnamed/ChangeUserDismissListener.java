/*
 * Closes the rename screen by finishing its activity on any button press, without touching the
 * database or the typed name.
 */
package unnamed;

import android.content.DialogInterface;

import cz.dorsator.merkur.ChangeUser;

public final class ChangeUserDismissListener implements android.content.DialogInterface.OnClickListener {
	private ChangeUser changeUser;

	public ChangeUserDismissListener(final ChangeUser changeuser) {
		this.changeUser = changeuser;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		this.changeUser.finish();
	}
}

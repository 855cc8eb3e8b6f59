/*
 * Acts only when the ChangeUser screen's current message is the delete or reset prompt, and
 * returns at once for any other message. It opens the database and takes the user row at the list
 * position ChangeUser holds. It then clears that user's data, also removes the user when deleting,
 * and finally closes ChangeUser.
 */
package unnamed;

import android.content.DialogInterface;
import android.database.Cursor;

import cz.dorsator.merkur.ChangeUser;
import cz.dorsator.merkur.R;

/**
 * The OK button of ChangeUser's delete-user and reset-user dialogs. Delete removes the edited user
 * with its results and saved layouts; reset clears those and keeps the user. Either then closes
 * the screen. The OK of any other message dialog only closes that dialog.
 */
public final class ConfirmOkListener implements DialogInterface.OnClickListener {
	private final ChangeUser changeUser;

	public ConfirmOkListener(final ChangeUser changeUser) {
		this.changeUser = changeUser;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		final int messageId = ChangeUser.getMessageId(changeUser);
		if (messageId != R.string.userDelete && messageId != R.string.userDataReset) {
			return;
		}
		final GameDatabase database = ChangeUser.getDatabase(changeUser).open();
		// The edited user is the row at the list position that ChangeUser was started with.
		final Cursor users = database.getAllUsers();
		users.moveToPosition(ChangeUser.getUserId(changeUser));
		final int id = users.getInt(users.getColumnIndex("_id"));
		// Reset runs for both prompts and delete follows it, so a deleted user's data is cleared
		// first.
		database.resetUser(id);
		if (messageId == R.string.userDelete) {
			database.deleteUser(id);
		}
		changeUser.finish();
	}
}

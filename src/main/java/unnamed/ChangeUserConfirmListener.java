/*
 * Handles the confirm button of a rename dialog. It opens the database and looks up the typed
 * name. Only when no user has that name does it rename the user at the stored row and finish the
 * activity; otherwise it shows the prepared toast. The lookup cursor and the database are closed
 * on both paths.
 */
package unnamed;

import android.content.DialogInterface;
import android.database.Cursor;

import cz.dorsator.merkur.ChangeUser;

public final class ChangeUserConfirmListener implements android.content.DialogInterface.OnClickListener {
    private ChangeUser changeUser;

    public ChangeUserConfirmListener(final ChangeUser changeuser) {
        super();
        this.changeUser = changeuser;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int whichButton) {
        ChangeUser.getDatabase(this.changeUser).open();
        final Cursor cursor = ChangeUser.getDatabase(this.changeUser).findUserByName(ChangeUser.getCurrentUserName(this.changeUser));
        cursor.moveToFirst();
        // Rename only when no user with that name exists yet
        if (cursor.getCount() <= 0) {
            // The user cursor is moved to the position given by getUserId, and its _id column at
            // that row is the record that gets the new name.
            ChangeUser.getUserCursor(this.changeUser).moveToPosition(ChangeUser.getUserId(this.changeUser));
            ChangeUser.getDatabase(this.changeUser).renameUser(ChangeUser.getCurrentUserName(this.changeUser), ChangeUser.getUserCursor(this.changeUser).getInt(ChangeUser.getUserCursor(this.changeUser).getColumnIndex("_id")));
            this.changeUser.finish();
        } else {
            ChangeUser.getToast(this.changeUser).show();
        }
        cursor.close();
        ChangeUser.getDatabase(this.changeUser).close();
    }
}

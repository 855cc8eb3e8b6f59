package unnamed;

import android.view.View;
import android.widget.AdapterView;

import cz.dorsator.merkur.ListOfUsers;

public final class UserItemClickListener implements android.widget.AdapterView.OnItemClickListener {
	private ListOfUsers users;

	public UserItemClickListener(final ListOfUsers userslist) {
		this.users = userslist;
	}

	@Override
	public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		ListOfUsers.getUserCursor(this.users).moveToPosition(position);
		// Keeps one user selected: the selection is cleared, the tapped row's ID is selected, then
		// the cursor is requeried to refresh.
		ListOfUsers.getDatabase(this.users).deselectUsers();
		final int uid = ListOfUsers.getUserCursor(this.users).getInt(ListOfUsers.getUserCursor(this.users).getColumnIndex("_id"));
		ListOfUsers.getDatabase(this.users).selectUser(uid);
		ListOfUsers.getUserCursor(this.users).requery();
	}
}

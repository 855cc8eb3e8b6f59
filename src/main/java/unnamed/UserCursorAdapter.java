/*
 * Builds each row of the user list by inflating a fixed layout resource. It fills the name from
 * the user_name column and picks the row and text backgrounds from the selectedUser column.
 * getView inflates a fresh row on each call and reads the row's data through the list screen's
 * adapter rather than through this adapter's own cursor argument.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import cz.dorsator.merkur.ListOfUsers;

public final class UserCursorAdapter extends SimpleCursorAdapter {
	private ListOfUsers users;
	private final Context context;

	public UserCursorAdapter(ListOfUsers userslist, final Context act, final int layout, final Cursor c, final String[] from, final int[] to) {
		super(act, 2130903052, c, from, to);
		this.users = userslist;
		this.context = act;
	}

	@Override
	public final View getView(final int position, final View convertView, final ViewGroup parent) {
		final LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View rowView = inflater.inflate(2130903052, parent, false);
		// The item is a cursor from the adapter held by the list screen, positioned at this row.
		final Cursor adpt = (Cursor) ListOfUsers.getUserAdapter(this.users).getItem(position);
		// Set the text
		((TextView) rowView.findViewById(2131099700)).setText(adpt.getString(adpt.getColumnIndex("user_name")));
		final TextView textView = (TextView) rowView.findViewById(2131099699);
		final View templt = rowView.findViewById(2131099698);
		// Only this text view's click sound follows the sound setting.
		textView.setSoundEffectsEnabled(ListOfUsers.isSoundOn(this.users));
		// Highlight the selected user's row
		if (adpt.getInt(adpt.getColumnIndex("selectedUser")) == 1) {
			templt.setBackgroundResource(2130837534);
			textView.setBackgroundResource(2130837536);
		}
		else {
			templt.setBackgroundResource(2130837532);
			textView.setBackgroundResource(2130837533);
		}

		return rowView;
	}
}

/*
 * Shows all users in a ListView and starts ChangeUser to edit or create one. onCreate opens the
 * database and loads a first user cursor; each onResume reads the sound flag, replaces that cursor
 * and adapter, adds a user named Default when there are none, selects the first user when none is
 * selected, and requeries so the list shows the changes. The _id extra passed to ChangeUser is the
 * list position for an edit and -10 for a new user.
 */
package cz.dorsator.merkur;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import unnamed.GameDatabase;
import unnamed.LongSetIterator;
import unnamed.UserCursorAdapter;
import unnamed.UserItemClickListener;

/**
 * Activity which contains list of users
 * 
 */
public class ListOfUsers extends Activity {
	private GameDatabase database;
	/** ListView for user list **/
	private ListView userList;
	/**
	 * Replaced on every resume, after the previous cursor is closed.
	 */
	private Cursor userCursor;
	private SimpleCursorAdapter userAdapter;
	/** State of sound effects **/
	private boolean soundOn;

	public static SimpleCursorAdapter getUserAdapter(ListOfUsers listOfUsers) {
		return listOfUsers.userAdapter;
	}

	public static boolean isSoundOn(ListOfUsers listOfUsers) {
		return listOfUsers.soundOn;
	}

	public static Cursor getUserCursor(ListOfUsers listOfUsers) {
		return listOfUsers.userCursor;
	}

	public static GameDatabase getDatabase(ListOfUsers listOfUsers) {
		return listOfUsers.database;
	}

	public void backToMenu(View v) {
		finish();
	}

	/**
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(final Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.list_of_users);

		Button backButton = (Button) this.findViewById(R.id.backButton);
		backButton.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.button));

		Button createButton = (Button) findViewById(R.id.createButton);
		Drawable createDrawable = this.getResources().getDrawable(
				R.drawable.button);
		createButton.setBackgroundDrawable(createDrawable);

		database = new GameDatabase(this);
		database.open();
		userCursor = database.getAllUsers();
		userCursor.moveToFirst();
		userList = (ListView) findViewById(R.id.ListView01);
	}

	/**
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
		database.close();
	}

	/**
	 * @see android.app.Activity#onResume()
	 */
	@Override
	public void onResume() {
		// The database is opened before super.onResume, which is called only at the end of this
		// method.
		database.open();
		Cursor p = database.getParams();
		p.moveToFirst();
		soundOn = (p.getInt(p.getColumnIndex("sound_on_of")) > 0);
		p.close();
		ViewGroup group = (ViewGroup) findViewById(
				android.R.id.content).getRootView();
		LongSetIterator.setSoundEffects(group, soundOn);
		// Closes the cursor from onCreate or from the last resume before a new one is handed to a
		// fresh adapter.
		userCursor.close();
		userCursor = database.getAllUsers();
		userCursor.moveToFirst();
		userAdapter = new UserCursorAdapter(this, this, R.layout.user_item,
				userCursor, new String[] { "user_name" },
				new int[] { R.id.userName });
		userList.setAdapter(userAdapter);
		userCursor.moveToFirst();
		// An empty user table gets a user named Default.
		if (userCursor.getCount() <= 0) {
			database.addDefaultUser("Default");
		}
		Cursor selected = database.getSelectedUser();
		// With no selected user, the user in the first row of userCursor becomes the selected one.
		if (selected.getCount() <= 0) {
			userCursor.moveToFirst();
			int userId = userCursor
					.getInt(userCursor.getColumnIndex("_id"));
			database.selectUser(userId);
		}
		selected.close();
		// Refreshes the adapter's cursor so an added or newly selected user shows up in the list.
		userCursor.requery();
		userList.setOnItemClickListener(new UserItemClickListener(this));
		super.onResume();
	}

	/**
	 * Changes for user edit
	 * 
	 * @param view
	 */
	public void userChanges(View view) {
		/* Edit user profile */
		int userId = userList.getPositionForView(view);
		userAdapter.getItemId(userId);
		// The row position, not a database id, is sent as _id; ChangeUser moves its own all-users
		// cursor to this position.
		startActivity(new Intent().putExtra("_id", userId).setClass(this,
				ChangeUser.class));
	}

	/**
	 * Any negative _id makes ChangeUser treat the screen as a new user with an empty name.
	 */
	public void userCreate(View view) {
		/* Create new user profile */
		startActivity(new Intent().putExtra("_id", -10).setClass(this,
				ChangeUser.class));
	}

}

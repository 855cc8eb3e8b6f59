package cz.dorsator.merkur;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import unnamed.ChangeUserConfirmListener;
import unnamed.ChangeUserDialogSoundListener;
import unnamed.ChangeUserDismissListener;
import unnamed.ChangeUserNoOpListener;
import unnamed.ChangeUserSoundListener;
import unnamed.ConfirmOkListener;
import unnamed.GameDatabase;
import unnamed.LongSetIterator;

/**
 * Activity for editing users settings
 * 
 */
public class ChangeUser extends Activity {
	private GameDatabase database;
	private int userId;
	private TextView nameField;
	private Cursor userCursor;
	private boolean isNewUser = false;
	private String currentUserName = "Default";
	private String originalName;
	private Toast toast;
	/** set message of alert dialog **/
	private int messageId;
	/** initialize dialog for alerting messages **/
	private AlertDialog dialog;
	/** sound state **/
	private boolean soundOn;

	/**
	 * These static accessors let listener classes handed this activity read and replace its state.
	 */
	public static int getMessageId(ChangeUser changeUser) {
		return changeUser.messageId;
	}

	public static void setUserCursor(ChangeUser changeUser, Cursor cursor) {
		changeUser.userCursor = cursor;
	}

	public static AlertDialog getDialog(ChangeUser changeUser) {
		return changeUser.dialog;
	}

	public static GameDatabase getDatabase(ChangeUser changeUser) {
		return changeUser.database;
	}

	public static Cursor getUserCursor(ChangeUser changeUser) {
		return changeUser.userCursor;
	}

	public static int getUserId(ChangeUser changeUser) {
		return changeUser.userId;
	}

	public static boolean isSoundOn(ChangeUser changeUser) {
		return changeUser.soundOn;
	}

	public static String getCurrentUserName(ChangeUser changeUser) {
		return changeUser.currentUserName;
	}

	public static Toast getToast(ChangeUser changeUser) {
		return changeUser.toast;
	}

	/**
	 * On cancel edit action bring back to user list activity
	 * 
	 * @param v
	 *            view
	 */
	public void back(View v) {
		finish();
	}

	/**
	 * On cancel delete user bring back to user list activity
	 * 
	 * @param v
	 *            view
	 */
	public void cancel(View v) {
		finish();
	}

	/**
	 * Call dialog to confirm user delete
	 * 
	 * @param v
	 *            view
	 */
	public void deleteUser(View v) {
		showMessageDialog(R.string.userDelete);
	}

	/**
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(final Bundle icicle) {
		super.onCreate(icicle);

		setContentView(R.layout.change_user);

		nameField = (TextView) findViewById(R.id.name);
		originalName = "";

		Resources res;
		res = this.getResources();

		Button backButton = (Button) findViewById(R.id.changeUserBackButton);
		Drawable backDrawable = res.getDrawable(R.drawable.button);

		Button cancelButton = (Button) findViewById(R.id.cancelButton);
		Drawable cancelDrawable = res.getDrawable(R.drawable.button);

		backButton.setBackgroundDrawable(backDrawable);
		cancelButton.setBackgroundDrawable(cancelDrawable);
	}

	/**
	 * @see android.app.Activity#onCreateDialog(int)
	 */
	@Override
	protected Dialog onCreateDialog(final int id) {
		return super.onCreateDialog(id);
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

		if (database != null)
			database.close();
	}

	/**
	 * @see android.app.Activity#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();

		if (database == null) {
			database = new GameDatabase(this);
		}
		// The database is opened in both onStart and onResume and closed in onPause.
		database.open();
		/* Get sound state */
		Cursor c = database.getParams();
		c.moveToFirst();
		soundOn = (c.getInt(c.getColumnIndex("sound_on_of")) > 0);
		c.close();
		ViewGroup group = (ViewGroup) findViewById(
				android.R.id.content).getRootView();
		LongSetIterator.setSoundEffects(group, soundOn);
		/* Extract the data... */
		Bundle extras = getIntent().getExtras();

		// A negative "_id" (ListOfUsers sends -10) means a new, empty user. A non-negative one is
		// a row position in getAllUsers, not a database key.
		if (extras != null) {
			userId = extras.getInt("_id");
			/*
			 * If negative user id, then add new user without name
			 */
			if (userId < 0) {
				nameField.setText("");
				isNewUser = true;
			}
			if (userId >= 0) {
				isNewUser = false;
				if (userCursor != null) {
					userCursor.close();
				}
				userCursor = database.getAllUsers();
				// The row position has to match the order of the list in ListOfUsers, which is
				// built from the same getAllUsers query.
				userCursor.moveToPosition(userId);
				String userName = userCursor.getString(userCursor
						.getColumnIndex("user_name"));
				nameField.setText(userName);
				originalName = userName;
			}
		}
	}

	/**
	 * @see android.app.Activity#onStart()
	 */
	@Override
	public void onStart() {
		super.onStart();

		if (database == null) {
			database = new GameDatabase(this);
		}
		database.open();
	}

	/**
	 * Call dialog to confirm reset of user data
	 */
	public void resetUserData(View v) {
		showMessageDialog(R.string.userDataReset);
	}

	/**
	 * On change user name action save for this user
	 * 
	 * @param v
	 *            view
	 */
	public void save(View v) {
		String userName = nameField.getText().toString();
		/*
		 * If new user name is empty than set name to 'Default'
		 */
		if (isNewUser && userName.length() > 0) {
			/* Save new user name */
			currentUserName = userName;
			/* Initialize toast shown if user name already exists */
			toast = Toast.makeText(this, this.getResources()
					.getString(R.string.newUserName), Toast.LENGTH_SHORT);
			/* Add new user */
			database.open();
			if (currentUserName.length() <= 0) {
				currentUserName = "Default";
			}
			userCursor = database.findUserByName(currentUserName);
			userCursor.moveToFirst();
			if (userCursor.getCount() <= 0) {
				database.deselectUsers();
				database.addUser(currentUserName);
				finish();
				database.close();
			} else {
				toast.show();
			}
			userCursor.close();
		} else if (userName.length() <= 0) {
			showMessageDialog(R.string.notEmptyName);
		} else if (!originalName.equalsIgnoreCase(userName) && !isNewUser) {
			/* Save new user name */
			currentUserName = userName;
			// A rename asks only when the name differs ignoring case, so a change of letter case
			// alone counts as no change. The confirm listener reads currentUserName and the toast
			// built below.
			String alertMessage = this.getResources().getString(
					R.string.userNameOverwrite);
			String alertTitle = this.getResources().getString(
					R.string.overwriteTitle);
			dialog = new AlertDialog.Builder(this).create();
			dialog.setTitle(alertTitle);
			dialog.setIcon(android.R.drawable.ic_dialog_alert);
			dialog.setMessage(alertMessage);
			/* Set button OK */
			dialog.setButton("OK", new ChangeUserConfirmListener(ChangeUser.this));
			/* Set button CANCEL */
			dialog.setButton2("Cancel", new ChangeUserDismissListener(ChangeUser.this));

			dialog.setOnShowListener(new ChangeUserDialogSoundListener(ChangeUser.this));
			dialog.show();
			/* Initialize toast shown if user name already exists */
			toast = Toast.makeText(this, this.getResources()
					.getString(R.string.newUserName), Toast.LENGTH_SHORT);
		} else if (originalName.equalsIgnoreCase(userName) && !isNewUser) {
			// The same name ignoring case just closes the screen.
			finish();
		}
	}

	/**
	 * Show message dialog
	 * 
	 * @param message_id
	 *            message identification
	 */
	private void showMessageDialog(final int message_id) {
		// messageId is kept for ConfirmOkListener. The title comes from the message id. No OK
		// button is added for confirmResetToDefault or for any new user, so such dialogs offer
		// only Cancel.
		messageId = message_id;
		/* Initialize dialog */
		dialog = new AlertDialog.Builder(this).create();
		dialog.setIcon(android.R.drawable.ic_dialog_alert);
		/* Set title */
		dialog.setTitle(this.getResources().getString(messageId));
		/* Set message */
		if (messageId == R.string.notEmptyName) {
			dialog.setMessage(this.getResources().getString(
					R.string.holeNeedsName));
		} else {
			dialog.setMessage(this.getResources().getString(
					R.string.finalDecision));
		}
		/* Set button OK */
		if (messageId == R.string.confirmResetToDefault || isNewUser);
		else {
			switch (messageId) {
			case R.string.userDelete:
				dialog.setTitle(this.getResources().getString(
						R.string.userDelete));
				dialog.setMessage(this.getResources().getString(
						R.string.deleteUser));
				break;
			case R.string.userDataReset:
				dialog.setTitle(this.getResources().getString(
						R.string.userDataReset));
				dialog.setMessage(this.getResources().getString(
						R.string.resetUserToDefault));
				break;
			}
			// Delete and reset replace the title and message set above before OK is attached.
			dialog.setButton("OK", new ConfirmOkListener(ChangeUser.this));
		}
		/* Set button CANCEL */
		dialog.setButton2("Cancel", new ChangeUserNoOpListener(ChangeUser.this));
		dialog.setOnShowListener(new ChangeUserSoundListener(ChangeUser.this));
		dialog.show();
	}
}

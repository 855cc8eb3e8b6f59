/*
 * Main menu screen. Each time it comes to the front it reads the selected user and the sound
 * setting from GameDatabase, and it routes button taps to the other screens. Play and Score open
 * their screens only after onResume has found a selected user; otherwise they show a locked
 * message. The sound setting is kept in step across three places: the params row in the database,
 * the checkbox, and the "sound" boolean in the "config" shared preferences, which
 * MerkurGameActivity reads later. The database is opened in onResume and closed in onPause.
 */
package cz.dorsator.merkur;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import unnamed.GameDatabase;
import unnamed.LongSetIterator;
import unnamed.TypedContactListener;

public class MainMenu extends Activity {
	private GameDatabase dbHelper;
	private Cursor cursor;
	private Button scoreButton;
	private CheckBox soundCheckBox;
	/**
	 * Set to true by onResume once a selected user row is found, and read by play and score.
	 * Nothing in this class sets it back to false, so it stays true for the life of the activity.
	 */
	private boolean hasUser = false;
	/**
	 * Defaults to on until onResume reads the stored value or the checkbox.
	 */
	private boolean soundOn = true;
	private Button playButton;
	private Button userButton;
	private Button aboutButton;
	private Button helpButton;
	

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.main_page);

		playButton = (Button) findViewById(R.id.play_text);
		playButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.yellowb));

		userButton = (Button) findViewById(R.id.users_text);
		userButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.yellowb));
		
		aboutButton = (Button) findViewById(R.id.about_button);
		aboutButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.yellowo));
		
		helpButton = (Button) findViewById(R.id.help_button);
		helpButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.yellowo));

		scoreButton = (Button) findViewById(R.id.score_text);

		// Only created here; onResume opens it before any query runs.
		dbHelper = new GameDatabase(this);

		scoreButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.yellowb));

	}

	@Override
	public void onPause() {
		super.onPause();
		// This is paired with open() in onResume, so the database is open only while this screen
		// is in front.
		dbHelper.close();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Opened on every resume because onPause closed it.
		dbHelper.open();
		cursor = dbHelper.getSelectedUser();

		// An empty result leaves the name label as it is and hasUser unchanged.
		if (cursor.moveToFirst()) {
			String user1 = cursor.getString(cursor.getColumnIndex("user_name"));

			TextView userName = (TextView) TypedContactListener.findViewOfClass(this, R.id.current_user_name, TextView.class);
			userName.setText(getString(R.string.user_name) + ' ' + user1);
			hasUser = true;
		}
		cursor.close();
		
		cursor = dbHelper.getParams();
		
		// When there is no params row yet, the checkbox's state from the layout becomes the
		// starting value and is written to the database, so the next read finds a row.
		if (cursor.moveToFirst()) {
			int s = cursor.getInt(cursor.getColumnIndex("sound_on_of"));
			soundOn = s > 0 ? true : false; 
		} else {
			soundCheckBox = (CheckBox) findViewById(R.id.checkBox_sound);
			soundOn = soundCheckBox.isChecked();
			dbHelper.setSoundOn(soundOn);
		}
		cursor.close();
		// Looked up again because otherwise only the else branch sets this field, and sound()
		// reads it.
		soundCheckBox = (CheckBox) findViewById(R.id.checkBox_sound);
		soundCheckBox.setChecked(soundOn);
		
		View rootView = findViewById(android.R.id.content).getRootView();
		LongSetIterator.setSoundEffects((ViewGroup) rootView, soundOn);
		// Copies the setting into shared preferences, where MerkurGameActivity.a() reads it with a
		// default of true.
		saveSoundPreference("sound", soundOn);
		
		SharedPreferences settings = getSharedPreferences("config", MODE_PRIVATE);
		settings.getBoolean("sound", true);

	}

	public void play(View view) {
		
		if(hasUser){
			startActivity(new Intent().setClass(this, ListOfSections.class));
		} else {
			showNotReadyToast();
		}
		
	}

	public void score(View view) {
		
		if(hasUser){
			startActivity(new Intent().setClass(this, Score.class));
		} else {
			showNotReadyToast();
		}
		
	}

	public void user(View view) {
		startActivity(new Intent().setClass(this, ListOfUsers.class));
	}

	public void about(View view) {
		startActivity(new Intent().setClass(this, About.class));
	}
	
	public void help(View view) {
		startActivity(new Intent().setClass(this, Help.class));
	}
	
	private void showNotReadyToast(){
		Toast.makeText(this, R.string.main_text_play_locked, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * commit() writes synchronously, so the value is stored before this method returns and another
	 * screen starts.
	 */
	private void saveSoundPreference(String key, boolean value){
		SharedPreferences settings = getSharedPreferences("config", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
	
	//switch sound on/off
	public void sound(View view) {
		// The checkbox is the source of truth here. Its state is written to the params row and
		// then read back, so soundOn matches what was stored. soundCheckBox must already have been
		// set by onResume.
		this.dbHelper.open();
		this.cursor = this.dbHelper.getParams();
		this.cursor.moveToFirst();		
		if (soundCheckBox.isChecked()) {			
			this.dbHelper.setSoundOn(true);			
		} else {
			this.dbHelper.setSoundOn(false);
		}
		
		// Re-runs the params query so that the read below sees the value just written rather than
		// the old row.
		this.cursor.requery();
		this.cursor.moveToFirst();
		int s = this.cursor.getInt(this.cursor.getColumnIndex("sound_on_of"));
		soundOn = s > 0 ? true : false;
		this.cursor.close();
		
		View rootView = findViewById(android.R.id.content).getRootView();
		LongSetIterator.setSoundEffects((ViewGroup) rootView, soundOn);
		
		saveSoundPreference("sound", soundOn);
		
		SharedPreferences settings = getSharedPreferences("config", MODE_PRIVATE);
		settings.getBoolean("sound", true);
		
	}
}

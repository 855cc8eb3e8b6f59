/*
 * Lists the levels of one section for one user and launches the chosen one in MerkurGameActivity.
 * onCreate reads the section and user ids from the intent and inflates one empty row per level;
 * onResume fills every row, showing best score, time and nuts for levels whose unlock limit the
 * section's nut total has reached, and a lock with the nuts still needed for the others. A
 * finished level returns through onActivityResult, which starts the next level at once if it is
 * already unlocked. The levelLaunching flag blocks further launches until it is cleared on resume
 * or just before such a chained launch.
 */
package cz.dorsator.merkur;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import unnamed.GameDatabase;
import unnamed.KeyedPosition;
import unnamed.LevelSelectActionListener;
import unnamed.LevelSelectCloseListener;
import unnamed.LevelSelectDialogSoundListener;
import unnamed.LevelSelectStartListener;
import unnamed.LevelSelectTutorialListener;
import unnamed.LongSetIterator;
import unnamed.LevelKey;
import unnamed.TypedContactListener;

/**
 * List of levels in section
 * 
 */
public class LevelSelectActivity extends Activity {
	/**
	 * Created in onCreate, then opened and closed around each lifecycle step that reads from it.
	 */
	private GameDatabase database;
	private int sectionId;
	private String sectionName;
	private int userId;
	private boolean soundOn;
	/**
	 * set that level is launching
	 */
	private boolean levelLaunching = false;
	/** 
	 * first tutorial level
	 **/
	private static final LevelKey STARTING_LEVEL = new LevelKey("S1L1",
			"Starting with Merkur");

	/**
	 * Sound state
	 * 
	 * @return sound on ?
	 */
	public static boolean isSoundOn(LevelSelectActivity levelSelectActivity) {
		return levelSelectActivity.soundOn;
	}

	/**
	 * Start a level. If this is the first level, show a dialog asking the user
	 * if they want the tutorial.
	 * 
	 * @param levelDefinition
	 *            the level definition.
	 */
	public final void launchLevel(KeyedPosition levelDefinition) {
	// Guards against double launches, for example two fast taps on a row.
	if (!levelLaunching){
		levelLaunching = true;
		Intent intent = new Intent();
		intent.setClass(this, MerkurGameActivity.class);
		// The result for request 1 is read back from the returned intent's extras under this same
		// key to find the next level.
		intent.putExtra("levelDefinition", levelDefinition);
		if (STARTING_LEVEL.equals(levelDefinition.getKey())) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// The dialog cannot be cancelled, so one of the two listeners, each holding the
			// prepared intent, decides how the level starts.
			builder
					.setMessage(R.string.invite_tutorial_question)
					.setCancelable(false)
					.setPositiveButton(android.R.string.yes,
							new LevelSelectTutorialListener(LevelSelectActivity.this, intent))
					.setNegativeButton(android.R.string.no,
							new LevelSelectStartListener(LevelSelectActivity.this, intent));
			AlertDialog alert = builder.create();
			// The show listener receives this activity, whose sound state it can read through
			// isSoundOn.
			alert.setOnShowListener(new LevelSelectDialogSoundListener(LevelSelectActivity.this));
			alert.show();
		} else {
			// Request code 1 routes the finished level's result into the first case of
			// onActivityResult.
			startActivityForResult(intent, 1);
		}
	  }
	}

	/**
	 * @see android.app.Activity#onActivityResult(int, int,
	 *      android.content.Intent)
	 */
	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				database.open();
				// Nuts collected by this user across the whole section, compared below with the
				// next level's unlock limit.
				int nutTotal = database.getSectionNutTotal(userId, sectionId);

				KeyedPosition levelC = (KeyedPosition) data.getExtras().get(
						"levelDefinition");

				// The first row after the finished level's key is taken as the next level; with no
				// row, nothing more is launched.
				Cursor levelCursor = database.getLevelsAfter(sectionId, levelC.getKey());
				if (levelCursor != null) {
					// Read before launchLevel returns, so the cursor is closed after the if.
					if (levelCursor.moveToFirst()) {
						// Example: unlockLimit 10 and nutTotal 12 start the next level right away;
						// with nutTotal 8 the user stays on the list.
						if (levelCursor.getInt(levelCursor
								.getColumnIndex("unlockLimit")) <= nutTotal) {

							synchronized (this) {
								// launchLevel set the flag when the finished level started and
								// nothing has cleared it since, so without this reset the chained
								// launch would return without doing anything.
								levelLaunching = false;
								launchLevel(new KeyedPosition(
									levelCursor.getString(levelCursor
											.getColumnIndex("levelName")),
									sectionName,
									levelCursor.getInt(levelCursor
													.getColumnIndex("width")),
									levelCursor.getInt(levelCursor
													.getColumnIndex("height"))));
							}

						}
					}
					levelCursor.close();
				}
				database.close();
			}
			break;
		// A successful result here carries an intent that is started as a level with request code
		// 1, so its own result then comes through case 1.
		case 2: {
			if (resultCode == RESULT_OK) {
				startActivityForResult(data, 1);
			}
		}
		}
	}

	/**
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(final Bundle icicle) {
		super.onCreate(icicle);

		this.setContentView(R.layout.level_select);

		Button closeButton = (Button)findViewById(R.id.closeButton);
		closeButton.setBackgroundDrawable(this.getResources().getDrawable(
				R.drawable.button));
		/* Get section and user from the intent */
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// The intent must carry extras with sectionID and userID; the result of getExtras() is
		// used without a null check.
		sectionId = extras.getInt("sectionID");
		userId = extras.getInt("userID");
		database = new GameDatabase(this);
		database.open();
		sectionName = database.getSectionName(sectionId);
		Cursor levelCursor = database.getLevelsInSection(sectionId);
		levelCursor.moveToFirst();

		// Only the row count is used here; the rows themselves are filled in onResume.
		int levelCount = levelCursor.getCount();
		levelCursor.close();

		ViewGroup vg = (ViewGroup) TypedContactListener.findViewOfClass(this, R.id.levelBlock,
				ViewGroup.class);
		// Each inflate call appends one level_select_item to the levelBlock group, so child i
		// stands for the i-th level in cursor order.
		for (int count = 0; count < levelCount; count++) {
			getLayoutInflater().inflate(R.layout.level_select_item,vg);
		}
		findViewById(R.id.closeButton).setOnClickListener(new LevelSelectCloseListener(this));
		// Stays closed until onResume opens it again.
		database.close();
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
		super.onResume();
		// Coming back from a game or dialog allows a launch again.
		levelLaunching = false;
		database.open();
		Cursor c = database.getParams();
		c.moveToFirst();
		soundOn = (c.getInt(c.getColumnIndex("sound_on_of")) > 0);
		c.close();
		ViewGroup group = (ViewGroup) findViewById(
				android.R.id.content).getRootView();
		LongSetIterator.setSoundEffects(group, soundOn);
		int nutTotal = database.getSectionNutTotal(userId, sectionId);

		Cursor levelCursor = database.getLevelsInSection(sectionId);
		levelCursor.moveToFirst();
		ViewGroup vg = (ViewGroup) TypedContactListener.findViewOfClass(this, R.id.levelBlock,
				ViewGroup.class);
		// Stops at whichever runs out first, the inflated rows or the cursor rows.
		for (int i = 0; i < vg.getChildCount(); i++) {
			if (levelCursor.isAfterLast()) {
				break;
			}
			ViewGroup level = (ViewGroup) vg.getChildAt(i);

			final int unlockLimit = levelCursor.getInt(levelCursor.getColumnIndex("unlockLimit"));
			TextView number = (TextView) TypedContactListener.findViewOfClass(level,
					R.id.levelNumber, TextView.class);
			// Numbers are 1-based, so the first row shows 1.
			number.setText("" + (i + 1));

			// A level is playable once the section nut total reaches its unlockLimit; for example
			// limit 15 with total 15 is unlocked.
			if (unlockLimit <= nutTotal) {
				// Best score, best time and collected nuts are all looked up by the level's _id
				// for this user.
				final int bestScore = database.getBestScore(userId, levelCursor.getInt(levelCursor.getColumnIndex("_id")));
				final String bestTime = database.getBestTime(userId, levelCursor.getInt(levelCursor.getColumnIndex("_id")));
				final int nutsCollected = database.getCollectedNuts(
						userId, levelCursor.getInt(levelCursor.getColumnIndex("_id")));
				TextView collectedNuts = (TextView) TypedContactListener
						.findViewOfClass(level, R.id.progress, TextView.class);
				// Shown as collected over the level's nutCount, for example 3/5.
				collectedNuts.setText(nutsCollected + "/"
						+ levelCursor.getInt(levelCursor
								.getColumnIndex("nutCount")));

				TextView time = (TextView) TypedContactListener.findViewOfClass(level,
						R.id.time, TextView.class);

				time.setText(bestTime);

				TextView points = (TextView) TypedContactListener
						.findViewOfClass(level, R.id.points, TextView.class);

				points.setText("" + bestScore);
				time.setVisibility(View.VISIBLE);
				points.setVisibility(View.VISIBLE);
				collectedNuts.setVisibility(View.VISIBLE);
				ImageView lock = (ImageView) TypedContactListener.findViewOfClass(level,
						R.id.lockImage, ImageView.class);
				lock.setVisibility(View.GONE);
				TextView nutsToGo = (TextView) TypedContactListener
						.findViewOfClass(level, R.id.nutsToGo, TextView.class);
				nutsToGo.setVisibility(View.GONE);
				// The listener holds a KeyedPosition built from the level's name, the section
				// name, width and height, which launchLevel later puts into the intent.
				level.setOnClickListener(new LevelSelectActionListener(this,
						new KeyedPosition(levelCursor.getString(levelCursor
								.getColumnIndex("levelName")),
								sectionName, levelCursor.getInt(levelCursor
										.getColumnIndex("width")),
								levelCursor.getInt(levelCursor
										.getColumnIndex("height")))));
			} else {
				TextView nutsToGo = (TextView) TypedContactListener
						.findViewOfClass(level, R.id.nutsToGo, TextView.class);

				// Nuts still needed: unlockLimit 20 with nutTotal 14 shows 6.
				nutsToGo.setText("" + (unlockLimit - nutTotal));
				TextView time = (TextView) TypedContactListener.findViewOfClass(level,
						R.id.time, TextView.class);
				time.setVisibility(View.GONE);
				TextView points = (TextView) TypedContactListener
						.findViewOfClass(level, R.id.points, TextView.class);
				points.setVisibility(View.GONE);
				TextView collectedNuts = (TextView) TypedContactListener
						.findViewOfClass(level, R.id.progress, TextView.class);
				collectedNuts.setVisibility(View.GONE);
				ImageView lock = (ImageView) TypedContactListener.findViewOfClass(level,
						R.id.lockImage, ImageView.class);
				lock.setVisibility(View.VISIBLE);
				TextView name = (TextView) TypedContactListener.findViewOfClass(level,
						R.id.nutsToGo, TextView.class);
				name.setVisibility(View.VISIBLE);

				// Clears any listener set on an earlier resume, so a locked row does nothing when
				// tapped.
				level.setOnClickListener(null);
			}
			levelCursor.moveToNext();

		}
		levelCursor.close();
	}
}

/*
 * Drives the menu screens end to end under Robolectric. Each test builds an activity, clicks its
 * views, takes the Intent it started from the shadow and builds the next screen with that Intent,
 * then checks the database. The static helpers at the end are shared with LaunchTest and
 * MenuRulesTest. The SQL helpers open a fresh DatabaseHelper per call and close it, reading the
 * same file the screens write. The dialog and click helpers idle the main looper so posted work
 * has run before the next assertion.
 */
package cz.dorsator.merkur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.DatabaseHelper;
import unnamed.KeyedPosition;

/**
 * The menu screens' jobs, one test each, run as a user runs them: each screen started with the
 * Intent the previous one started, clicks on its views, the app's own seeded database.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest {

	/**
	 * The assertions rely on the seeded state: Default as the only user, selected, sound on, and
	 * two sections of three levels each.
	 */
	@Before
	public void seed() {
		GameHarness.seed();
	}

	@Test
	public void mainMenuOpensScreensAndStoresSound() {
		MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
		assertEquals("User: Default", ((TextView) menu.findViewById(R.id.current_user_name)).getText().toString());

		// Each assertStarts pops the Intent it checks, so every click is checked against its own
		// Intent only.
		assertStarts(menu, R.id.play_text, ListOfSections.class);
		assertStarts(menu, R.id.score_text, Score.class);
		assertStarts(menu, R.id.users_text, ListOfUsers.class);
		assertStarts(menu, R.id.help_button, Help.class);
		assertStarts(menu, R.id.about_button, About.class);

		CheckBox sound = menu.findViewById(R.id.checkBox_sound);
		// Sound starts on, so one click turns it off. The setting lands both in params and in the
		// "config" preferences, and views lose their click sound.
		sound.performClick();
		assertFalse(sound.isChecked());
		assertEquals(0, scalar("select sound_on_of from params"));
		assertFalse(menu.getSharedPreferences("config", Activity.MODE_PRIVATE).getBoolean("sound", true));
		assertFalse(menu.findViewById(R.id.play_text).isSoundEffectsEnabled());
		// the other screens follow the stored setting
		ListOfSections sections = Robolectric.buildActivity(ListOfSections.class).setup().get();
		assertFalse(sections.findViewById(R.id.backButton).isSoundEffectsEnabled());
	}

	@Test
	public void usersCreateSelectRenameDelete() {
		ListOfUsers list = Robolectric.buildActivity(ListOfUsers.class).setup().get();
		// The Intent from the list opens an empty ChangeUser. Saving a name also makes that user
		// the only selected one.
		clickButton(list, R.string.button_new_user);
		ChangeUser create = Robolectric.buildActivity(ChangeUser.class, next(list)).setup().get();
		assertEquals("", ((EditText) create.findViewById(R.id.name)).getText().toString());
		((EditText) create.findViewById(R.id.name)).setText("Alice");
		clickButton(create, R.string.button_save);
		assertTrue(create.isFinishing());
		assertEquals("Alice", selectedUsers());

		// A fresh list reads the new state. Alice is row 1, added after Default, and only her row
		// has the selected backgrounds.
		list = Robolectric.buildActivity(ListOfUsers.class).setup().get();
		ListView rows = list.findViewById(R.id.ListView01);
		assertEquals(2, rows.getAdapter().getCount());
		assertTrue(isSelectedLook(row(rows, 1)));
		assertFalse(isSelectedLook(row(rows, 0)));
		// A tap on a row moves the selection. selectedUsers lists every selected row, so a single
		// name proves the old selection was cleared.
		rows.performItemClick(row(rows, 0), 0, rows.getAdapter().getItemId(0));
		assertEquals("Default", selectedUsers());
		rows.performItemClick(row(rows, 1), 1, rows.getAdapter().getItemId(1));
		assertEquals("Alice", selectedUsers());

		row(rows, 1).findViewById(R.id.userEdit).performClick();
		ChangeUser edit = Robolectric.buildActivity(ChangeUser.class, next(list)).setup().get();
		assertEquals("Alice", ((EditText) edit.findViewById(R.id.name)).getText().toString());
		((EditText) edit.findViewById(R.id.name)).setText("Bob");
		clickButton(edit, R.string.button_save);
		// Saving an edited name first asks through an overwrite dialog; only the positive button
		// writes it.
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(edit.getString(R.string.overwriteTitle), shadowOf(ask).getTitle().toString());
		press(ask, DialogInterface.BUTTON_POSITIVE);
		assertTrue(edit.isFinishing());
		assertEquals(1, scalar("select count(*) from user where user_name = 'Bob'"));

		// The "_id" extra is a list position here, not a row key: 1 is Bob's row.
		ChangeUser delete = Robolectric.buildActivity(ChangeUser.class,
				new Intent(list, ChangeUser.class).putExtra("_id", 1)).setup().get();
		clickButton(delete, R.string.button_delete);
		press((AlertDialog) ShadowAlertDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(delete.isFinishing());
		assertEquals(0, scalar("select count(*) from user where user_name = 'Bob'"));
		assertEquals(1, scalar("select count(*) from user"));
		// Bob was the selected user: the list it returns to selects the one left
		Robolectric.buildActivity(ListOfUsers.class).setup();
		assertEquals("Default", selectedUsers());
	}

	@Test
	public void sectionsListAndOpenLevels() {
		ListOfSections sections = Robolectric.buildActivity(ListOfSections.class).setup().get();
		ViewGroup rows = sections.findViewById(R.id.sectionScrollContainer);
		assertEquals(2, rows.getChildCount());
		assertEquals("Starting with Merkur", ((TextView) rows.getChildAt(0).findViewById(R.id.sectionName)).getText().toString());
		assertEquals("Going further", ((TextView) rows.getChildAt(1).findViewById(R.id.sectionName)).getText().toString());
		assertEquals(R.drawable.s2, shadowOf(rows.getChildAt(1).findViewById(R.id.softLockSectionImage).getBackground()).getCreatedFromResId());

		// performClick returns true only when a click listener ran. The second section is open on
		// seeded data, so the tap starts the level list with the user's _id 1 and the section's
		// _id 2.
		assertTrue(rows.getChildAt(1).performClick());
		Intent levels = next(sections);
		assertEquals(LevelSelectActivity.class.getName(), levels.getComponent().getClassName());
		assertEquals(1, levels.getIntExtra("userID", -1));
		assertEquals(2, levels.getIntExtra("sectionID", -1));
	}

	@Test
	public void levelsShowStateAndStartTheGame() {
		LevelSelectActivity levels = openLevels(1);
		ViewGroup block = levels.findViewById(R.id.levelBlock);
		// Level 1 has no result yet: 0 of 1 nut, "--" for time and 0 points. Level 2 shows one nut
		// to go, and its row takes no tap.
		assertEquals(3, block.getChildCount());
		assertEquals("1", text(block.getChildAt(0), R.id.levelNumber));
		assertEquals("0/1", text(block.getChildAt(0), R.id.progress));
		assertEquals("--", text(block.getChildAt(0), R.id.time));
		assertEquals("0", text(block.getChildAt(0), R.id.points));
		assertEquals("1", text(block.getChildAt(1), R.id.nutsToGo));
		assertFalse(block.getChildAt(1).performClick());

		// S1L1 asks about the tutorial first; "no" starts the level at once
		block.getChildAt(0).performClick();
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(levels.getString(R.string.invite_tutorial_question), shadowOf(ask).getMessage().toString());
		press(ask, DialogInterface.BUTTON_NEGATIVE);
		Intent game = next(levels);
		assertEquals(MerkurGameActivity.class.getName(), game.getComponent().getClassName());
		// The game Intent carries a KeyedPosition. Its key holds the level name first and the
		// section name second, and its position is asserted as 480 and 800.
		KeyedPosition level = (KeyedPosition) game.getSerializableExtra("levelDefinition");
		assertEquals("S1L1", level.getKey().getFirst());
		assertEquals("Starting with Merkur", level.getKey().getSecond());
		assertEquals(480, level.getPosition()[0]);
		assertEquals(800, level.getPosition()[1]);

		levels.findViewById(R.id.closeButton).performClick();
		assertTrue(levels.isFinishing());
	}

	@Test
	public void tutorialPlaysThenStartsTheAskedLevel() {
		LevelSelectActivity levels = openLevels(1);
		((ViewGroup) levels.findViewById(R.id.levelBlock)).getChildAt(0).performClick();
		press((AlertDialog) ShadowAlertDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
		// A yes starts TutorialActivity instead of the game; the level starts only when the
		// tutorial's result comes back.
		Intent tutorialIntent = next(levels);
		assertEquals(TutorialActivity.class.getName(), tutorialIntent.getComponent().getClassName());

		TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class, tutorialIntent).setup().get();
		VideoView video = tutorial.findViewById(R.id.play_video);
		assertEquals("android.resource://cz.dorsator.merkur/" + R.raw.help, shadowOf(video).getVideoURIString());
		long t = SystemClock.uptimeMillis();
		// A touch on the video ends the tutorial with RESULT_OK, which tells the list to go on to
		// the level.
		video.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertTrue(tutorial.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(tutorial).getResultCode());

		// receiveResult hands the result back as the system would. The list then starts the game
		// for the level first tapped, S1L1.
		shadowOf(levels).receiveResult(tutorialIntent, Activity.RESULT_OK, shadowOf(tutorial).getResultIntent());
		Intent game = next(levels);
		assertEquals(MerkurGameActivity.class.getName(), game.getComponent().getClassName());
		assertEquals("S1L1", ((KeyedPosition) game.getSerializableExtra("levelDefinition")).getKey().getFirst());
	}

	@Test
	public void helpAndAboutShowPagesAndReturn() {
		Help help = Robolectric.buildActivity(Help.class).setup().get();
		// The pages load from the APK's assets. Under the Czech locale the _cs files load instead,
		// as MenuRulesTest checks.
		assertEquals("file:///android_asset/html_sources/help/help.html",
				shadowOf((WebView) help.findViewById(R.id.hwv)).getLastLoadedUrl());
		clickButton(help, R.string.button_tutorial);
		assertEquals(TutorialActivity.class.getName(), next(help).getComponent().getClassName());
		help.findViewById(R.id.backButton).performClick();
		assertTrue(help.isFinishing());

		About about = Robolectric.buildActivity(About.class).setup().get();
		WebView page = about.findViewById(R.id.awv);
		assertEquals("file:///android_asset/html_sources/about/about.html", shadowOf(page).getLastLoadedUrl());
		// a link followed: the page's history holds two pages
		shadowOf(page).pushEntryToHistory("file:///android_asset/html_sources/about/about.html");
		shadowOf(page).pushEntryToHistory("file:///android_asset/html_sources/help/help.html");
		// Back follows the WebView history first. With two entries the first press only steps back
		// a page; the second, with nothing behind, finishes.
		about.findViewById(R.id.backButton).performClick();
		assertFalse(about.isFinishing());
		about.findViewById(R.id.backButton).performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void scoreListsUsersBySummedBestScores() {
		// User ids run Default 1, Zed 2, Nil 3. Sums: Zed 25 + 20 = 45, Default 30. Nil has no
		// rows and still appears with 0. Rows are ordered highest first.
		exec("insert into user (user_name, selectedUser) values ('Zed', 0)");
		exec("insert into user (user_name, selectedUser) values ('Nil', 0)");
		exec("insert into user_levels (userID, levelID, ts_score) values (1, 1, 30)");
		exec("insert into user_levels (userID, levelID, ts_score) values (2, 1, 25)");
		exec("insert into user_levels (userID, levelID, ts_score) values (2, 2, 20)");
		Score score = Robolectric.buildActivity(Score.class).setup().get();
		ListView list = score.findViewById(R.id.list_of_rank);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Zed", text(row(list, 0), R.id.user_row));
		assertEquals("45", text(row(list, 0), R.id.rank_row));
		assertEquals("Default", text(row(list, 1), R.id.user_row));
		assertEquals("30", text(row(list, 1), R.id.rank_row));
		assertEquals("Nil", text(row(list, 2), R.id.user_row));
		assertEquals("0", text(row(list, 2), R.id.rank_row));
	}

	// --- helpers ---

	/** Opens the level list as a tap on the section's row (1-based) opens it. */
	static LevelSelectActivity openLevels(int section) {
		ListOfSections sections = Robolectric.buildActivity(ListOfSections.class).setup().get();
		((ViewGroup) sections.findViewById(R.id.sectionScrollContainer)).getChildAt(section - 1).performClick();
		return Robolectric.buildActivity(LevelSelectActivity.class, next(sections)).setup().get();
	}

	static void assertStarts(Activity from, int buttonId, Class<?> screen) {
		assertTrue(from.findViewById(buttonId).performClick());
		// next pops the Intent, so a later next sees only what was started after this click.
		assertEquals(screen.getName(), next(from).getComponent().getClassName());
	}

	static Intent next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Fails the test at once when nothing was started, instead of with a later
		// NullPointerException.
		assertNotNull(intent);
		return intent;
	}

	static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		// Idling runs whatever the click posted to the main looper before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks the button whose text is the string stringId. */
	static void clickButton(Activity activity, int stringId) {
		// The button is found by its text in the current locale, not by id. The first match in a
		// depth-first walk of the decor view wins.
		Button button = findButton(activity.getWindow().getDecorView(), activity.getString(stringId));
		assertNotNull(button);
		button.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Button findButton(View view, String text) {
		// contentEquals compares the text as a CharSequence, so a styled label still matches its
		// plain string.
		if (view instanceof Button && text.contentEquals(((Button) view).getText()))
			return (Button) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				Button b = findButton(((ViewGroup) view).getChildAt(i), text);
				if (b != null)
					return b;
			}
		return null;
	}

	/** Row position of a laid-out list. */
	static View row(ListView list, int position) {
		// The list builds its rows only in a layout pass, which idling lets run. Children hold
		// only the visible rows, so the position is shifted by the first visible one: position 5
		// with first visible 3 is child 2. A row off screen gives null.
		shadowOf(Looper.getMainLooper()).idle();
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	static boolean isSelectedLook(View row) {
		return shadowOf(row.getBackground()).getCreatedFromResId() == R.drawable.user_row_selected
				&& shadowOf(row.findViewById(R.id.userEdit).getBackground()).getCreatedFromResId() == R.drawable.user_edit_selected;
	}

	/** Runs SQL on the app's database file, as another connection. */
	static void exec(String sql) {
		DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication(), null);
		// A new connection is opened for each call and closed at once, so nothing stays open
		// between the helper and the screens.
		helper.getWritableDatabase().execSQL(sql);
		helper.close();
	}

	static int scalar(String sql) {
		// An empty result or a non-integer value makes parseInt throw, which fails the test.
		return Integer.parseInt(query(sql));
	}

	/** The first column of every row of sql, comma separated. */
	static String query(String sql) {
		DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication(), null);
		Cursor c = helper.getReadableDatabase().rawQuery(sql, null);
		StringBuilder out = new StringBuilder();
		// Rows are joined with commas, e.g. "S1L1,S1L2". No rows give an empty string.
		while (c.moveToNext())
			out.append(out.length() > 0 ? "," : "").append(c.getString(0));
		c.close();
		helper.close();
		return out.toString();
	}

	static String selectedUsers() {
		// Every selected user in key order, so two names mean the selection was not single.
		return query("select user_name from user where selectedUser = 1 order by _id");
	}
}

/*
 * Checks the branches behind the menu jobs. Each test puts the database into an edge state with
 * SQL through MenuJobsTest's helpers, builds one screen and reads its views, toasts, dialogs and
 * started Intents. Game results are faked with receiveResult and a KeyedPosition built by result,
 * so no game screen ever runs. The locale test swaps resources with a Robolectric qualifier.
 */
package cz.dorsator.merkur;

import static cz.dorsator.merkur.MenuJobsTest.clickButton;
import static cz.dorsator.merkur.MenuJobsTest.exec;
import static cz.dorsator.merkur.MenuJobsTest.next;
import static cz.dorsator.merkur.MenuJobsTest.openLevels;
import static cz.dorsator.merkur.MenuJobsTest.press;
import static cz.dorsator.merkur.MenuJobsTest.query;
import static cz.dorsator.merkur.MenuJobsTest.row;
import static cz.dorsator.merkur.MenuJobsTest.scalar;
import static cz.dorsator.merkur.MenuJobsTest.selectedUsers;
import static cz.dorsator.merkur.MenuJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.KeyedPosition;

/**
 * The rules and branches that the menu jobs rest on: user names, selection and reset, the unlock
 * rule of levels and sections, the "next" level, the tutorial's return, the Czech locale.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuRulesTest {

	@Before
	public void seed() {
		GameHarness.seed();
	}

	@Test
	public void playAndScoreAreLockedWithoutSelectedUser() {
		// With no selected user, both buttons show the locked toast and start nothing, so the
		// toast count is one per tap.
		exec("update user set selectedUser = 0");
		MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
		for (int button : new int[] { R.id.play_text, R.id.score_text }) {
			menu.findViewById(button).performClick();
			assertEquals(menu.getString(R.string.main_text_play_locked), ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(menu).getNextStartedActivity());
		}
		assertEquals(2, ShadowToast.shownToastCount());
	}

	@Test
	public void userNameRules() {
		exec("insert into user (user_name, selectedUser) values ('Alice', 0)");
		// a new user: an empty name asks for one, a taken name shows the toast and changes nothing
		ChangeUser create = changeUser(-10);
		clickButton(create, R.string.button_save);
		// The empty name is refused with a dialog titled notEmptyName, before any toast is shown.
		assertEquals(create.getString(R.string.notEmptyName), shadowOf(ShadowAlertDialog.getLatestDialog()).getTitle().toString());
		name(create, "Alice");
		clickButton(create, R.string.button_save);
		assertEquals(create.getString(R.string.newUserName), ShadowToast.getTextOfLatestToast());
		assertFalse(create.isFinishing());
		// Two rows remain and Default is still selected: the refused save wrote nothing.
		assertEquals(2, scalar("select count(*) from user"));
		assertEquals("Default", selectedUsers());

		// a rename to a taken name, confirmed, shows the toast and keeps both names
		ChangeUser rename = changeUser(1);
		// Position 1 is Alice. Renaming her to Default is confirmed first, then refused with the
		// second toast.
		name(rename, "Default");
		clickButton(rename, R.string.button_save);
		press((AlertDialog) ShadowAlertDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(rename.isFinishing());
		assertEquals("Default,Alice", query("select user_name from user order by _id"));

		// the same name closes at once
		ChangeUser same = changeUser(1);
		// With the name unchanged, save finishes without a dialog, and Alice keeps _id 2.
		clickButton(same, R.string.button_save);
		assertTrue(same.isFinishing());
		assertEquals("Alice", query("select user_name from user where _id = 2"));
	}

	@Test
	public void cancelDeleteAndBackKeepTheUser() {
		// Position 0 is Default.
		ChangeUser edit = changeUser(0);
		clickButton(edit, R.string.button_delete);
		// The negative button on the delete dialog keeps both the user and the screen.
		press((AlertDialog) ShadowAlertDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertFalse(edit.isFinishing());
		clickButton(edit, R.string.back);
		assertTrue(edit.isFinishing());
		ChangeUser cancel = changeUser(0);
		clickButton(cancel, R.string.button_cancel);
		assertTrue(cancel.isFinishing());
		assertEquals("Default", selectedUsers());
	}

	@Test
	public void resetClearsOnlyThatUsersResultsAndLayouts() {
		exec("insert into user (user_name, selectedUser) values ('Alice', 0)");
		// The user_levels rows get _id 1 for Default and 2 for Alice. The child rows below all
		// hang off row 1: component 1, its screw 1, the screwed part and the menu component.
		exec("insert into user_levels (userID, levelID, ts_score, tn_collected_nuts) values (1, 1, 10, 1)");
		exec("insert into user_levels (userID, levelID, ts_score, tn_collected_nuts) values (2, 1, 20, 1)");
		exec("insert into user_level_components (user_level_id, part_name) values (1, 'belt')");
		exec("insert into user_screw (user_part_id, tight) values (1, 1)");
		exec("insert into user_screwed_parts (screw_id, screwed_part_id) values (1, 1)");
		exec("insert into user_menu_components (user_level_id, part_type_id, partCount) values (1, 1, 2)");

		ChangeUser edit = changeUser(0);
		// A confirmed reset removes Default's level rows and everything linked to them. It keeps
		// Default itself and leaves Alice's row 2; the zero sum covers all four child tables.
		clickButton(edit, R.string.button_reset);
		press((AlertDialog) ShadowAlertDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(edit.isFinishing());
		assertEquals("Default,Alice", query("select user_name from user order by _id"));
		assertEquals("2", query("select userID from user_levels"));
		assertEquals(0, scalar("select (select count(*) from user_level_components) + (select count(*) from user_screw)"
				+ " + (select count(*) from user_screwed_parts) + (select count(*) from user_menu_components)"));
	}

	@Test
	public void userListAlwaysLeavesOneUserSelected() {
		exec("insert into user (user_name, selectedUser) values ('Alice', 0)");
		exec("update user set selectedUser = 0");
		// With no one selected, building the list selects the first row.
		ListOfUsers list = Robolectric.buildActivity(ListOfUsers.class).setup().get();
		assertEquals("Default", selectedUsers());
		assertTrue(MenuJobsTest.isSelectedLook(row((ListView) list.findViewById(R.id.ListView01), 0)));

		exec("delete from user");
		// With the user table empty, the list recreates Default and selects it, so it always has
		// at least one row.
		list = Robolectric.buildActivity(ListOfUsers.class).setup().get();
		assertEquals("Default", selectedUsers());
		assertEquals(1, ((ListView) list.findViewById(R.id.ListView01)).getAdapter().getCount());
	}

	@Test
	public void levelUnlocksWhenSectionNutsReachItsLimit() {
		// user 1: one nut in section 1 (S1L1) and two in section 2 (S2L1); user 2: five in section 1
		exec("insert into user (user_name, selectedUser) values ('Alice', 0)");
		// tt_time 1234 is shown as 02:03.4, in tenths of a second: 123.4 s is 2 min 3.4 s.
		exec("insert into user_levels (userID, levelID, ts_score, tt_time, tn_collected_nuts) values (1, 1, 70, 1234, 1)");
		exec("insert into user_levels (userID, levelID, tn_collected_nuts) values (1, 4, 2)");
		// Alice's five nuts are in section 1 but count only for her. The list opens for the
		// selected user, Default, who has one nut there.
		exec("insert into user_levels (userID, levelID, tn_collected_nuts) values (2, 2, 5)");
		ViewGroup block = openLevels(1).findViewById(R.id.levelBlock);

		assertEquals("1/1", text(block.getChildAt(0), R.id.progress));
		assertEquals("02:03.4", text(block.getChildAt(0), R.id.time));
		assertEquals("70", text(block.getChildAt(0), R.id.points));
		// S1L2: limit 1 = the section's nuts: open
		assertEquals(View.VISIBLE, block.getChildAt(1).findViewById(R.id.progress).getVisibility());
		assertEquals(View.GONE, block.getChildAt(1).findViewById(R.id.lockImage).getVisibility());
		assertTrue(block.getChildAt(1).performClick());
		// S1L3: limit 2, one nut to go
		assertEquals(View.VISIBLE, block.getChildAt(2).findViewById(R.id.lockImage).getVisibility());
		// Nuts to go = limit − section nuts = 2 − 1 = 1, and the locked row takes no tap.
		assertEquals("1", text(block.getChildAt(2), R.id.nutsToGo));
		assertFalse(block.getChildAt(2).performClick());
	}

	@Test
	public void lockedSectionShowsNutsToGoAndTakesNoTap() {
		// Raising S2L1's limit to 3 locks section 2. With one nut collected, its row shows 3 − 1 =
		// 2 to go.
		exec("update level_base set unlockLimit = 3 where levelName = 'S2L1'");
		exec("insert into user_levels (userID, levelID, tn_collected_nuts) values (1, 4, 1)");
		ViewGroup rows = Robolectric.buildActivity(ListOfSections.class).setup().get().findViewById(R.id.sectionScrollContainer);
		View locked = rows.getChildAt(1);
		assertEquals("2", text(locked, R.id.sectionLock));
		assertEquals(View.VISIBLE, locked.findViewById(R.id.lockImage).getVisibility());
		assertFalse(locked.performClick());
		assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.lockImage).getVisibility());
	}

	@Test
	public void nextStartsTheFollowingLevelOnlyWhenItIsUnlocked() {
		exec("insert into user_levels (userID, levelID, tn_collected_nuts) values (1, 1, 1)");
		LevelSelectActivity levels = openLevels(1);
		((ViewGroup) levels.findViewById(R.id.levelBlock)).getChildAt(0).performClick();
		press((AlertDialog) ShadowAlertDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
		Intent s1l1 = next(levels);
		// left without winning: nothing starts
		shadowOf(levels).receiveResult(s1l1, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(levels).getNextStartedActivity());
		// S1L1 won: S1L2 (limit 1, one nut in the section) starts
		shadowOf(levels).receiveResult(s1l1, Activity.RESULT_OK, result(s1l1, "S1L1"));
		Intent s1l2 = next(levels);
		assertEquals("S1L2", levelOf(s1l2));
		// S1L2 won without its nut: S1L3 (limit 2) stays locked
		shadowOf(levels).receiveResult(s1l2, Activity.RESULT_OK, result(s1l2, "S1L2"));
		assertNull(shadowOf(levels).getNextStartedActivity());
		// the section's last level has no next, though the next section's levels are open
		exec("update user_levels set tn_collected_nuts = 5");
		// With five nuts every limit is met, so only S1L3 being last in its section keeps anything
		// from starting.
		shadowOf(levels).receiveResult(s1l2, Activity.RESULT_OK, result(s1l2, "S1L3"));
		assertNull(shadowOf(levels).getNextStartedActivity());
	}

	@Test
	public void tutorialStartedWithoutLevelEndsWithNothingToStart() {
		Help help = Robolectric.buildActivity(Help.class).setup().get();
		clickButton(help, R.string.button_tutorial);
		TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class, next(help)).setup().get();
		VideoView video = tutorial.findViewById(R.id.play_video);
		// Completion is fired by hand through the shadow's listener, as the video would fire it at
		// its end. With no level asked for, the tutorial returns RESULT_CANCELED.
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		assertTrue(tutorial.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(tutorial).getResultCode());
	}

	@Test
	@Config(qualifiers = "cs")
	public void czechLocaleShowsCzechSectionNamesAndPages() {
		ViewGroup rows = Robolectric.buildActivity(ListOfSections.class).setup().get().findViewById(R.id.sectionScrollContainer);
		assertEquals("Začínáme s Merkurem", text(rows.getChildAt(0), R.id.sectionName));
		assertEquals("Pokračujeme", text(rows.getChildAt(1), R.id.sectionName));
		Help help = Robolectric.buildActivity(Help.class).setup().get();
		assertEquals("file:///android_asset/html_sources/help/help_cs.html",
				shadowOf((WebView) help.findViewById(R.id.hwv)).getLastLoadedUrl());
		About about = Robolectric.buildActivity(About.class).setup().get();
		assertEquals("file:///android_asset/html_sources/about/about_cs.html",
				shadowOf((WebView) about.findViewById(R.id.awv)).getLastLoadedUrl());
	}

	// --- helpers ---

	private static ChangeUser changeUser(int position) {
		// The "_id" extra is the user's list position: 0 is Default and 1 is Alice in these tests,
		// while -10 opens the screen for a new user.
		Intent intent = new Intent().putExtra("_id", position);
		// setClass gives the Intent its component, as a start from another screen would.
		intent.setClass(RuntimeEnvironment.getApplication(), ChangeUser.class);
		return Robolectric.buildActivity(ChangeUser.class, intent).setup().get();
	}

	private static void name(ChangeUser screen, String name) {
		((EditText) screen.findViewById(R.id.name)).setText(name);
	}

	/** What the game screen hands back when the player takes "next" after winning level. */
	private static Intent result(Intent game, String level) {
		// The new KeyedPosition keeps the played section and position and changes only the level
		// name.
		KeyedPosition played = (KeyedPosition) game.getSerializableExtra("levelDefinition");
		return new Intent().putExtra("levelDefinition",
				new KeyedPosition(level, played.getKey().getSecond(), played.getPosition()[0], played.getPosition()[1]));
	}

	private static String levelOf(Intent game) {
		return ((KeyedPosition) game.getSerializableExtra("levelDefinition")).getKey().getFirst();
	}
}

/*
 * Runs the app's real start-up under Robolectric and checks what it leaves in the database. Each
 * test builds the splash activity and waits on its loader thread. It then reads the tables through
 * MenuJobsTest's query and scalar helpers, which open their own connection to the same database
 * file. The three cases are a first start, a repeated start compared by row counts, and a start
 * after onUpgrade.
 */
package cz.dorsator.merkur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.DatabaseHelper;

/**
 * Starts the launcher as Android does: the splash seeds the database, opens the main menu after its
 * wait and finishes. Run alone, this is the app's start command (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void splashSeedsAndOpensMainMenu() throws Exception {
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		// join with a timeout returns after 20 seconds even if the loader is still running. A hung
		// loader then shows up as the failed assertions below, not as a hang.
		SplashScreen.getLoaderThread(splash).join(20000);

		// getNextStartedActivity takes the Intent off the shadow's queue. That same Intent then
		// builds MainMenu, as the system would.
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainMenu.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		MainMenu menu = Robolectric.buildActivity(MainMenu.class, next).setup().get();
		TextView user = menu.findViewById(R.id.current_user_name);
		assertEquals(menu.getString(R.string.user_name) + " Default", user.getText().toString());
		System.out.println("Main menu shows: " + user.getText());

		// The name and the selected flag are joined per row, so "Default:1" means exactly one
		// user, Default, and that user is selected.
		assertEquals("Default:1", MenuJobsTest.query("select user_name || ':' || selectedUser from user"));
		assertEquals(1, MenuJobsTest.scalar("select sound_on_of from params"));
		assertEquals("Starting with Merkur,Going further", MenuJobsTest.query("select section_name from sections_base order by _id"));
		assertEquals("S1L1,S1L2,S1L3,S2L1,S2L2,S2L3", MenuJobsTest.query("select levelName from level_base order by _id"));
		assertTrue(MenuJobsTest.scalar("select count(*) from part_types") > 0);
	}

	@Test
	public void secondStartSeedsNothingAgain() throws Exception {
		String[] tables = { "user", "params", "part_types", "sections_base", "level_base", "components_base",
				"screw_base", "screwed_parts_base", "menu_components_base" };
		start();
		// counts yields e.g. "user=1 params=1 ...". An equal string after the second start means
		// no table gained rows.
		String first = counts(tables);
		start();
		assertEquals(first, counts(tables));
	}

	@Test
	public void startAfterAnUpdateThatDropsTheTablesSeedsThemAnew() throws Exception {
		start();
		MenuJobsTest.exec("insert into user (user_name, selectedUser) values ('Alice', 0)");
		DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication(), null);
		// Going from version 1 to 2 runs the upgrade path on the seeded file. The single
		// "Default:1" row asserted after the next start shows Alice's row did not survive and the
		// tables were seeded again.
		helper.onUpgrade(helper.getWritableDatabase(), 1, 2);
		helper.close();
		start();
		assertEquals("Default:1", MenuJobsTest.query("select user_name || ':' || selectedUser from user"));
		assertEquals("S1L1,S1L2,S1L3,S2L1,S2L2,S2L3", MenuJobsTest.query("select levelName from level_base order by _id"));
	}

	private static void start() throws Exception {
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		SplashScreen.getLoaderThread(splash).join(20000);
		assertTrue(splash.isFinishing());
	}

	private static String counts(String[] tables) {
		StringBuilder out = new StringBuilder();
		for (String table : tables)
			out.append(table).append('=').append(MenuJobsTest.scalar("select count(*) from " + table)).append(' ');
		return out.toString();
	}
}

/*
 * Each test starts from a freshly seeded database: seed() rebuilds it through GameHarness and
 * opens a new SqliteLevelStore on it, so records, layouts and users added by one test never reach
 * the next. Results go in through store(key, score, nuts, tenths, parts) and come back through
 * GameRunTest.record as "score,time,parts,nuts" strings, one per record group. selectUser switches
 * the current user in the same database, which is how the per-user checks move between Default and
 * Eve.
 */
package cz.dorsator.merkur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;

import unnamed.ComponentState;
import unnamed.DatabaseHelper;
import unnamed.ElementInfo;
import unnamed.GameDatabase;
import unnamed.LevelKey;
import unnamed.PartSpec;
import unnamed.PartType;
import unnamed.SqliteLevelStore;
import unnamed.TimeFormatter;

/**
 * The rules under the results: the score formula, the four records, unlocking and "next", the
 * layout kept per user, and the clock's format. They run on the seeded database of the shipped
 * levels (all with par time 60 s; S1L1 par 0 parts, S1L2 par 1 part and unlock limit 1, S1L3 limit
 * 2, S2L1 limit 0).
 */
@RunWith(RobolectricTestRunner.class)
public class ResultsTest {
	/**
	 * A key pairs a level name with its section name; S2L1 lies in another section, so its nuts
	 * stay out of the first section's unlock count.
	 */
	static final LevelKey S1L1 = new LevelKey("S1L1", GameHarness.SECTION);
	static final LevelKey S1L2 = new LevelKey("S1L2", GameHarness.SECTION);
	static final LevelKey S1L3 = new LevelKey("S1L3", GameHarness.SECTION);
	static final LevelKey S2L1 = new LevelKey("S2L1", "Going further");

	SqliteLevelStore store;

	@Before
	public void seed() {
		// Seeding comes first, so the store opened below works on the shipped levels and the
		// Default user.
		GameHarness.seed();
		store = new SqliteLevelStore(new DatabaseHelper(RuntimeEnvironment.getApplication(), null));
	}

	@Test
	public void scoreIsNutsTimeAndPartsAgainstParWithAFloorOfOne() {
		// 409 a nut, 3 a tenth under par time (600 tenths), 67 a part under par count
		assertEquals(409 + 450 * 3, store.computeScore(S1L2, 1, 150, 1));
		// Worked: 2 × 409 + (600 − 10) × 3 + (1 − 0) × 67 = 818 + 1770 + 67 = 2655, one part under
		// S1L2's par of 1 adding; on S1L1, with par 0, two parts take 134 off.
		assertEquals(2 * 409 + 590 * 3 + 67, store.computeScore(S1L2, 2, 10, 0));
		assertEquals(409 + 450 * 3 - 2 * 67, store.computeScore(S1L1, 1, 150, 2));
		// below zero, and exactly zero, the score is 1
		assertEquals(1, store.computeScore(S1L1, 0, 900, 3));
		assertEquals(1, store.computeScore(S1L1, 0, 600, 0));
	}

	@Test
	public void eachRecordIsReplacedOnlyWhenBeaten() {
		// The arguments are score, nuts, time in tenths and parts, while each record reads back as
		// score, time, parts, nuts; the first run fills all four empty records.
		store.store(S1L2, 1000, 1, 300, 5);
		for (String group : new String[] { "ts", "tt", "tc", "tn" })
			assertEquals("1000,300,5,1", GameRunTest.record(group));

		// a run that only ties a record, and is worse in the rest, replaces nothing
		store.store(S1L2, 1000, 0, 400, 6);
		// ts keeps the highest score, tt the lowest time, tc the fewest parts and tn the most
		// nuts; the four runs here tie them in that order.
		store.store(S1L2, 900, 0, 300, 6);
		store.store(S1L2, 900, 0, 400, 5);
		store.store(S1L2, 900, 1, 400, 6);
		for (String group : new String[] { "ts", "tt", "tc", "tn" })
			assertEquals("1000,300,5,1", GameRunTest.record(group));

		// each run below beats exactly one record
		store.store(S1L2, 1200, 1, 400, 6);
		store.store(S1L2, 900, 1, 250, 6);
		store.store(S1L2, 800, 0, 500, 4);
		store.store(S1L2, 700, 2, 600, 9);
		// A replaced record stores the whole winning run, so ts now carries that run's 400 tenths,
		// 6 parts and 1 nut too.
		assertEquals("1200,400,6,1", GameRunTest.record("ts"));
		assertEquals("900,250,6,1", GameRunTest.record("tt"));
		assertEquals("800,500,4,0", GameRunTest.record("tc"));
		assertEquals("700,600,9,2", GameRunTest.record("tn"));
	}

	@Test
	public void aSavedLayoutWithoutResultsTakesTheFirstResultInAllFour() {
		store.saveLayout(S1L2, Collections.emptySet(), Collections.emptyMap());
		// Saving a layout alone creates the user's row with its score still null; the first result
		// then fills that same row instead of adding a second.
		assertEquals(1, GameRunTest.count("select count(*) from user_levels where ts_score is null"));
		store.store(S1L2, 500, 1, 200, 3);
		assertEquals(1, GameRunTest.count("select count(*) from user_levels"));
		for (String group : new String[] { "ts", "tt", "tc", "tn" })
			assertEquals("500,200,3,1", GameRunTest.record(group));
	}

	@Test
	public void nextOpensWhenTheSectionsNutsReachItsUnlockLimit() {
		// Nothing stored yet: the section holds 0 nuts against S1L2's unlock limit of 1.
		assertFalse(store.isNextLevelUnlocked(S1L1));
		// nuts of another section or of another user do not count
		store.store(S2L1, 900, 2, 100, 3);
		assertFalse(store.isNextLevelUnlocked(S1L1));
		selectUser("Eve");
		store.store(S1L1, 900, 1, 100, 3);
		selectUser("Default");
		assertFalse(store.isNextLevelUnlocked(S1L1));

		// One nut on S1L1 for the current user reaches that limit.
		store.store(S1L1, 900, 1, 100, 3);
		assertTrue(store.isNextLevelUnlocked(S1L1));
		// S1L3 needs 2 nuts in the section; the last level has no next
		assertFalse(store.isNextLevelUnlocked(S1L2));
		// S1L1 and S1L2 now hold one nut each, 2 in the section, meeting S1L3's limit of 2.
		store.store(S1L2, 900, 1, 100, 3);
		assertTrue(store.isNextLevelUnlocked(S1L2));
		assertFalse(store.isNextLevelUnlocked(S1L3));
	}

	@Test
	public void theSavedLayoutIsThatUsersOnly() {
		PartType belt = new PartType("belt_05_red", false, false);
		Set<PartSpec> layout = new LinkedHashSet<PartSpec>();
		// The rotation goes in as a float, so it is read back within 1e-5 of π/2 rather than
		// exactly.
		layout.add(new ComponentState("mine", belt, 100, 200, (float) Math.PI / 2, true));
		store.saveLayout(S1L1, layout, Collections.singletonMap(belt, 1));

		ElementInfo saved = store.getInfo(S1L1);
		PartSpec part = saved.getParts().iterator().next();
		assertEquals(1, saved.getParts().size());
		assertEquals("mine", part.getName());
		assertEquals(100, part.getPosX(), 0);
		assertEquals(200, part.getPosY(), 0);
		assertEquals(Math.PI / 2, part.getRotation(), 1e-5);
		assertEquals(Collections.singletonMap(belt, 1), saved.getPartCounts());

		selectUser("Eve");
		// Another user sees the level's own layout and panel, 3 parts and 2 belts, not what the
		// first user saved.
		ElementInfo base = store.getInfo(S1L1);
		assertEquals(3, base.getParts().size());
		Map<?, ?> panel = base.getPartCounts();
		assertEquals(2, panel.get(belt));
	}

	@Test
	public void theClockShowsMinutesSecondsAndTenths() {
		// The argument counts tenths of a second: 1234 tenths is 123.4 s, two minutes and 3.4 s.
		assertEquals("00:00.0", TimeFormatter.formatTime(0));
		assertEquals("00:01.4", TimeFormatter.formatTime(14));
		assertEquals("01:00.0", TimeFormatter.formatTime(600));
		assertEquals("02:03.4", TimeFormatter.formatTime(1234));
	}

	/** Selects the user of that name, adding it if needed, as the user list does. */
	static void selectUser(String name) {
		Activity host = Robolectric.buildActivity(Activity.class).get();
		GameDatabase db = new GameDatabase(host);
		db.open();
		// Every user is deselected first, so afterwards at most the chosen one is selected.
		db.deselectUsers();
		if (db.findUserByName(name).getCount() == 0) {
			db.addUser(name);
		} else {
			android.database.Cursor user = db.findUserByName(name);
			user.moveToFirst();
			// An existing user is selected by the "_id" column of its name lookup.
			db.selectUser(user.getInt(user.getColumnIndex("_id")));
		}
		db.close();
	}
}

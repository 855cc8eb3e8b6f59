/*
 * Plays levels end to end through GameHarness. Each test seeds the database, opens a level, and
 * reaches the editor, the run and the result or prompt board through the activity's fields
 * levelScene, menuScene and menuController. It then taps HUD buttons and board slots.
 * screwRedBeltToAnchor is the shared step that places and screws a red belt on S2L3. Assertions
 * read physics bodies, the run's info counters, the sounds' stream ids and the user_levels rows.
 * Within a test the order of taps matters, because what each board slot does depends on which
 * prompt the previous tap opened.
 */
package cz.dorsator.merkur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.badlogic.gdx.math.Vector2;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.BallPart;
import unnamed.ConnectedPart;
import unnamed.ContainerNode;
import unnamed.CounterItem;
import unnamed.DatabaseHelper;
import unnamed.DraggableBody;
import unnamed.GameScene;
import unnamed.GameScreen;
import unnamed.Hole;
import unnamed.ProxyImpactListener;
import unnamed.KeyedPosition;
import unnamed.LevelMenu;
import unnamed.LinkBody;
import unnamed.MenuScreen;
import unnamed.PartKind;
import unnamed.PartType;
import unnamed.Screw;
import unnamed.Sound;
import unnamed.SoundButton;
import unnamed.TimeFormatter;
import unnamed.TouchArea;
import unnamed.Widget;

/**
 * The game screen as a player runs it: the contraption runs, the level is won or lost,
 * the player leaves or resets, and the layout is kept. Levels come from the shipped levels.plist:
 * S2L3 (two balls rolling off fixed ramps over two nuts into two ends, a fixed anchor and a red
 * belt with two screws in the panel), S1L1 (one ball falls through its nut into its end) and S1L2
 * (the ball falls past everything).
 */
@RunWith(RobolectricTestRunner.class)
public class GameRunTest {
	static final String SECTION2 = "Going further";
	/**
	 * The panel's counts and the parts' types are compared against this value, and the cycle
	 * menu's items are looked up by its toString.
	 */
	static final PartType RED_BELT = new PartType("belt_04_red", false, false);

	GameHarness g;

	@Before
	public void seed() {
		GameHarness.seed();
	}

	@Test
	public void runTheContraption() throws Exception {
		g = GameHarness.open("S2L3", SECTION2, 480, 800);
		GameScreen editor = editor();
		GameScene sim = sim();
		ConnectedPart red = screwRedBeltToAnchor();
		DraggableBody ramp = part(editor, "ramp1");
		// The copy fixes the reference point, so later movement of the body cannot shift it.
		Vector2 rampAt = ramp.getBody().getPosition().cpy();
		// The belt is later placed with its centre at x 272. Its hole -0.75 body units is 0.75 ×
		// 128 = 96 scene units to the left, at 176, and that is where the screw sits.
		Vector2 screwAt = new Vector2(176, 600).scl(1 / 128f);

		g.tapHud(button(editor.menu, "centerButton"));
		assertSame(sim, g.engine().getScene().getScreen());
		assertTrue(sim.isRunning());
		GameHarness.idle(1000);
		// gravity: the balls fall and the screwed red belt swings about its screw; fixed parts stay
		for (BallPart ball : sim.movables)
			assertTrue(ball.getProxyBody().getPosition().y > 100 / 128f);
		// ball1 starts at y 60/128 (checked after the return to the editor), and y grows as a ball
		// falls, so y above 100/128 means it has dropped.
		assertTrue(Math.abs(red.getProxyBody().getAngle()) > 0.05f);
		// The belt's local point (-0.75, 0) must stay within 0.02 body units of the screw while
		// the belt turns about it.
		assertTrue(red.getProxyBody().getWorldPoint(new Vector2(-0.75f, 0)).dst(screwAt) < 0.02f);
		assertTrue(ramp.getProxyBody().getPosition().epsilonEquals(rampAt, 1e-4f));
		assertTrue(played(sim.impactSound));

		// centre pauses and resumes: nothing moves and the clock stands while paused
		g.tapHud(button(sim.menu, "centerButton"));
		assertFalse(sim.isRunning());
		float y = sim.movables.get(0).getProxyBody().getPosition().y;
		int time = sim.info.getTenths();
		GameHarness.idle(500);
		// A delta of 0 demands the exact same y, so not even a tiny step may run while paused.
		assertEquals(y, sim.movables.get(0).getProxyBody().getPosition().y, 0);
		assertEquals(time, sim.info.getTenths());
		g.tapHud(button(sim.menu, "centerButton"));
		assertTrue(sim.isRunning());

		// left asks whether to leave (no goes back to the run), right returns to the editor as built
		g.tapHud(button(sim.menu, "leftButton"));
		// The board's slot 1 answers no to this prompt, so the run goes on before the right button
		// is tapped.
		assertEquals(g.activity.getString(R.string.er_leave), text(board().messageText));
		g.tapHud(slot(1));
		g.tapHud(button(sim.menu, "rightButton"));
		assertSame(editor, g.engine().getScene().getScreen());
		assertFalse(sim.isRunning());
		// The run moves only the proxy bodies. The editor's own belt body is still at (272, 600),
		// its screw is still attached, and ball1 is still at its start.
		assertTrue(red.getBody().getPosition().epsilonEquals(new Vector2(272, 600).scl(1 / 128f), 1e-3f));
		assertTrue(red.getHole("-0.75").isAttached());
		assertEquals(60 / 128f, part(editor, "ball1").getBody().getPosition().y, 1e-4f);

		// the run again, to its end: each nut collected once, each ball lands in its end
		g.tapHud(button(editor.menu, "centerButton"));
		// This waits up to 80 × 100 ms, 8 s of Robolectric time, for the run to finish.
		for (int i = 0; i < 80 && !sim.isFinished(); i++)
			GameHarness.idle(100);
		assertTrue(sim.isFinished());
		for (BallPart ball : sim.movables)
			assertTrue(ball.isLanded());
		assertEquals(2, sim.info.getProgress());
		assertEquals("2/2", text(GameHarness.get(sim.info, "progressLabel")));
		assertTrue(played((Sound) GameHarness.get(sim.info, "munchSound")));
		assertTrue(played(sim.endSound));
		// the clock counts tenths: the balls take about three seconds
		int tenths = sim.info.getTenths();
		// The accepted range is 25 to 45 tenths, that is 2.5 s to 4.5 s.
		assertTrue("tenths " + tenths, tenths >= 25 && tenths <= 45);
		assertEquals(TimeFormatter.formatTime(tenths), text(GameHarness.get(sim.info, "countLabel")));
	}

	@Test
	public void impactSoundIsAsLoudAsThePartsMeet() throws Exception {
		g = GameHarness.open("S2L3", SECTION2, 480, 800);
		ConnectedPart red = screwRedBeltToAnchor();
		g.tapHud(button(editor().menu, "centerButton"));
		GameScene sim = sim();
		BallPart ball = sim.movables.get(0);
		// The listener is built directly so that onBegin can be called with chosen velocities,
		// without waiting for a real contact.
		ProxyImpactListener rule = new ProxyImpactListener(sim.impactSound, PartKind.BALL, PartKind.PART);

		// moving together they touch without a sound; head-on at 5 m/s each they meet at 10 m/s
		ball.getProxyBody().setLinearVelocity(3, 4);
		// Both bodies move at (3, 4), so their relative speed is 0 and the volume stays 0.
		red.getProxyBody().setLinearVelocity(3, 4);
		rule.onBegin(ball, red);
		assertEquals(0f, (Float) GameHarness.get(sim.impactSound, "leftVolume"), 1e-6f);
		// The bodies now move at (3, 4) and (-3, -4). Their relative velocity is (6, 8) with
		// magnitude 10, and the expected volume is 10 divided by standard gravity, about 1.0197.
		red.getProxyBody().setLinearVelocity(-3, -4);
		rule.onBegin(ball, red);
		assertEquals(10 / 9.80665f, (Float) GameHarness.get(sim.impactSound, "leftVolume"), 1e-4f);
	}

	@Test
	public void winStoresTheRecordAndNextStartsTheNextLevel() throws Exception {
		// This is the level list for user 1 in section 1, the first section seeded.
		ActivityController<LevelSelectActivity> list = Robolectric.buildActivity(LevelSelectActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), LevelSelectActivity.class)
						.putExtra("userID", 1).putExtra("sectionID", 1)).setup();
		LevelSelectActivity levels = list.get();
		ViewGroup rows = levels.findViewById(R.id.levelBlock);
		// Row 1 is S1L2, which still needs one nut before it opens.
		assertEquals("1", text(rows.getChildAt(1), R.id.nutsToGo));

		// S1L1 from the level list (no tutorial), then Start: the ball falls through the nut into the end
		rows.getChildAt(0).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The dialog's negative button declines the tutorial. Idling lets the queued click work
		// run, so the start intent is recorded before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(levels).getNextStartedActivity();
		// The list is paused while the game covers it, and resumed later so its rows reload.
		list.pause();
		KeyedPosition level = (KeyedPosition) started.getSerializableExtra("levelDefinition");
		// The game is opened with the same level key and size that the list put into its intent.
		g = GameHarness.open(level.getKey().getFirst(), level.getKey().getSecond(), level.getPosition()[0], level.getPosition()[1]);
		g.tapHud(button(editor().menu, "centerButton"));
		GameScene sim = sim();
		for (int i = 0; i < 60 && !sim.isFinished(); i++)
			GameHarness.idle(100);

		// the result board: the time, the nuts and the score (one nut, no part placed, par 60 s)
		LevelMenu board = board();
		int tenths = sim.info.getTenths();
		// The expected score is 409 plus 3 for each tenth under 600 tenths. For example, 30 tenths
		// gives 409 + 570 × 3 = 2119.
		int score = 409 + (600 - tenths) * 3;
		assertTrue((Boolean) GameHarness.get(board, "isShowing"));
		assertEquals(TimeFormatter.formatTime(tenths), text(board.firstValueText));
		assertEquals("1", text(board.secondValueText));
		assertEquals("" + score, text(board.thirdValueText));
		// the first result fills all four records (best score, time, fewest parts, most nuts)
		for (String group : new String[] { "ts", "tt", "tc", "tn" })
			assertEquals(score + "," + tenths + ",3,1", record(group));

		// the nut opened S1L2, so "next" shows; it returns to the level list, which starts S1L2
		assertTrue(((Widget) board.slot3.container).isVisible());
		// On a win, slot 3 is next.
		g.tapHud(slot(3));
		assertTrue(g.activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(g.activity).getResultCode());
		// The game's result is handed to the list by hand, and the list answers by starting the
		// next level.
		shadowOf(levels).receiveResult(started, Activity.RESULT_OK, shadowOf(g.activity).getResultIntent());
		Intent next = shadowOf(levels).getNextStartedActivity();
		assertEquals("S1L2", ((KeyedPosition) next.getSerializableExtra("levelDefinition")).getKey().getFirst());

		// the level list shows the record and S1L2 open; the score list counts it
		list.resume();
		assertEquals("1/1", text(rows.getChildAt(0), R.id.progress));
		assertEquals(TimeFormatter.formatTime(tenths), text(rows.getChildAt(0), R.id.time));
		assertEquals("" + score, text(rows.getChildAt(0), R.id.points));
		// nutsToGo is hidden once S1L2 is open.
		assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.nutsToGo).getVisibility());
		// A separate Score activity reads the same database, so its first rank row shows the new
		// score.
		ListView rank = Robolectric.buildActivity(Score.class).setup().get().findViewById(R.id.list_of_rank);
		View first = rank.getAdapter().getView(0, null, rank);
		assertEquals("" + score, text(first, R.id.rank_row));
	}

	@Test
	public void loseStoresNothingAndPlaysAgainOrLeaves() throws Exception {
		g = GameHarness.open("S1L2", GameHarness.SECTION, 480, 800);
		GameScene sim = sim();
		g.tapHud(button(editor().menu, "centerButton"));
		for (int i = 0; i < 60 && !sim.isFinished(); i++)
			GameHarness.idle(100);

		LevelMenu board = board();
		BallPart ball = sim.movables.get(0);
		assertTrue(ball.isOutside());
		assertFalse(ball.isLanded());
		assertTrue(board.messageText.isVisible());
		assertEquals(g.activity.getString(R.string.er_completed), text(board.messageText));
		assertFalse(board.thirdValueText.isVisible());
		assertFalse(((Widget) board.slot3.container).isVisible());
		// A lost run writes no score, so no user_levels row has ts_score set.
		assertEquals(0, count("select count(*) from user_levels where ts_score is not null"));

		// play again: the ball is back on top, the clock starts from zero at one tenth a tenth
		g.tapHud(slot(1));
		assertTrue(sim.isRunning());
		assertFalse(ball.isOutside());
		// The ball must be back near its start height, within 0.05 body units of 80/128.
		assertEquals(80 / 128f, ball.getProxyBody().getPosition().y, 0.05f);
		GameHarness.idle(1000);
		// One second of Robolectric time should give 9 to 11 tenths on the clock.
		assertTrue("tenths " + sim.info.getTenths(), sim.info.getTenths() >= 9 && sim.info.getTenths() <= 11);
		for (int i = 0; i < 60 && !sim.isFinished(); i++)
			GameHarness.idle(100);
		assertTrue(sim.isFinished());

		// leave: back to the level list, which starts nothing
		g.tapHud(slot(2));
		assertTrue(g.activity.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(g.activity).getResultCode());
	}

	@Test
	public void leavePromptAndEditorReset() throws Exception {
		g = GameHarness.open("S2L3", SECTION2, 480, 800);
		GameScreen editor = editor();
		GameScene sim = sim();
		int baseParts = editor.getAttached().size();
		ConnectedPart red = screwRedBeltToAnchor();
		// Screwing adds two attached parts, the belt and its screw.
		assertEquals(baseParts + 2, editor.getAttached().size());

		// the menu button asks to reset; yes rebuilds the base layout and the panel counts
		int heard = ((List<?>) GameHarness.get(editor, "listeners")).size();
		g.tapHud(button(editor.menu, "rightButton"));
		assertEquals(g.activity.getString(R.string.er_quit), text(board().messageText));
		// Slot 3 answers yes to the reset prompt.
		g.tapHud(slot(3));
		assertEquals(baseParts, editor.getAttached().size());
		assertFalse(editor.getAttached().contains(red));
		assertEquals(Integer.valueOf(1), editor.partsPanel.getValues().get(RED_BELT));
		// The reset puts the panel back to the level's stock of one red belt and two screws.
		assertEquals(Integer.valueOf(2), editor.partsPanel.getValues().get(Screw.TYPE));
		assertEquals("each panel item is heard once", heard, ((List<?>) GameHarness.get(editor, "listeners")).size());
		assertTrue(editor.isRunning());

		// the leave prompt during a run: it holds the run, no lets it go on as it was
		g.tapHud(button(editor.menu, "centerButton"));
		GameHarness.idle(300);
		g.tapHud(button(sim.menu, "leftButton"));
		float y = sim.movables.get(0).getProxyBody().getPosition().y;
		GameHarness.idle(300);
		// The leave prompt holds the run, so the ball's y must not change at all while the prompt
		// shows.
		assertEquals(y, sim.movables.get(0).getProxyBody().getPosition().y, 0);
		g.tapHud(slot(1));
		assertFalse((Boolean) GameHarness.get(board(), "isShowing"));
		assertTrue(sim.isRunning());
		GameHarness.idle(200);
		// y grows as the ball falls, so a larger y shows the run went on after no.
		assertTrue(sim.movables.get(0).getProxyBody().getPosition().y > y);

		// yes leaves for the level list
		g.tapHud(button(sim.menu, "leftButton"));
		// Slot 3 answers yes to the leave prompt.
		g.tapHud(slot(3));
		assertTrue(g.activity.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(g.activity).getResultCode());
	}

	@Test
	public void boardMakesTheHudWhenNoneIsSet() throws Exception {
		g = GameHarness.open("S1L1", GameHarness.SECTION, 480, 800);
		TouchArea camera = g.engine().getEngineOptions().getCamera();
		// With no HUD scene on the camera, showMenu must create one to attach the board to.
		camera.setScene(null);
		g.activity.showMenu(3);
		assertTrue(camera.getScene().hasChild(board().container));
		g.tapHud(slot(1));
		// Slot 1 closes the board and takes it off the HUD again.
		assertFalse(camera.getScene().hasChild(board().container));
	}

	@Test
	public void theLayoutIsKeptForItsUser() throws Exception {
		g = GameHarness.open("S2L3", SECTION2, 480, 800);
		screwRedBeltToAnchor();
		// The activity is torn down fully before reopening, so the layout seen next comes from
		// storage and not from this instance.
		g.controller.pause().stop().destroy();

		g = GameHarness.open("S2L3", SECTION2, 480, 800);
		GameScreen editor = editor();
		ConnectedPart red = null;
		for (DraggableBody part : editor.getAttached())
			if (RED_BELT.equals(part.getPartType()))
				red = (ConnectedPart) part;
		assertNotNull(red);
		assertTrue(red.getBody().getPosition().epsilonEquals(new Vector2(272, 600).scl(1 / 128f), 1e-3f));
		assertEquals(0, red.getBody().getAngle(), 1e-4f);
		// The fixed ramp keeps its angle of -20 degrees.
		assertEquals(-Math.toRadians(20), part(editor, "ramp1").getBody().getAngle(), 1e-4);
		Hole screwed = red.getHole("-0.75");
		assertTrue(screwed.isAttached());
		// The screw must join the belt's hole -0.75 to the anchor's hole -0.5.
		assertTrue(screwed.getScrew().getAllHoles().contains(((ConnectedPart) part(editor, "anchor1")).getHole("-0.5")));
		// The panel counts reflect the stored layout: no red belt is left, and one of the two
		// screws is in use.
		assertEquals(Integer.valueOf(0), editor.partsPanel.getValues().get(RED_BELT));
		assertEquals(Integer.valueOf(1), editor.partsPanel.getValues().get(Screw.TYPE));
		g.controller.pause().stop().destroy();

		// another user gets the level's base layout
		ResultsTest.selectUser("Eve");
		g = GameHarness.open("S2L3", SECTION2, 480, 800);
		for (DraggableBody part : editor().getAttached())
			assertFalse(RED_BELT.equals(part.getPartType()) || Screw.TYPE.equals(part.getPartType()));
		// The panel again offers the red belt that the base layout does not place.
		assertEquals(Integer.valueOf(1), editor().partsPanel.getValues().get(RED_BELT));
	}

	// --- helpers ---

	/**
	 * Shows the panel, takes its red belt, drags it by small steps (as a finger moves) so that it
	 * overlaps the fixed anchor of S2L3 by three holes, and screws it at its hole "-0.75".
	 */
	ConnectedPart screwRedBeltToAnchor() throws Exception {
		GameScreen editor = editor();
		g.tapHud((ContainerNode) editor.partsPanel.getChild(6));
		// The next step taps an item of the cycle menu, so its items must be showing after this
		// tap and the 700 ms wait.
		GameHarness.idle(700);
		Map<?, ?> items = (Map<?, ?>) GameHarness.get(GameHarness.get(editor.partsPanel, "cycleMenu"), "items");
		// The cycle menu keys its items by the type's string.
		g.tapHud((ContainerNode) ((CounterItem) items.get(RED_BELT.toString())).container);
		// The belt taken from the panel becomes the editor's focus.
		ConnectedPart red = (ConnectedPart) editor.focus;
		Vector2 at = red.getBody().getPosition();
		// Body positions are in scene units divided by 128, so they are scaled back before the
		// camera maps them to pixels.
		float[] from = g.screenOfScene(new float[] { at.x * 128, at.y * 128 });
		float[] to = g.screenOfScene(new float[] { 272, 600 });
		long t = SystemClock.uptimeMillis();
		g.engine().onTouch(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from[0], from[1], 0));
		// The drag moves at most 4 pixels per step. For example, a 100 pixel drag is sent as 25
		// moves, with 50 ms of idling before each move.
		int steps = (int) Math.ceil(Math.hypot(to[0] - from[0], to[1] - from[1]) / 4);
		for (int i = 1; i <= steps; i++) {
			GameHarness.idle(50);
			g.engine().onTouch(MotionEvent.obtain(t, t + 50 * i, MotionEvent.ACTION_MOVE,
					from[0] + (to[0] - from[0]) * i / steps, from[1] + (to[1] - from[1]) * i / steps, 0));
		}
		// The finger is held still for 300 ms before it lifts.
		GameHarness.idle(300);
		g.engine().onTouch(MotionEvent.obtain(t, t + 50 * steps + 300, MotionEvent.ACTION_UP, to[0], to[1], 0));
		GameHarness.idle(100);
		// The hole must already be enabled for the screw tap to take effect, so the overlap is
		// checked first.
		assertTrue(((LinkBody) red.getHole("-0.75").container).isEnabled());
		g.tapScene((ContainerNode) red.getHole("-0.75").container);
		assertTrue(red.getHole("-0.75").isAttached());
		return red;
	}

	GameScreen editor() throws Exception {
		return (GameScreen) GameHarness.get(g.activity, "levelScene");
	}

	GameScene sim() throws Exception {
		return (GameScene) GameHarness.get(g.activity, "menuScene");
	}

	LevelMenu board() throws Exception {
		return (LevelMenu) GameHarness.get(g.activity, "menuController");
	}

	ContainerNode slot(int n) throws Exception {
		// The board's buttons are its fields slot1, slot2 and slot3.
		return (ContainerNode) ((SoundButton) GameHarness.get(board(), "slot" + n)).container;
	}

	static ContainerNode button(MenuScreen bar, String name) throws Exception {
		return (ContainerNode) ((SoundButton) GameHarness.get(bar, name)).container;
	}

	static DraggableBody part(GameScreen editor, String id) {
		for (DraggableBody part : editor.getAttached())
			if (id.equals(part.getAttribute("ID", String.class)))
				return part;
		return null;
	}

	/** A sound was played once its pool handed it a stream. */
	static boolean played(Sound sound) throws Exception {
		// A sound counts as played once its streamId is no longer 0.
		return (Integer) GameHarness.get(sound, "streamId") != 0;
	}

	static String text(Object label) throws Exception {
		return (String) GameHarness.get(label, "text");
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static SQLiteDatabase db() {
		// Each call opens a new helper and takes its readable database.
		return new DatabaseHelper(RuntimeEnvironment.getApplication(), null).getReadableDatabase();
	}

	static int count(String sql) {
		// The query must return a row with an integer in its first column, such as a count.
		Cursor c = db().rawQuery(sql, null);
		c.moveToFirst();
		return c.getInt(0);
	}

	/** One record group of the only user_levels row: score,time,used components,collected nuts. */
	static String record(String group) {
		// The group name prefixes each of the four column names, and only the first row of
		// user_levels is read.
		Cursor c = db().rawQuery("select " + group + "_score, " + group + "_time, " + group + "_used_components, "
				+ group + "_collected_nuts from user_levels", null);
		assertTrue(c.moveToFirst());
		return c.getInt(0) + "," + c.getInt(1) + "," + c.getInt(2) + "," + c.getInt(3);
	}
}

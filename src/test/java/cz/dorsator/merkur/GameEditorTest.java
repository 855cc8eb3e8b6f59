/*
 * Drives the real game activity under Robolectric through GameHarness, opening a level by name and
 * section with the sizes 480 and 800, then sending screen-pixel touches and waiting with
 * GameHarness.idle for set times. Each test asserts on the parts attached to the screen, the
 * panel's counters and labels, the camera's centre and zoom, and the dialogs and toasts shown.
 * Private fields are read by name through GameHarness.get, so renaming such a field breaks these
 * tests. Layouts saved with SqliteLevelStore before open replace the level's own parts.
 */
package cz.dorsator.merkur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import unnamed.ComponentState;
import unnamed.ConnectedPart;
import unnamed.ContainerNode;
import unnamed.CounterItem;
import unnamed.DatabaseHelper;
import unnamed.DraggableBody;
import unnamed.GameScreen;
import unnamed.Hole;
import unnamed.KeyedPosition;
import unnamed.LevelKey;
import unnamed.MediaVoice;
import unnamed.PartType;
import unnamed.Screw;
import unnamed.SqliteLevelStore;
import unnamed.TouchArea;
import unnamed.TouchNode;
import unnamed.Widget;

/**
 * The game screen as the editor: load a level, look around, take parts from the panel,
 * move and turn them, screw and unscrew them, and remove them, by touches at screen pixels.
 */
@RunWith(RobolectricTestRunner.class)
public class GameEditorTest {
	/**
	 * Section name of the S2 levels; BELT and ARROW are the panel item keys used below.
	 */
	private static final String S2 = "Going further";
	private static final String BELT = "belt_05_red-0-0";
	private static final String ARROW = "arrow-0-0";

	/**
	 * Replaced by every open call, so a test that opens twice reads the second activity.
	 */
	private GameHarness g;
	private GameScreen screen;

	@Before
	public void setUp() {
		// A phone that reports several fingers, so the engine gets a multi-touch controller.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH, true);
		GameHarness.seed();
	}

	// ---- 1. Load a level ----

	@Test
	public void loadsTheLevelWithPanelBarSoundAndFittedCamera() throws Exception {
		open("S1L1", GameHarness.SECTION);

		// The loading spinner is the latest dialog; it must have been dismissed once loading
		// ended, and the activity keeps running.
		ProgressDialog spinner = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals(g.activity.getString(R.string.level_loader_text), shadowOf(spinner).getMessage().toString());
		assertTrue(shadowOf(spinner).hasBeenDismissed());
		assertFalse(g.activity.isFinishing());

		assertEquals(new HashSet<Object>(Arrays.asList("ball1", "nut1", "end1")), ids());
		// Compares key order, not just contents: the panel lists the belt first, then the arrow.
		assertEquals(Arrays.asList(BELT, ARROW), Arrays.asList(items().keySet().toArray()));
		assertEquals(2, item(BELT).count);
		assertEquals("Inf", text(GameHarness.get(item(ARROW), "label")));
		assertEquals("3", screwsLeft());
		assertEquals(g.activity.getString(R.string.back), GameHarness.get(screen.menu, "leftLabel"));
		assertEquals(g.activity.getString(R.string.menu), GameHarness.get(screen.menu, "rightLabel"));
		assertEquals(g.activity.getString(R.string.start), GameHarness.get(screen.menu, "centerLabel"));
		assertNotNull(g.engine().getSoundManager());
		assertNull(g.engine().getMusicManager());

		TouchArea camera = camera();
		// The zoom fits 480 + 128 by 800 + 128 scene units into the camera on both axes; for a 480
		// x 800 camera that is min(0.789, 0.862) = 0.789.
		float fit = Math.min(camera.getWidth() / (480 + 128), camera.getHeight() / (800 + 128));
		assertEquals(fit, camera.getScale(), 1e-4);
		// The camera starts centred on the middle of 480 x 800.
		assertEquals(240, camera.getCenterX(), 1e-3);
		assertEquals(400, camera.getCenterY(), 1e-3);
	}

	@Test
	public void soundAndMusicOnlyWithTheSoundSettingOn() throws Exception {
		// A device plays the level's music file; Robolectric's player needs to be told of it.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		open("S2L1", S2);
		MediaVoice music = (MediaVoice) GameHarness.get(g.activity, "music");
		assertTrue(music.mediaPlayer.isPlaying());
		assertTrue(music.mediaPlayer.isLooping());
		assertNotNull(screen.impactSound);

		// Writing sound = false to the config preferences before reopening turns off sound
		// effects, music and the impact sound together.
		RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).edit().putBoolean("sound", false).commit();
		open("S2L1", S2);
		assertFalse(g.activity.isFinishing());
		assertNull(g.engine().getSoundManager());
		assertNull(g.engine().getMusicManager());
		assertNull(GameHarness.get(g.activity, "music"));
		assertNull(screen.impactSound);
	}

	@Test
	public void aLevelThatCannotBeReadShowsItsMessageAndOkEndsTheScreen() throws Exception {
		// started with a level that the database does not hold, or without the level extra
		for (Intent intent : new Intent[] { new Intent().putExtra("levelDefinition",
				new KeyedPosition("No such level", GameHarness.SECTION, 480, 800)), new Intent() }) {
			// setup() takes the activity through create, start and resume, so the failed load
			// happens as it would on a real start.
			MerkurGameActivity game = Robolectric.buildActivity(MerkurGameActivity.class, intent).setup().get();
			GameHarness.idle(1000);
			AlertDialog message = (AlertDialog) ShadowAlertDialog.getLatestDialog();
			assertEquals(game.getString(R.string.level_load_failed), shadowOf(message).getMessage().toString());
			assertTrue(message.isShowing());
			assertFalse(game.isFinishing());
			// The activity stays open until the dialog's OK button is pressed.
			MenuJobsTest.press(message, DialogInterface.BUTTON_POSITIVE);
			assertTrue(game.isFinishing());
		}
	}

	// ---- 2. Look around ----

	@Test
	public void oneFingerPansAndTwoFingersZoom() throws Exception {
		open("S1L1", GameHarness.SECTION);
		TouchArea camera = camera();
		float fit = camera.getScale();

		// Dragging one finger 100 px up raises the centre y by 100 / zoom scene units, about 127
		// at zoom 0.789.
		gesture(new float[] { 40, 300 }, new float[] { 40, 200 }, 50);
		GameHarness.idle(2000);
		assertEquals(400 + 100 / fit, camera.getCenterY(), 1);
		assertEquals(240, camera.getCenterX(), 1e-3);

		// Two fingers 100 px apart spread to 200 px apart, so the zoom doubles.
		gesture(new float[] { 100, 150, 200, 150 }, new float[] { 50, 150, 250, 150 }, 10);
		GameHarness.idle(2000);
		assertEquals(2 * fit, camera.getScale(), 1e-3);
	}

	@Test
	public void theCameraStaysWithinTheLevelBoundsAndZoomLimits() throws Exception {
		open("S1L1", GameHarness.SECTION);
		TouchArea camera = camera();
		float fit = camera.getScale();

		// Far beyond the bottom right corner: the centre stops where the view meets the bounds.
		gesture(new float[] { 250, 400 }, new float[] { 50, 100 }, 100);
		GameHarness.idle(3000);
		assertEquals((Float) GameHarness.get(camera, "maxX") - camera.getViewWidth() / 2, camera.getCenterX(), 0.5);
		assertEquals((Float) GameHarness.get(camera, "maxY") - camera.getViewHeight() / 2, camera.getCenterY(), 0.5);

		// Pinching from 290 px apart to 10 px would shrink the zoom 29 times; it stops at the
		// fitted zoom, the lower limit.
		gesture(new float[] { 10, 150, 300, 150 }, new float[] { 150, 150, 160, 150 }, 14);
		GameHarness.idle(2000);
		assertEquals(fit, camera.getScale(), 1e-4);

		// Spreading from 10 px to 310 px would zoom 31 times; it stops at 15, the upper limit.
		gesture(new float[] { 155, 150, 165, 150 }, new float[] { 5, 150, 315, 150 }, 15);
		GameHarness.idle(4000);
		assertEquals(15, camera.getScale(), 1e-4);
	}

	// ---- 3. Take a part ----

	@Test
	public void panelCyclesHidesAndGivesPartsUntilUsedUp() throws Exception {
		open("S1L1", GameHarness.SECTION);
		// Child 6 of the panel is its side button; after 700 ms the slide-in has ended at y 0.
		Widget side = (Widget) screen.partsPanel.getChild(6);
		g.tapHud(side);
		GameHarness.idle(700);
		assertEquals(0, screen.partsPanel.getY(), 1e-3);

		// Look elsewhere first: the part appears in the middle of the view, selected.
		gesture(new float[] { 40, 300 }, new float[] { 40, 250 }, 25);
		GameHarness.idle(1000);
		g.tapHud(widget(item(BELT)));
		DraggableBody first = screen.focus;
		assertTrue(first.isSelected());
		assertEquals(camera().getCenterX(), first.getBody().getPosition().x * 128, 0.5);
		assertEquals(camera().getCenterY(), first.getBody().getPosition().y * 128, 0.5);
		// A second tap adds another belt and moves the selection to it; with both taken the count
		// is 0 and the item's green channel drops to 0.5.
		g.tapHud(widget(item(BELT)));
		assertFalse(first.isSelected());
		assertEquals(0, item(BELT).count);
		assertEquals(0.5f, (Float) GameHarness.get(widget(item(BELT)), "green"), 1e-6);
		// A third tap with none left adds nothing: three level parts and two belts make 5.
		g.tapHud(widget(item(BELT)));
		assertEquals(5, screen.getAttached().size());

		tapPanel("scrollDownButton");
		GameHarness.idle(400);
		assertEquals(ARROW, GameHarness.get(GameHarness.get(screen.partsPanel, "cycleMenu"), "selectedKey"));
		assertTrue(widget(item(ARROW)).isVisible());
		assertFalse(widget(item(BELT)).isVisible());
		// Three arrows come from an unlimited item, so 5 + 3 = 8 parts and the count stays -1,
		// shown as Inf.
		for (int i = 0; i < 3; i++)
			g.tapHud(widget(item(ARROW)));
		assertEquals(8, screen.getAttached().size());
		assertEquals(-1, item(ARROW).count);
		assertEquals("Inf", text(GameHarness.get(item(ARROW), "label")));
		tapPanel("scrollUpButton");
		GameHarness.idle(400);
		assertEquals(BELT, GameHarness.get(GameHarness.get(screen.partsPanel, "cycleMenu"), "selectedKey"));

		g.tapHud(side);
		GameHarness.idle(700);
		// Hidden, the panel's y is minus the scroll button's height.
		assertEquals(-panelButton("scrollUpButton").getHeight(), screen.partsPanel.getY(), 1e-3);
		// getValues gives what is left per type: 3 screws, 0 belts and -1 for the unlimited
		// arrows.
		Map<Object, Object> values = screen.partsPanel.getValues();
		assertEquals(Integer.valueOf(3), values.get(Screw.TYPE));
		assertEquals(Integer.valueOf(0), values.get(item(BELT).itemId));
		assertEquals(Integer.valueOf(-1), values.get(item(ARROW).itemId));
	}

	@Test
	public void aPartTakenFromThePanelGetsANameNoSavedPartHas() throws Exception {
		// The player's saved layout of S1L1: one belt, under the name the game gives a new belt.
		Set<ComponentState> layout = new LinkedHashSet<ComponentState>();
		layout.add(new ComponentState(BELT + "1", new PartType("belt_05_red", false, false), 240, 400, 0, true));
		store().saveLayout(new LevelKey("S1L1", GameHarness.SECTION), layout, new HashMap<Object, Object>());
		open("S1L1", GameHarness.SECTION);
		showPanel();
		g.tapHud(widget(item(BELT)));
		// The saved layout replaces the level's own parts, so there are 2 parts, and 2 distinct
		// ids show that the new belt got a name other than BELT + 1.
		assertEquals(2, screen.getAttached().size());
		assertEquals(2, ids().size());
	}

	// ---- 4. Move and turn ----

	@Test
	public void oneFingerMovesTwoTurnAndAFixedPartStays() throws Exception {
		open("S1L1", GameHarness.SECTION);
		showPanel();
		g.tapHud(widget(item(BELT)));
		DraggableBody belt = screen.focus;

		// Between two holes of the belt, so the finger takes the belt itself.
		float[] at = g.screenOfScene(new float[] { 272, 400 });
		gesture(at, new float[] { at[0], at[1] + 40 }, 10);
		GameHarness.idle(500);
		float y = belt.getBody().getPosition().y * 128;
		// 40 px at a zoom below 1 is more than 40 scene units, so the belt ends below 440.
		assertTrue("moved down: " + y, y > 400 + 40);

		float[] c = g.screenOfScene(sceneOf(belt));
		float angle = belt.getBody().getAngle();
		// The fingers start 60 px apart on a level line and end 50 px apart in height, turning the
		// line between them by atan2(50, 60), about 0.69 rad.
		gesture(new float[] { c[0] - 30, c[1], c[0] + 30, c[1] }, new float[] { c[0] - 30, c[1] - 25, c[0] + 30, c[1] + 25 }, 5);
		GameHarness.idle(500);
		assertTrue("turned: " + belt.getBody().getAngle(), Math.abs(belt.getBody().getAngle() - angle) > 0.3);

		// A tap on empty space ends the selection.
		g.tap(20, 250);
		assertFalse(belt.isSelected());
		assertNull(screen.focus);

		DraggableBody ball = part("ball1");
		float[] n = g.screenOfScene(sceneOf(ball));
		float cameraY = camera().getCenterY();
		// ball1 is fixed: neither the tap nor the drag selects or moves it, and the drag pans the
		// view instead, 20 px down lowering the centre y by 20 / zoom, over 10 scene units.
		g.tap(n[0], n[1]);
		gesture(n, new float[] { n[0] + 20, n[1] + 20 }, 10);
		GameHarness.idle(1000);
		assertFalse(ball.isSelected());
		assertEquals(240, sceneOf(ball)[0], 1e-3);
		assertEquals(80, sceneOf(ball)[1], 1e-3);
		assertTrue("the finger pans instead", camera().getCenterY() < cameraY - 10);
	}

	@Test
	public void tapSelectsAPlacedPartThatThenFollowsTheFinger() throws Exception {
		open("S1L3", GameHarness.SECTION);
		DraggableBody belt = part("belt1");
		// A tap at scene (240, 592) lands on belt1 and selects it without any drag.
		float[] at = g.screenOfScene(new float[] { 240, 560 + 32 });
		g.tap(at[0], at[1]);
		assertTrue(belt.isSelected());
		assertSame(belt, screen.focus);

		gesture(at, new float[] { at[0] + 30, at[1] }, 10);
		GameHarness.idle(500);
		// 30 px right at a zoom below 1 is more than 20 scene units.
		assertTrue(sceneOf(belt)[0] > 240 + 20);
	}

	// ---- 5. Screw and unscrew ----

	@Test
	public void overlappingHolesScrewAndUnscrew() throws Exception {
		open("S1L1", GameHarness.SECTION);
		showPanel();
		g.tapHud(widget(item(BELT)));
		ConnectedPart lower = (ConnectedPart) screen.focus;
		GameHarness.idle(200);
		// Alone, the first belt shows no available hole; the second belt over it makes five holes
		// available on each.
		assertEquals(0, available(lower));
		g.tapHud(widget(item(BELT)));
		ConnectedPart upper = (ConnectedPart) screen.focus;
		GameHarness.idle(200);
		assertEquals(5, available(upper));
		assertEquals(5, available(lower));

		Hole hole = upper.getHole("0.0");
		// Tapping an available hole adds a Screw part and takes one of the three screws; tapping
		// it again removes the screw and gives it back.
		g.tapScene((ContainerNode) hole.container);
		assertTrue(hole.isAttached());
		assertEquals(1, screws());
		assertEquals("2", screwsLeft());

		g.tapScene((ContainerNode) hole.container);
		assertFalse(hole.isAttached());
		assertEquals(0, screws());
		assertEquals("3", screwsLeft());
		GameHarness.idle(200);
		assertEquals(5, available(upper));
	}

	@Test
	public void holesAreAvailableOnlyWhileAScrewIsLeft() throws Exception {
		open("S1L1", GameHarness.SECTION);
		showPanel();
		g.tapHud(widget(item(BELT)));
		g.tapHud(widget(item(BELT)));
		ConnectedPart upper = (ConnectedPart) screen.focus;
		GameHarness.idle(200);
		for (String id : new String[] { "0.0", "0.5", "-0.5" })
			g.tapScene((ContainerNode) upper.getHole(id).container);
		assertEquals("0", screwsLeft());
		assertEquals(3, screws());
		// The two holes left show no more; a tap there grabs the belt instead.
		assertEquals(3, available(upper));
		g.tapScene((ContainerNode) upper.getHole("1.0").container);
		assertEquals(3, screws());

		// Tapping a screwed hole unscrews it, returning one screw, and all five holes show again,
		// so 1.0 can now take it.
		g.tapScene((ContainerNode) upper.getHole("0.5").container);
		GameHarness.idle(200);
		assertEquals("1", screwsLeft());
		assertEquals(5, available(upper));
		g.tapScene((ContainerNode) upper.getHole("1.0").container);
		assertEquals(3, screws());
		assertEquals("0", screwsLeft());
	}

	@Test
	public void holesThatCannotBeLinedUpGetNoScrewButTheToast() throws Exception {
		// The player's saved layout of S1L2: two fixed grey belts lying 10 px apart.
		PartType grey = new PartType("belt_04_gray", true, true);
		Set<ComponentState> layout = new LinkedHashSet<ComponentState>();
		layout.add(new ComponentState("greyA", grey, 240, 400, 0, false));
		layout.add(new ComponentState("greyB", grey, 250, 400, 0, false));
		store().saveLayout(new LevelKey("S1L2", GameHarness.SECTION), layout, new HashMap<Object, Object>());
		open("S1L2", GameHarness.SECTION);
		assertEquals(new HashSet<Object>(Arrays.asList("greyA", "greyB")), ids());

		showPanel();
		g.tapHud(widget(item("belt_04_red-0-0")));
		ConnectedPart red = (ConnectedPart) screen.focus;
		GameHarness.idle(200);
		Hole hole = red.getHole("0.25");
		// The hole shows as available, yet tapping it adds no screw, leaves the level's two screws
		// and shows the toast with a fixed string resource.
		assertTrue(((Widget) hole.container).isEnabled());
		g.tapScene((ContainerNode) hole.container);

		assertFalse(hole.isAttached());
		assertEquals(0, screws());
		assertEquals("2", screwsLeft());
		assertEquals(g.activity.getString(0x7f050023), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anArrowHoleOverSeveralBeltHolesGetsNoScrewButTheToast() throws Exception {
		// Both parts appear at the view centre: the arrow's centre hole covers three belt holes.
		open("S1L1", GameHarness.SECTION);
		showPanel();
		g.tapHud(widget(item(BELT)));
		tapPanel("scrollDownButton");
		GameHarness.idle(400);
		g.tapHud(widget(item(ARROW)));
		ConnectedPart arrow = (ConnectedPart) screen.focus;
		GameHarness.idle(200);
		Hole hole = arrow.getHole("1");
		g.tapScene((ContainerNode) hole.container);

		assertFalse(hole.isAttached());
		assertEquals(0, screws());
		assertEquals("3", screwsLeft());
		assertEquals(g.activity.getString(0x7f050023), ShadowToast.getTextOfLatestToast());
		// Another 500 ms later the refusal still has not ended the activity.
		GameHarness.idle(500);
		assertFalse(g.activity.isFinishing());
	}

	@Test
	public void unlimitedScrewsNeverRunOut() throws Exception {
		// The player's saved panel of S1L1 with unlimited screws.
		Map<Object, Object> panel = new HashMap<Object, Object>();
		// -1 saved for Screw.TYPE means unlimited: the label reads Inf, five screws go in, and the
		// saved value stays -1.
		panel.put(Screw.TYPE, -1);
		panel.put(new PartType("belt_05_red", false, false), 2);
		store().saveLayout(new LevelKey("S1L1", GameHarness.SECTION), new HashSet<Object>(), panel);
		open("S1L1", GameHarness.SECTION);
		assertEquals("Inf", screwsLeft());

		showPanel();
		g.tapHud(widget(item(BELT)));
		g.tapHud(widget(item(BELT)));
		ConnectedPart upper = (ConnectedPart) screen.focus;
		GameHarness.idle(200);
		for (String id : new String[] { "0.0", "0.5", "-0.5", "1.0", "-1.0" })
			g.tapScene((ContainerNode) upper.getHole(id).container);
		assertEquals(5, screws());
		assertEquals("Inf", screwsLeft());
		assertEquals(Integer.valueOf(-1), screen.partsPanel.getValues().get(Screw.TYPE));
	}

	// ---- 6. Remove a part ----

	@Test
	public void theBinRemovesTheSelectedPartAndGivesItBack() throws Exception {
		open("S1L1", GameHarness.SECTION);
		showPanel();
		g.tapHud(widget(item(BELT)));
		g.tapHud(widget(item(BELT)));
		DraggableBody selected = screen.focus;
		Widget bin = panelButton("detachButton");
		assertTrue(bin.isVisible());

		// The bin removes the selected belt, returns it to the panel count and hides itself, as
		// nothing is selected any more.
		g.tapHud(bin);
		assertFalse(screen.getAttached().contains(selected));
		assertEquals(4, screen.getAttached().size());
		assertEquals(1, item(BELT).count);
		assertNull(screen.focus);
		assertFalse(bin.isVisible());

		// Nothing selected: the bin, hidden, takes no tap and removes nothing.
		float perUnit = camera().getScreenWidth() / camera().getWidth();
		float[] lowPart = bin.localToSceneCoordinates(bin.getWidth() / 2, bin.getHeight() * 0.9f);
		g.tap(lowPart[0] * perUnit, lowPart[1] * perUnit);
		assertEquals(4, screen.getAttached().size());
		assertEquals(1, item(BELT).count);
	}

	@Test
	public void removingAScrewedPartGivesItsScrewBackToo() throws Exception {
		open("S1L1", GameHarness.SECTION);
		showPanel();
		g.tapHud(widget(item(BELT)));
		g.tapHud(widget(item(BELT)));
		ConnectedPart upper = (ConnectedPart) screen.focus;
		GameHarness.idle(200);
		g.tapScene((ContainerNode) upper.getHole("0.0").container);
		assertEquals("2", screwsLeft());

		// Removing the screwed belt also removes its screw, so the count returns to 3 and 4 parts
		// remain.
		tapPanel("detachButton");
		assertEquals(0, screws());
		assertEquals("3", screwsLeft());
		assertEquals(4, screen.getAttached().size());
		assertEquals(1, item(BELT).count);
	}

	// ---- helpers ----

	/** Taps a button of the parts panel: scrollUpButton (left), scrollDownButton (right), detachButton (bin). */
	private void tapPanel(String button) throws Exception {
		g.tapHud(panelButton(button));
	}

	private Widget panelButton(String button) throws Exception {
		// Reads the named TouchNode field of the panel and returns its widget.
		return widget((TouchNode) GameHarness.get(screen.partsPanel, button));
	}

	private void open(String level, String section) throws Exception {
		// Builds a new harness and activity each time; levelScene is read by field name.
		g = GameHarness.open(level, section, 480, 800);
		screen = (GameScreen) GameHarness.get(g.activity, "levelScene");
	}

	private static SqliteLevelStore store() {
		// A separate activity serves as the context; the game later reads what this store saves.
		return new SqliteLevelStore(new DatabaseHelper(Robolectric.buildActivity(android.app.Activity.class).setup().get(), null));
	}

	private TouchArea camera() throws Exception {
		return g.engine().getEngineOptions().getCamera();
	}

	/** The side button slides the panel in. */
	private void showPanel() throws Exception {
		g.tapHud((Widget) screen.partsPanel.getChild(6));
		GameHarness.idle(700);
	}

	@SuppressWarnings("unchecked")
	private Map<String, TouchNode> items() throws Exception {
		// items maps part type keys to panel items, read from the panel's cycleMenu by field name.
		return (Map<String, TouchNode>) GameHarness.get(GameHarness.get(screen.partsPanel, "cycleMenu"), "items");
	}

	private CounterItem item(String type) throws Exception {
		return (CounterItem) items().get(type);
	}

	private static Widget widget(TouchNode node) {
		// A TouchNode's container is the widget that is drawn and tapped.
		return (Widget) node.container;
	}

	private static String text(Object label) throws Exception {
		return (String) GameHarness.get(label, "text");
	}

	private String screwsLeft() throws Exception {
		return text(GameHarness.get(screen.partsPanel, "countLabel"));
	}

	private Set<Object> ids() {
		Set<Object> ids = new HashSet<Object>();
		// A set, so two parts with the same ID count once; the new-name test relies on that.
		for (DraggableBody part : screen.getAttached())
			ids.add(part.getAttribute("ID"));
		return ids;
	}

	private DraggableBody part(String id) {
		for (DraggableBody part : screen.getAttached())
			if (id.equals(part.getAttribute("ID")))
				return part;
		// null when no attached part has the ID.
		return null;
	}

	private int screws() {
		int screws = 0;
		for (DraggableBody part : screen.getAttached())
			if (part instanceof Screw)
				screws++;
		return screws;
	}

	/** Holes of the part that show as available. */
	private static int available(ConnectedPart part) {
		int shown = 0;
		for (Object hole : part.getHoles())
			if (((Widget) ((Hole) hole).container).isEnabled())
				shown++;
		return shown;
	}

	private static float[] sceneOf(DraggableBody part) {
		// Multiplies body positions by 128 to get the scene coordinates the assertions use.
		return new float[] { part.getBody().getPosition().x * 128, part.getBody().getPosition().y * 128 };
	}

	/**
	 * One or two fingers (x, y pairs in screen pixels) going down at from, moving to to in steps
	 * and lifting.
	 */
	private void gesture(float[] from, float[] to, int steps) throws Exception {
		// Shifting 1 by ACTION_POINTER_INDEX_SHIFT puts pointer index 1 into the action, so
		// POINTER_DOWN and POINTER_UP refer to the second finger.
		final int second = MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		fingers(MotionEvent.ACTION_DOWN, from[0], from[1]);
		if (from.length > 2)
			fingers(MotionEvent.ACTION_POINTER_DOWN | (1 << second), from);
		for (int s = 1; s <= steps; s++) {
			float[] at = new float[from.length];
			for (int i = 0; i < at.length; i++)
				at[i] = from[i] + (to[i] - from[i]) * s / steps;
			fingers(MotionEvent.ACTION_MOVE, at);
		}
		// The second finger lifts before the first, mirroring the order they went down.
		if (from.length > 2)
			fingers(MotionEvent.ACTION_POINTER_UP | (1 << second), to);
		fingers(MotionEvent.ACTION_UP, to[0], to[1]);
	}

	/** One MotionEvent with a pointer (ids 0, 1, ...) at each x, y pair, to the render surface's engine. */
	private void fingers(int action, float... xy) throws Exception {
		g.engine().onTouch(GameHarness.fingers(action, xy));
		// Waits 50 ms after each event, so a one-finger gesture of 10 steps spans 12 events, 600
		// ms.
		GameHarness.idle(50);
	}
}

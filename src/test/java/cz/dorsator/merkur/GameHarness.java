/*
 * Drives the game activity under Robolectric for the tests. seed fills the database once. open
 * builds the activity with a level extra and advances the main looper until the activity reports
 * engineReady. The touch helpers hand MotionEvents straight to the engine's onTouch and idle after
 * each one so the engine can act on it. HUD nodes are mapped to pixels by the camera's
 * screen-to-camera width ratio. Scene nodes go through the camera's sceneToSurface. Every helper
 * reaches private state through get, which reads fields by reflection.
 */
package cz.dorsator.merkur;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;

import java.lang.reflect.Field;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import unnamed.ContainerNode;
import unnamed.EngineInstance;
import unnamed.GameDatabase;
import unnamed.KeyedPosition;
import unnamed.TouchArea;
import unnamed.TouchEvent;

/**
 * Test helper: seeds the database as the splash does, opens the game screen with a level as the
 * level list does, lets the engine tick, and touches the screen through the surface view's path.
 */
public final class GameHarness {
	static final String SECTION = "Starting with Merkur";

	final ActivityController<MerkurGameActivity> controller;
	final MerkurGameActivity activity;

	private GameHarness(ActivityController<MerkurGameActivity> controller) {
		this.controller = controller;
		this.activity = controller.get();
	}

	/** Seeds part types, settings, levels and user "Default", as SplashWaitThread does. */
	static void seed() {
		// The database needs a Context, so a set-up Activity is used only for that. Both steps
		// check for existing rows first, so seeding twice adds no duplicate sections or second
		// Default user.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		GameDatabase db = new GameDatabase(host);
		db.open();
		if (db.getSections().getCount() <= 0)
			db.seedDatabase(host);
		if (db.getAllUsers().getCount() <= 0)
			db.addUser("Default");
		db.close();
	}

	/** Opens level (name, section) on the game screen and waits until it is loaded. */
	static GameHarness open(String level, String section, int width, int height) throws Exception {
		Intent intent = new Intent();
		// The activity reads the level name, section and size from this one extra.
		intent.putExtra("levelDefinition", new KeyedPosition(level, section, width, height));
		ActivityController<MerkurGameActivity> c = Robolectric.buildActivity(MerkurGameActivity.class, intent);
		c.create().start().resume().visible();
		GameHarness game = new GameHarness(c);
		// This polls at most 200 times with 50 ms each, up to 10 s of Robolectric time. After the
		// last try the harness is returned whether or not the flag was set.
		for (int i = 0; i < 200 && !(Boolean) get(game.activity, "engineReady"); i++)
			idle(50);
		return game;
	}

	/** Lets the main looper, and so the engine, run for ms of Robolectric's clock. */
	static void idle(long ms) throws InterruptedException {
		// Time advances in 50 ms slices, so ms is rounded up to a multiple of 50: idle(120) runs
		// three slices (150 ms), and idle(0) runs none. The 1 ms real sleep gives other threads a
		// moment between slices.
		for (long t = 0; t < ms; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(1);
		}
	}

	EngineInstance engine() throws Exception {
		// The engine is read from the activity's field a on every call and is not cached.
		return (EngineInstance) get(activity, "a");
	}

	/** A touch at screen pixels (x, y) going down, moving to (toX, toY) and up. */
	void drag(float x, float y, float toX, float toY) throws Exception {
		// All events share the down time t, and their event times step by 50 ms. The move is sent
		// only when the end point differs, so a tap is just DOWN then UP at one point.
		long t = SystemClock.uptimeMillis();
		engine().onTouch(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		idle(50);
		if (toX != x || toY != y) {
			engine().onTouch(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, toY, 0));
			idle(50);
		}
		engine().onTouch(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, toY, 0));
		idle(50);
	}

	void tap(float x, float y) throws Exception {
		drag(x, y, x, y);
	}

	/** Taps the middle of a node of the camera's HUD (screen units). */
	void tapHud(ContainerNode node) throws Exception {
		float[] p = node.localToSceneCoordinates(node.getWidth() / 2, node.getHeight() / 2);
		TouchArea camera = engine().getEngineOptions().getCamera();
		// Only the width ratio is used, for both x and y. For example, a screen width of 480 over
		// a camera width of 240 gives 2 pixels per unit, so a centre at (100, 30) is tapped at
		// (200, 60).
		float perUnit = camera.getScreenWidth() / camera.getWidth();
		tap(p[0] * perUnit, p[1] * perUnit);
	}

	/** Taps the middle of a node of the scene, through the camera's zoom and centre. */
	void tapScene(ContainerNode node) throws Exception {
		float[] p = screenOfScene(node.localToSceneCoordinates(node.getWidth() / 2, node.getHeight() / 2));
		tap(p[0], p[1]);
	}

	/** Screen pixels of a point in scene coordinates. */
	float[] screenOfScene(float[] scene) throws Exception {
		// sceneToSurface converts an event in place, so the point is wrapped in a TouchEvent and
		// its x and y are read back after the call.
		TouchEvent event = new TouchEvent(MotionEvent.ACTION_DOWN, 0, scene[0], scene[1]);
		engine().getEngineOptions().getCamera().sceneToSurface(event);
		return new float[] { event.getX(), event.getY() };
	}

	/** A MotionEvent of fingers 0, 1, ... at the (x, y) pairs, as the surface view gets it. */
	public static MotionEvent fingers(int action, float... xy) {
		// Each (x, y) pair becomes one pointer whose id is its index, and an odd trailing value is
		// dropped. The action is passed unchanged, so a pointer-down or pointer-up must already
		// carry its pointer index.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		long t = SystemClock.uptimeMillis();
		// The arguments after the coordinates are meta state 0, button state 0, x and y precision
		// 1, device 0 and edge flags 0, followed by the touchscreen source and flags 0.
		return MotionEvent.obtain(t, t, action, n, properties, coords, 0, 0, 1, 1, 0, 0,
				InputDevice.SOURCE_TOUCHSCREEN, 0);
	}

	/** Reads a field of obj or its superclasses, whatever its access. */
	static Object get(Object obj, String name) throws Exception {
		// The search walks from the runtime class up to Object, and the first declared match wins.
		// A subclass field therefore hides a superclass field of the same name, and the exception
		// is thrown only when no class declares it.
		for (Class<?> c = obj.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(obj);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(name);
	}
}

/*
 * log gathers what the test areas and listeners receive as "name x,y" with rounded coordinates;
 * touch clears it, sends one ACTION_DOWN through a scene and returns a copy, so each assertion
 * sees only that touch. engine builds an EngineInstance in portrait around the given camera,
 * fingers builds multi-pointer events through GameHarness, and idle advances the main looper's
 * clock, which drives a started engine's frames and timers. Most tests call the engine's onTouch
 * and onUpdate directly; only the ticking test starts it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.os.Looper;
import android.view.MotionEvent;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cz.dorsator.merkur.GameHarness;

/**
 * The engine's touch and time rules the game screen rests on: a scene hands a touch to its
 * topmost area that takes it, then to its listener; the engine asks the HUD first and converts
 * surface pixels through the camera's zoom and centre; it ticks by itself on the main looper,
 * with its timers, the scene and the camera.
 */
@RunWith(RobolectricTestRunner.class)
public class TouchAndCameraTest {

	private final List<String> log = new ArrayList<String>();

	/** A touch area that logs where it was touched and answers as told. */
	private ContainerNode area(final String name, float x, float y, float w, float h, final boolean takes) {
		// An area logs its local coordinates, while a scene listener logs the event's scene
		// coordinates.
		return new ColorRectangle(x, y, w, h) {
			@Override
			public boolean onAreaTouched(TouchEvent event, float localX, float localY) {
				log.add(name + " " + Math.round(localX) + "," + Math.round(localY));
				return takes;
			}
		};
	}

	private TouchListener listener(final String name) {
		return new TouchListener() {
			@Override
			public boolean onSceneTouchEvent(TouchEvent event) {
				log.add(name + " " + Math.round(event.getX()) + "," + Math.round(event.getY()));
				return true;
			}
		};
	}

	private List<String> touch(ContactEvent scene, float x, float y) {
		log.clear();
		scene.onSceneTouchEvent(new TouchEvent(MotionEvent.ACTION_DOWN, 0, x, y));
		// A copy is returned because log is cleared and refilled by the next touch.
		return new ArrayList<String>(log);
	}

	private static EngineInstance engine(TouchArea camera) {
		return new EngineInstance(new EngineOptions(true, ScreenOrientation.PORTRAIT, new ResolutionPolicy(), camera));
	}

	private static MotionEvent fingers(int action, float... xy) {
		return GameHarness.fingers(action, xy);
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void sceneHandsATouchToTheTopmostAreaThatTakesItThenToItsListener() throws Exception {
		ContactEvent scene = new ContactEvent();
		ContainerNode lower = new ColorRectangle(0, 0, 100, 100);
		new TouchNode(PartKind.PART, lower) { // a part is its container's user data
			@Override
			public boolean onTouch(TouchEvent event) {
				log.add("part");
				return true;
			}
		};
		// lower logs through the part it carries rather than through area(), so a hit on it shows
		// as "part".
		scene.registerTouchArea(lower);
		scene.registerTouchArea(area("upper", 50, 50, 100, 100, false));
		scene.setTouchListener(listener("listener"));

		// the last registered is on top; its false answer passes the touch on
		assertEquals(Arrays.asList("upper 10,20", "part"), touch(scene, 60, 70));
		// (60, 70) is (10, 20) in upper, which refuses, and lower's part takes it, so the listener
		// is not asked; (120, 120) lies outside lower, so after upper's refusal the listener gets
		// it in scene coordinates.
		assertEquals(Arrays.asList("upper 70,70", "listener 120,120"), touch(scene, 120, 120));
		assertEquals(Arrays.asList("listener 300,300"), touch(scene, 300, 300));

		// a layer's areas lie above the scene's own, unless the layer is hidden
		scene.getChildLayer().registerTouchArea(area("layer", 0, 0, 20, 20, true));
		assertEquals(Arrays.asList("layer 10,10"), touch(scene, 10, 10));
		scene.getChildLayer().setVisible(false);
		// With the layer hidden, (10, 10) lies only in lower, since upper starts at (50, 50).
		assertEquals(Arrays.asList("part"), touch(scene, 10, 10));

		// a stacked child scene gets the touch first (the game stacks none, so it is set directly)
		ContactEvent dialog = new ContactEvent();
		dialog.setTouchListener(listener("dialog"));
		// childScene is private, so it is reached by reflection; renaming that field breaks this
		// test.
		Field childScene = ContactEvent.class.getDeclaredField("childScene");
		childScene.setAccessible(true);
		childScene.set(scene, dialog);
		// The child scene's listener takes the touch, so nothing in the parent scene is asked.
		assertEquals(Arrays.asList("dialog 10,10"), touch(scene, 10, 10));

		// a hidden scene takes none
		scene.setVisible(false);
		// The hidden scene hands the touch to neither its child scene nor its listener.
		assertEquals(Arrays.<String>asList(), touch(scene, 10, 10));
	}

	@Test
	public void engineAsksTheHudFirstThenTheSceneThroughTheCamerasZoomAndCentre() {
		TouchArea camera = new TouchArea(0, 0, 480, 800, 100, 100, 1);
		EngineInstance engine = engine(camera);
		// The surface size, 960 × 1600 over a 480 × 800 camera, sets the pixels per camera unit
		// used by every conversion below.
		engine.onSurfaceChanged(null, 960, 1600); // the surface has two pixels a camera unit
		camera.setZoom(2);
		// Zoom 2 halves the 480 × 800 view to 240 × 400 units around this centre.
		camera.setCenter(100, 200); // shows scene x -20..220, y 0..400
		ContactEvent scene = new ContactEvent();
		scene.setTouchListener(listener("scene"));
		engine.setScene(scene);
		ScreenOptions hud = new ScreenOptions();
		hud.registerTouchArea(area("button", 0, 0, 100, 100, true));
		camera.setScene(hud);

		log.clear();
		engine.onTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
		assertEquals(Arrays.asList("button 50,50"), log); // HUD in camera units, not zoomed
		log.clear();
		engine.onTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 480, 800, 0));
		assertEquals(Arrays.asList("scene 100,200"), log); // the surface's middle is the centre
		hud.setVisible(false);
		log.clear();
		engine.onTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
		// Without the HUD, (100, 100) px is (50, 50) camera units, which at zoom 2 from the view's
		// corner (−20, 0) is (−20 + 25, 0 + 25) = (5, 25).
		assertEquals(Arrays.asList("scene 5,25"), log);

		// and back: the camera's own gestures work in surface pixels
		TouchEvent back = new TouchEvent(MotionEvent.ACTION_MOVE, 0, 5, 25);
		// sceneToSurface changes the event in place, reversing the conversion above.
		camera.sceneToSurface(back);
		assertEquals(100, back.getX(), 1e-3f);
		assertEquals(100, back.getY(), 1e-3f);
	}

	/** An engine with multi-touch whose scene hands every touch to the camera, as the game screen does. */
	private static EngineInstance pinchEngine(final PinchZoom camera) throws Exception {
		EngineInstance engine = engine(camera);
		engine.setTouchController(new MultiTouchListener());
		ContactEvent scene = new ContactEvent();
		scene.setTouchListener(new TouchListener() {
			@Override
			public boolean onSceneTouchEvent(TouchEvent event) {
				// Whatever the camera answers is the scene's answer.
				return camera.onTouchEvent(event);
			}
		});
		engine.setScene(scene);
		return engine;
	}

	@Test
	public void oneFingerPansAndTwoFingersPinchTheCameraThroughTheEngine() throws Exception {
		PinchZoom camera = new PinchZoom(0, 0, 480, 800, 1000, 1000, 1, 1, -5000, -5000, 5000, 5000);
		EngineInstance engine = pinchEngine(camera);

		// a finger dragged 40 px right moves the view 40 units left
		engine.onTouch(fingers(MotionEvent.ACTION_DOWN, 100, 100));
		engine.onTouch(fingers(MotionEvent.ACTION_MOVE, 140, 100));
		engine.onTouch(fingers(MotionEvent.ACTION_UP, 140, 100));
		// Moves are checked after onUpdate; the camera began centred on (240, 400), half its 480 ×
		// 800 view from (0, 0), so the drag leaves x at 200.
		engine.onUpdate(1);
		assertEquals(200, camera.getCenterX(), 1e-3f);
		assertEquals(400, camera.getCenterY(), 1e-3f);

		// two fingers spreading from 100 to 200 px apart double the zoom
		engine.onTouch(fingers(MotionEvent.ACTION_DOWN, 200, 400));
		// The second finger joins at (300, 400), 100 px from the first; the move takes it to 400,
		// 200 px away.
		engine.onTouch(fingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 200, 400, 300, 400));
		engine.onTouch(fingers(MotionEvent.ACTION_MOVE, 200, 400, 400, 400));
		engine.onUpdate(1);
		assertEquals(2, camera.getScale(), 1e-3f);
		// Scale 2 halves the 480-wide view to 240.
		assertEquals(240, camera.getViewWidth(), 1e-3f);
	}

	@Test
	public void multiTouchSdkCheckComparesWithTheLevelAsked() {
		// True at the running level and false one above, so the check is whether the running level
		// is at least the one asked.
		assertTrue(LongSetIterator.hasSdkLevel(Build.VERSION.SDK_INT));
		assertFalse(LongSetIterator.hasSdkLevel(Build.VERSION.SDK_INT + 1));
	}

	@Test
	public void pinchZoomStartsWhereItIsPlacedAndZoomsAtItsGivenRate() {
		PinchZoom camera = new PinchZoom(100, 50, 480, 800, 1000, 1000, 1, 1, -5000, -5000, 5000, 5000);
		// The centre is the position plus half the view: 100 + 240 and 50 + 400.
		assertEquals(340, camera.getCenterX(), 1e-3f);
		assertEquals(450, camera.getCenterY(), 1e-3f);
		camera.scaleTo(3);
		// From scale 1 toward 3 at one step a second, one second reaches 2.
		camera.onUpdate(1); // one zoom step a second
		assertEquals(2, camera.getScale(), 1e-3f);
	}

	@Test
	public void aPinchGoesOnFromItsZoomWhenOneOfThreeFingersLifts() throws Exception {
		PinchZoom camera = new PinchZoom(0, 0, 480, 800, 1000, 1000, 5, 1, -5000, -5000, 5000, 5000);
		EngineInstance engine = pinchEngine(camera);
		final int shift = MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		engine.onTouch(fingers(MotionEvent.ACTION_DOWN, 200, 400));
		engine.onTouch(fingers(MotionEvent.ACTION_POINTER_DOWN | (1 << shift), 200, 400, 300, 400));
		engine.onTouch(fingers(MotionEvent.ACTION_POINTER_DOWN | (2 << shift), 200, 400, 300, 400, 250, 300));
		engine.onTouch(fingers(MotionEvent.ACTION_MOVE, 200, 400, 400, 400, 250, 300)); // 100 to 200 apart
		engine.onUpdate(1);
		assertEquals(2, camera.getScale(), 1e-3f);

		// the third finger lifts; the two left spread from 200 to 210 apart
		engine.onTouch(fingers(MotionEvent.ACTION_POINTER_UP | (2 << shift), 200, 400, 400, 400, 250, 300));
		// After the lift the pinch restarts from the two remaining fingers, 200 px apart at scale
		// 2, so 210 px gives 2 × 210 ÷ 200 = 2.1 rather than a ratio against the first 100 px.
		engine.onTouch(fingers(MotionEvent.ACTION_MOVE, 200, 400, 410, 400));
		engine.onUpdate(1);
		assertEquals(2.1f, camera.getScale(), 1e-3f);
	}

	@Test
	public void engineTicksByItselfOnTheMainLooper() throws Exception {
		TouchArea camera = new TouchArea(0, 0, 480, 800, 100, 100, 1);
		final EngineInstance engine = engine(camera);
		ContactEvent scene = new ContactEvent();
		engine.setScene(scene);
		final float[] time = new float[1];
		final int[] counts = new int[3];
		// Adds up the elapsed time passed to each scene update and counts the frames.
		scene.addUpdateHandler(new Advanceable() {
			@Override
			public void update(float elapsed) {
				time[0] += elapsed;
				counts[0]++;
			}
		});
		// true makes this timer repeat, ten times in the second; the false one below fires once at
		// 0.25 s.
		engine.addTimer(new PeriodicTimer(0.1f, true, new Runnable() {
			@Override
			public void run() {
				counts[1]++;
			}
		}));
		engine.addTimer(new PeriodicTimer(0.25f, false, new Runnable() {
			@Override
			public void run() {
				counts[2]++;
			}
		}));
		camera.moveTo(340, 400); // glides 100 units a second

		engine.start();
		// Just over a second: the centre, starting at x 240, reaches 340 at 100 units a second,
		// and the repeating timer gets its tenth tick.
		idle(1010);
		assertEquals(1.0f, time[0], 0.02f);
		assertTrue("about 60 frames a second: " + counts[0], counts[0] >= 55 && counts[0] <= 65);
		assertEquals(10, counts[1]);
		assertEquals(1, counts[2]);
		assertEquals(340, camera.getCenterX(), 1e-3f);

		// while the game loads on another thread, frames and touches are skipped
		final CountDownLatch locked = new CountDownLatch(1);
		final CountDownLatch release = new CountDownLatch(1);
		// The loader holds the engine lock; the latch makes sure it holds it before the frame
		// count is read.
		Thread loader = new Thread() {
			@Override
			public void run() {
				engine.getLock().lock();
				locked.countDown();
				try {
					release.await();
				} catch (InterruptedException e) {
					// ends the hold
				}
				engine.getLock().unlock();
			}
		};
		loader.start();
		locked.await();
		int frames = counts[0];
		scene.setTouchListener(listener("scene"));
		log.clear();
		// While the lock is held these 200 ms pass without a frame, and the touch below is dropped
		// rather than waiting, since waiting on this thread would never end before the release.
		idle(200);
		engine.onTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertEquals(frames, counts[0]);
		assertTrue(log.isEmpty());
		release.countDown();
		// Joined before idling, so the lock is free when frames resume.
		loader.join();
		idle(100);
		assertTrue(counts[0] > frames);

		// stopped, it ticks no more
		engine.stop();
		frames = counts[0];
		// After stop, half a second of looper time brings no frame.
		idle(500);
		assertEquals(frames, counts[0]);
	}
}

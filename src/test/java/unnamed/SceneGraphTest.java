/*
 * Every test builds ColorRectangle nodes from a position and a size and checks them only through
 * the nodes' own conversions, contains and getters. Modifiers act only when update is called, on
 * the scene or on the entity itself, with elapsed seconds. assertPoint compares each coordinate
 * within 1e-3.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Scene-graph rules the game screen rests on: local and scene coordinates through parents that
 * move, turn and scale about their middles; hit tests of sized nodes; modifiers and easing over
 * the scene's updates.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneGraphTest {

	private static void assertPoint(float x, float y, float[] actual) {
		assertEquals("x", x, actual[0], 1e-3f);
		assertEquals("y", y, actual[1], 1e-3f);
	}

	@Test
	public void coordinatesGoThroughParentsTurnedAndScaledAboutTheirMiddles() {
		// The parent is 100 × 100, so its middle is (50, 50) in its own coordinates.
		ContainerNode parent = new ColorRectangle(100, 50, 100, 100);
		parent.setScale(2);
		parent.setRotation(90);
		ContainerNode child = new ColorRectangle(10, 0, 20, 20);
		parent.attachChild(child);

		// parent local (a, b) -> scene (250 - 2b, 2a): scaled about (50, 50), turned, moved
		assertPoint(250, 20, child.localToSceneCoordinates(0, 0));
		// The child's local (0, 0) is (10, 0) in the parent, giving (250, 20); (20, 20) is (30,
		// 20), giving (210, 60); its middle (10, 10) is (20, 10), giving (230, 40).
		assertPoint(210, 60, child.localToSceneCoordinates(20, 20));
		assertPoint(20, 20, child.sceneToLocalCoordinates(210, 60));
		assertPoint(230, 40, child.getSceneCenterCoordinates());

		// the child's own turn is about its middle (10, 10): (5, 0) -> (20, 5)
		child.setRotation(90);
		// The turned point (20, 5) is (30, 5) in the parent, so (250 − 10, 2 × 30) = (240, 60).
		assertPoint(240, 60, child.localToSceneCoordinates(5, 0));
		assertPoint(5, 0, child.sceneToLocalCoordinates(240, 60));

		// moving the parent moves the child
		parent.setPosition(0, 0);
		// The parent moved by (−100, −50), so the same point moves from (240, 60) to (140, 10).
		assertPoint(140, 10, child.localToSceneCoordinates(5, 0));
		assertPoint(5, 0, child.sceneToLocalCoordinates(140, 10));
	}

	@Test
	public void hitTestsFollowTurnScaleAndSize() {
		// 100 x 20 turned a quarter about its middle (50, 10): covers x 40..60, y -40..60
		ContainerNode bar = new ColorRectangle(0, 0, 100, 20);
		bar.setRotation(90);
		assertTrue(bar.contains(50, -30));
		assertTrue(bar.contains(41, 59));
		assertFalse(bar.contains(90, 10));

		// halved about its middle: covers x 25..75, y 5..15
		ContainerNode small = new ColorRectangle(0, 0, 100, 20);
		small.setScale(0.5f);
		assertTrue(small.contains(30, 12));
		assertFalse(small.contains(10, 10));

		// a new size moves the turning centre to the new middle
		ContainerNode grown = new ColorRectangle(0, 0, 10, 10);
		// Turned before the resize: a half turn about the new middle (50, 10) maps the 100 × 20
		// box onto itself, so (90, 15) is inside, while about the old middle (5, 5) the box would
		// cover x −90..10 and miss it.
		grown.setRotation(180);
		grown.setWidth(100);
		grown.setHeight(20);
		assertTrue(grown.contains(90, 15));
		assertFalse(grown.contains(90, 25));
	}

	@Test
	public void moveModifierReachesItsTargetAndTellsItsListenersOnce() {
		final int[] calls = new int[2];
		EffectListener listener = new EffectListener() {
			@Override
			public void onStart(Effect effect, Object target) {
				calls[0]++;
			}

			@Override
			public void onEnd(Effect effect, Object target) {
				calls[1]++;
			}
		};
		ContactEvent scene = new ContactEvent();
		// The entity starts at (500, 10), but the modifier moves it from its own start, (0, 10).
		Entity item = new Entity(500, 10);
		scene.attachChild(item);
		MoveModifier move = new MoveModifier(0.5f, 0, 100, 10, 30, LinearEasing.getInstance());
		move.addListener(listener);
		item.addEntityModifier(move);

		scene.update(0.2f); // starts at (0, 10), 40 % of the way
		// 0.2 of 0.5 s is 40 %: x is 0 + 0.4 × 100 = 40 and y is 10 + 0.4 × 20 = 18.
		assertEquals(40, item.getX(), 1e-3f);
		assertEquals(18, item.getY(), 1e-3f);
		assertEquals(1, calls[0]);
		assertEquals(0, calls[1]);
		scene.update(0.5f); // past the end: lands on the target
		assertEquals(100, item.getX(), 1e-3f);
		assertEquals(30, item.getY(), 1e-3f);
		item.setPosition(7, 7);
		scene.update(0.5f); // done: moves no more, tells no more
		assertEquals(7, item.getX(), 1e-3f);
		assertEquals(1, calls[0]);
		assertEquals(1, calls[1]);

		// the panel's slide eases out: most of the way by half time, exactly there at the end
		Entity panel = new Entity();
		// Calling update on the entity itself runs its modifiers without a scene.
		panel.addEntityModifier(new MoveModifier(0.5f, 0, 0, -50, 0, EaseFactory.getInstance()));
		panel.update(0.25f);
		// Half time gives 0.96875, the same as QuintEaseOut's 1 − 0.5⁵ below, so y is −50 +
		// 48.4375 = −1.5625.
		assertEquals(-50 + 50 * 0.96875f, panel.getY(), 1e-3f);
		panel.update(0.25f);
		assertEquals(0, panel.getY(), 1e-3f);
	}

	@Test
	public void scaleModifierScalesFromItsStartToItsEndOverItsDuration() {
		ContainerNode box = new ColorRectangle(0, 0, 100, 100);
		box.addEntityModifier(new ScaleModifier(1, 2, 4, null, LinearEasing.getInstance()));
		box.update(0.5f); // halfway: scale 3 about the middle (50, 50)
		// Scale 3 about (50, 50) takes (0, 0) to 50 + 3 × (0 − 50) = −100 on both axes.
		assertPoint(-100, -100, box.localToSceneCoordinates(0, 0));
	}

	@Test
	public void easingsRunFromZeroToOne() {
		Easing[] easings = { LinearEasing.getInstance(), new QuintEaseIn(), new QuintEaseOut(),
				QuintEaseInOut.getInstance() };
		for (Easing easing : easings) {
			// interpolate takes elapsed time then duration, so (0, 2) is the start and (2, 2) the
			// end.
			assertEquals(0, easing.interpolate(0, 2), 1e-6f);
			assertEquals(1, easing.interpolate(2, 2), 1e-6f);
		}
		// At half time quint-in gives 0.5⁵ = 0.03125 and quint-out 1 − 0.5⁵.
		assertEquals(0.03125f, new QuintEaseIn().interpolate(1, 2), 1e-6f);
		assertEquals(0.96875f, new QuintEaseOut().interpolate(1, 2), 1e-6f);
		// In-out runs quint-in over each half: at a quarter, 0.5 × (2 × 0.25)⁵ = 0.015625, and
		// three quarters mirrors it to 1 − 0.015625.
		assertEquals(0.015625f, QuintEaseInOut.getInstance().interpolate(0.5f, 2), 1e-6f);
		assertEquals(0.5f, QuintEaseInOut.getInstance().interpolate(1, 2), 1e-6f);
		assertEquals(0.984375f, QuintEaseInOut.getInstance().interpolate(1.5f, 2), 1e-6f);
	}
}

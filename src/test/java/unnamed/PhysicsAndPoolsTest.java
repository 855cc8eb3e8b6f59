/*
 * Each test builds a world from a step rate, a gravity vector and a boolean, adds bodies through
 * dynamicBody and moves them only through update, so every expected speed and position is gravity
 * over the rate, counted in whole steps. The pool and map tests use those classes alone, reading
 * LongObjectMap's public size field after each change.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The physics world steps its Box2D world in fixed steps and moves sprites after their bodies;
 * fixtures get their filter; pools hand back what was recycled; the long map counts each key once.
 */
@RunWith(RobolectricTestRunner.class)
public class PhysicsAndPoolsTest {

	/**
	 * Bodies are dynamic so gravity acts on them; the angle is in radians, as Box2D takes it.
	 */
	private static Body dynamicBody(BasePhysicsWorld world, float x, float y, float angle) {
		BodyDef def = new BodyDef();
		def.type = BodyDef.BodyType.DynamicBody;
		def.position.set(x, y);
		def.angle = angle;
		return world.createBody(def);
	}

	@Test
	public void worldStepsInFixedStepsAndKeepsTheRestForLater() {
		BasePhysicsWorld world = new BasePhysicsWorld(30, new Vector2(0, 10), false);
		Body ball = dynamicBody(world, 1, 2, 0);
		float step = 10f / 30; // speed gained in one step

		world.update(0.05f); // one step, 1/60 s left over
		assertEquals(step, ball.getLinearVelocity().y, 1e-4f);
		world.update(0.02f); // with the rest, a second step
		assertEquals(2 * step, ball.getLinearVelocity().y, 1e-4f);
		// At 30 steps a second a step is 1/30 ≈ 0.0333 s; after the second step 0.0033 s was left,
		// and 0.01 more makes 0.0133 s, still no step, and without reset the 0.03 below would
		// reach 0.0433 s and a third step.
		world.update(0.01f);
		world.reset(); // the rest is dropped, so 0.03 s more is not a step
		world.update(0.03f);
		assertEquals(2 * step, ball.getLinearVelocity().y, 1e-4f);
	}

	@Test
	public void pausableWorldStepsAtItsOwnRateAndKeepsItsSleepFlag() {
		PausablePhysicsWorld world = new PausablePhysicsWorld(60, new Vector2(0, 10), false);
		Body ball = dynamicBody(world, 1, 2, 0);
		Body still = dynamicBody(world, 5, 5, 0);
		// With gravity scale 0 this body never moves, so only the world's sleep setting keeps it
		// awake a second later; Box2D otherwise lets a body at rest sleep after half a second.
		still.setGravityScale(0);

		world.update(1f / 60); // one step at 60 a second
		assertEquals(10f / 60, ball.getLinearVelocity().y, 1e-4f);
		world.update(1); // at rest for a second, but sleeping is not allowed
		assertTrue(still.isAwake());
	}

	@Test
	public void connectorMovesItsSpriteAfterItsBodyAt128PixelsAUnit() {
		BasePhysicsWorld world = new BasePhysicsWorld(30, new Vector2(0, 10), false);
		Body body = dynamicBody(world, 1, 2, MathUtils.PI / 2);
		ContainerNode sprite = new ColorRectangle(0, 0, 20, 10);
		// The connector ties the sprite to the body at 128 pixels a Box2D unit.
		world.registerConnector(new BodyConnector(sprite, body, true, true, 128));

		world.update(0);
		// The body at (1, 2) units sits at (128, 256) pixels; minus half the 20 × 10 sprite gives
		// (118, 251).
		assertEquals(118, sprite.getX(), 1e-3f); // the body sits at the sprite's middle
		assertEquals(251, sprite.getY(), 1e-3f);
		float[] corner = sprite.localToSceneCoordinates(0, 0); // turned a quarter about its middle
		// Corner (0, 0) is (−10, −5) from the middle; a quarter turn makes that (5, −10), so the
		// corner lands at (133, 246).
		assertEquals(133, corner[0], 1e-2f);
		assertEquals(246, corner[1], 1e-2f);

		world.update(0.5f);
		float[] middle = sprite.getSceneCenterCoordinates();
		assertEquals(body.getPosition().x * 128, middle[0], 1e-2f);
		assertEquals(body.getPosition().y * 128, middle[1], 1e-2f);
		// Each of the 15 steps of 1/30 s adds 1/3 to the speed, so the drop is (1 + 2 + … + 15) ×
		// (1/3) × (1/30) = 40/30 units, the 120/900 × 10 in the check.
		assertEquals((2 + 120f / 900 * 10) * 128, middle[1], 0.5f); // fell for 15 steps
		assertSame(world.getConnectors().get(0), world.getConnectors().findByShape(sprite));
	}

	@Test
	public void fixtureDefKeepsItsCollisionGroup() {
		FixtureDef def = LongSetIterator.createFixtureDef(1, 0, 0, false, (short) 2, (short) 6, (short) -3);
		// Box2D never lets fixtures sharing a negative group index collide, whatever their
		// category and mask bits.
		assertEquals(-3, def.filter.groupIndex);
	}

	@Test
	public void poolsHandBackWhatWasRecycled() {
		Pool pool = new Vector2Pool();
		Object first = pool.obtain();
		pool.recycle(first);
		// A recycled object is the next one handed out.
		assertSame(first, pool.obtain());
		assertNotSame(first, pool.obtain()); // none free: a new one

		Vector2 placed = PlacementPool.obtain(3, 4);
		assertEquals(new Vector2(3, 4), placed);
		PlacementPool.recycle(placed);
		Vector2 again = PlacementPool.obtain(5, 6);
		assertSame(placed, again);
		// PlacementPool is static and reuses the recycled vector, setting it to the new
		// coordinates.
		assertEquals(new Vector2(5, 6), again);
	}

	@Test
	public void longMapCountsAKeyInItsOverflowAreaOnce() {
		// in a map of 32 both keys have all three slots at 18, so the second goes to the overflow area
		LongObjectMap map = new LongObjectMap();
		map.put(5554, "a");
		map.put(7506, "b");
		assertEquals(2, map.size);
		assertEquals("b", map.get(7506));

		map.remove(5554); // frees the slot of the key in the overflow area
		// The put finds 7506 where it lies and returns its old value instead of inserting a second
		// copy in the freed slot, so size stays 1.
		assertEquals("b", map.put(7506, "c"));
		assertEquals(1, map.size);
		assertEquals("c", map.remove(7506));
		assertEquals(0, map.size);
		assertNull(map.get(7506));
	}

	@Test
	public void longMapCountsTheZeroKeyOnceWhenItsValueIsReplaced() {
		LongObjectMap map = new LongObjectMap();
		map.put(0, "a");
		// Replacing returns the old value and leaves size at 1.
		assertEquals("a", map.put(0, "b"));
		assertEquals(1, map.size);
	}
}

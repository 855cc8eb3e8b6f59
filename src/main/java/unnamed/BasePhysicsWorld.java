/*
 * Fixed-step Box2D world driven by frame time. update() adds the frame's seconds to a remainder,
 * runs as many whole steps of 1 / stepsPerSecond as fit, keeps the rest for the next frame, and
 * then lets every registered BodyConnector move its sprite after its body. reset() drops that
 * remainder. The other methods hand body, joint and contact-listener work straight to the wrapped
 * World, and ConnectorList finds the connector of a given sprite.
 */
package unnamed;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Box2D;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.JointDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.GdxNativesLoader;

import java.util.ArrayList;

/**
 * Box2D world stepped at a fixed rate. After each update every registered connector moves its
 * sprite after its body.
 */
public class BasePhysicsWorld implements Advanceable {

	/**
	 * Solver iterations passed to every world.step call.
	 */
	private static final int VELOCITY_ITERATIONS = 8;

	private static final int POSITION_ITERATIONS = 3;

	static {
		// The native Box2D library must be loaded once, before the first World.
		GdxNativesLoader.load();
		Box2D.init();
	}

	protected final World world;

	private final float stepLength;

	/** Time passed but not yet stepped, always less than one step. */
	private float pending = 0;

	private final ConnectorList connectors = new ConnectorList();

	public BasePhysicsWorld(int stepsPerSecond, Vector2 gravity, boolean allowSleep) {
		// At 60 steps per second a step lasts about 0.0167 s. A rate of zero gives an infinite
		// step length, so update() would never step.
		this.stepLength = 1.0f / stepsPerSecond;
		this.world = new World(gravity, allowSleep);
	}

	@Override
	public void update(float elapsed) {
		// Example at 60 steps per second: 0.04 s pending runs two steps and leaves about 0.0067 s.
		// Nothing caps the count, so a one-second frame runs 60 steps.
		this.pending += elapsed;
		while (this.pending >= this.stepLength) {
			this.world.step(this.stepLength, VELOCITY_ITERATIONS, POSITION_ITERATIONS);
			this.pending -= this.stepLength;
		}
		// Connectors update on every call, even when no step ran, and in the order they were
		// registered.
		for (BodyConnector connector : this.connectors) {
			connector.update();
		}
	}

	/**
	 * Forgets the time left over from earlier updates, so the next update starts on a whole step.
	 */
	public void reset() {
		this.pending = 0;
	}

	public final Body createBody(BodyDef def) {
		return this.world.createBody(def);
	}

	public final Joint createJoint(JointDef def) {
		return this.world.createJoint(def);
	}

	public final void destroyJoint(Joint joint) {
		this.world.destroyJoint(joint);
	}

	public final void setContactListener(ContactListener listener) {
		this.world.setContactListener(listener);
	}

	public final ConnectorList getConnectors() {
		return this.connectors;
	}

	/**
	 * There is no duplicate check, so a connector added twice is updated twice per frame.
	 */
	public final void registerConnector(BodyConnector connector) {
		this.connectors.add(connector);
	}

	/**
	 * The connectors of one world, looked up by their sprite.
	 */
	public static final class ConnectorList extends ArrayList<BodyConnector> {

		/**
		 * Compares sprites by identity and returns the first match, or null when no connector
		 * holds that sprite.
		 */
		public BodyConnector findByShape(ShapeNode shape) {
			for (BodyConnector connector : this) {
				if (connector.getShape() == shape) {
					return connector;
				}
			}
			return null;
		}
	}
}

package unnamed;

import android.app.Activity;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.JointEdge;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class ScrewConnector implements Listener, Callback {
	/**
	 * Shared by every joint created here; bodies and anchors are overwritten before each
	 * createJoint call.
	 */
	private static final RevoluteJointDef jointDef = new RevoluteJointDef();
	final Activity activity;
	private final GameScreen world;
	private LevelPartFactory partFactory;
	private PartsListener listener;
	/**
	 * Screws left: -1 means unlimited and stays so; otherwise placing a screw decrements it and
	 * removing one increments it.
	 */
	private int count = 0;

	public ScrewConnector(GameScreen world, Activity activity) {
		this.world = world;
		this.activity = activity;
	}

	/**
	 * Returns the first hole whose part type is fixed in the editor (user_static), else
	 * the last one iterated; null only for an empty set. With several fixed holes, set order
	 * decides which wins.
	 */
	private static Hole pickAnchor(Set<Hole> targets) {
		Hole origin = null;
		for (Hole target : targets) {
			origin = target;
			if (origin.getPart().getPartType().isUserStatic())
				break;
		}
		return origin;
	}

	/**
	 * Depth-first walk over the joint graph. Only bodies not fixed in the editor are moved by
	 * shift and given the impulse, but the walk still continues through fixed ones. Bodies already in
	 * visited are skipped, which also stops cycles.
	 */
	private static void translateConnected(Body body, Vector2 shift,
			float impulse, HashSet<Body> visited) {
		if (!((DraggableBody) body.getUserData()).getPartType().isUserStatic()) {
			body.setTransform(body.getPosition().x + shift.x, body
					.getPosition().y
					+ shift.y, body.getAngle());
			body.applyAngularImpulse(impulse, true);
		}

		visited.add(body);
		if ((body.getJointList() != null) && !body.getJointList().isEmpty())
			for (JointEdge edge : body.getJointList())
				if (!visited.contains(edge.other))
					translateConnected(edge.other, shift, impulse, visited);
	}

	/**
	 * Applies zero impulses to every body reachable through joints; the accumulator keeps cycles
	 * from recursing forever.
	 */
	private static void resetConnected(Body body, Set<Body> accumulator) {
		body.applyLinearImpulse(0, 0, 0, 0, true);
		body.applyAngularImpulse(0, true);

		accumulator.add(body);
		if ((body.getJointList() != null) && !body.getJointList().isEmpty())
			for (JointEdge edge : body.getJointList())
				if (!accumulator.contains(edge.other))
					resetConnected(edge.other, accumulator);
	}

	/**
	 * Returns false at once, before pausing, if any fixed target is already more than
	 * 0.0078125 from the origin on either axis. Otherwise it returns whether every target ends
	 * within that tolerance.
	 */
	private boolean tryConnect(Hole origin, Set<Hole> targets,
			boolean translate, float angularImpulse) {
		final Vector2 offset = origin.worldCenter(PlacementPool.obtain());
		Vector2 pos = PlacementPool.obtain();
		for (Hole target : targets) {
			if (target.getPart().getPartType().isUserStatic()) {
				pos = target.worldCenter(pos);
				if ((Math.abs(offset.x - pos.x) > 0.0078125F)
						|| (Math.abs(offset.y - pos.y) > 0.0078125F)) {
					PlacementPool.recycle(pos);
					PlacementPool.recycle(offset);
					return false;
				}
			}
		}

		// While paused, regular updates take zero-length steps, so only the updateSuper calls
		// below advance the joints.
		world.physicsWorld.pause();

		final HashSet<Joint> tmp = new HashSet<Joint>();
		final Vector2 originPos = origin.getCenter(PlacementPool.obtain());
		for (Hole target : targets)
			// A part is never joined to itself; its other holes are left to the check below.
			if (!target.getPart().getPartType().isUserStatic() && (target.getPart() != origin.getPart())) {
				final Vector2 targetPos = target.worldCenter(pos);

				final HashSet<Body> visited = new HashSet<Body>();
				// Seeding visited with the origin body keeps the translation from moving the
				// anchor part or anything reached only through it.
				visited.add(origin.getPart().getBody());

				if (translate) {
					final Vector2 shift = PlacementPool.obtain(offset.x
							- targetPos.x, offset.y - targetPos.y);

					translateConnected(target.getPart().getBody(), shift, 0,
							visited);

					if (!target.getPart().getPartType().isUserStatic())
						target.getPart().getBody().applyAngularImpulse(angularImpulse, true);

					PlacementPool.recycle(shift);
				}

				pos = target.getCenter(targetPos);

				jointDef.bodyA = origin.getPart().getBody();
				jointDef.bodyB = target.getPart().getBody();
				jointDef.localAnchorA.set(originPos);
				jointDef.localAnchorB.set(pos);
				// Parts joined this way still meet, so their other overlapping holes stay neighbours.
				jointDef.collideConnected = true;

				// Kept so the temporary joints can be destroyed after the settle step.
				tmp.add(world.physicsWorld.createJoint(jointDef));

				DraggableBody.damp(target.getPart().getBody());
				resetConnected(target.getPart().getBody(), new HashSet<Body>());
			}

		// let the temporary joints pull the parts together, then drop them
		world.physicsWorld.updateSuper(15.0F);

		// Empty when every target is draggable; then there is nothing to destroy and no second
		// step.
		if (!tmp.isEmpty()) {
			for (Joint joint : tmp)
				world.physicsWorld.destroyJoint(joint);
			if (translate)
				world.physicsWorld.updateSuper(5.0F);
		}

		boolean connected = true;
		final Vector2 finalPos = origin.worldCenter(offset);
		for (Hole target : targets) {
			// Every target is frozen, whether or not the check below passes.
			DraggableBody.freeze(target.getPart().getBody());

			pos = target.worldCenter(pos);
			// Example: origin (1.0, 2.0) and target (1.005, 2.0) pass; target (1.01, 2.0) fails.
			connected &= (Math.abs(finalPos.x - pos.x) <= 0.0078125F)
					&& (Math.abs(finalPos.y - pos.y) <= 0.0078125F);
		}

		world.physicsWorld.resume();

		PlacementPool.recycle(finalPos);
		PlacementPool.recycle(pos);
		PlacementPool.recycle(originPos);

		return connected;
	}

	/**
	 * Fails loudly instead of creating screws with no factory.
	 */
	private LevelPartFactory getPartFactory() {
		if (partFactory == null)
			throw new IllegalStateException(
					"Screw manager is not ready to use - set part factory first!");
		return partFactory;
	}

	private void resetAllParts() {
		for (DraggableBody body : world.getAttached())
			body.syncBodyToProxy();
		world.physicsWorld.updateSuper(5.0F);
	}

	@Override
	public final void reset() {
		world.computeOrder();
	}

	public final void setScrewCount(int count) {
		this.count = count;
	}

	@Override
	public final void onHoleTapped(Hole origin, Set<Hole> targets) {
		final Set<Hole> joints = new HashSet<Hole>();
		joints.addAll(targets);
		joints.add(origin);

		origin = pickAnchor(joints);
		joints.remove(origin);

		boolean ok = false;
		if (isReady() && (origin != null)) {
			// plain attempt, then with translation, then with an extra angular impulse
			if (!tryConnect(origin, joints, false, 0)
					&& !tryConnect(origin, joints, true, 0)) {
				reset();
				if (!tryConnect(origin, joints, true, 50f))
					resetAllParts();
				else {
					reset();
					ok = true;
				}
			} else {
				reset();
				ok = true;
			}
		}

		if (ok) {
			final float anchor[] = ((LinkBody) origin.container).getSceneCenterCoordinates();
			final Vector2 pos = PlacementPool.obtain(anchor[0], anchor[1]);
			final Screw screw = (Screw) getPartFactory().createPart(
					Screw.TYPE, pos, 0f, true);
			world.attachItem(screw);

			if (count != -1)
				count--;
			if (listener != null)
				listener.onValueChanged(count);

			PlacementPool.recycle(pos);
			origin.attachScrew(screw);
			screw.attach(origin, joints);
		} else {
			for (Hole hole : joints) {
				hole.detachNeighbours();
				hole.getPart().clearJoints();
			}
			// Posted to the UI thread, where Android toasts are created.
			activity.runOnUiThread(new ShowToastTask(this));
		}
	}

	@Override
	public final void onScrewDetached(Screw screw) {
		getPartFactory().disposePart(screw);
		world.detachItem(screw);

		if (count != -1)
			count++;
		if (listener != null)
			listener.onValueChanged(count);
	}

	public final void setPartFactory(LevelPartFactory partFactory) {
		this.partFactory = partFactory;
	}

	public final void setPanel(PartsListener listener) {
		this.listener = listener;
	}

	@Override
	public final void setScrewCount(Integer count) {
		this.count = count;
	}

	@Override
	public final boolean isReady() {
		// -1 stands for an unlimited number of screws
		return (count == -1) || (count > 0);
	}
}

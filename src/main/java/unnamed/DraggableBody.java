/*
 * Lets a physics body be selected by a tap and then dragged by one or more fingers, each finger
 * holding its own mouse joint anchored to a shared ground body. Tapping an unselected body selects
 * it and notifies the SelectionListener. While the body is selected, a down creates a joint for
 * that pointer, a move retargets the joint, and any other event destroys it. Once no joint path to
 * the ground body remains, the body and everything jointed to it are frozen. Deselecting destroys
 * all joints, and the sync methods copy transforms between the body and its proxy.
 */
package unnamed;

import android.view.MotionEvent;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.JointEdge;
import com.badlogic.gdx.physics.box2d.joints.MouseJoint;
import com.badlogic.gdx.physics.box2d.joints.MouseJointDef;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Wraps a body to make it draggable.
 * 
 */
public abstract class DraggableBody extends TouchNode {

	/**
	 * Shared by all instances and created from the first world that needs it; later bodies of
	 * that world attach to that same body, a body of a new world gets a new one.
	 */
	private static Body groundBody;

	/**
	 * Reused for every joint that any instance creates; its fields are overwritten before each
	 * createJoint.
	 */
	private static final MouseJointDef jointDef = new MouseJointDef();
	private static final TouchTracker tapDetector = new TouchTracker();

	final PartType partType;

	final Body body;
	final Body proxyBody;

	private final boolean draggable;

	boolean selected = false;

	private SelectionListener selectionListener = null;

	/**
	 * Mouse joints keyed by pointer id, so each finger drags through its own joint.
	 */
	private final Map joints = new ConcurrentHashMap();

	final ContainerNode parent;

	/**
	 * Registers itself as the parent node's part and as user data on both bodies, so a lookup from
	 * either body reaches this wrapper.
	 */
	public DraggableBody(PartType partType, PartKind type, ContainerNode container, Body body, ContainerNode parent, Body proxyBody, boolean draggable) {
		super(type, container);
		
		this.partType = partType;
		this.body = body;
		this.proxyBody = proxyBody;
		this.draggable = draggable;
		this.parent = parent;

		parent.setPart(this);

		// set reference to this object on both bodies
		body.setUserData(this);
		proxyBody.setUserData(this);
	}

	public static void freeze(Body body) {
		freezeRecursive(body, new HashSet());
	}

	/**
	 * Zeroes the velocity and sets maximal damping on the body and, through joint edges, on every
	 * body connected to it. The processed set stops cycles from recursing forever.
	 */
	private static void freezeRecursive(Body body, Set processed) {
		Vector2 zero = PlacementPool.obtain(0, 0);
		body.setLinearVelocity(zero);
		body.setLinearDamping(Float.MAX_VALUE);
		PlacementPool.recycle(zero);
		body.setAngularVelocity(0);
		body.setAngularDamping(Float.MAX_VALUE);

		processed.add(body);

		if (body.getJointList() != null && !body.getJointList().isEmpty()) {
			Iterator iterator = body.getJointList().iterator();

			while (iterator.hasNext()) {
				JointEdge bJoint = (JointEdge) iterator.next();
				if (!processed.contains(bJoint.other)) {
					freezeRecursive(bJoint.other, processed);
				}
			}
		}
	}

	private static boolean hasJointPath(Body bodyA, Body bodyB, Set processed) {
		boolean path = false;
		// The first body counts as processed too, so no walk comes back to expand it again
		// while its joint list is being iterated.
		processed.add(bodyA);

		if (bodyA.getJointList() != null && !bodyA.getJointList().isEmpty()) {
			Iterator iterator = bodyA.getJointList().iterator();

			while (iterator.hasNext()) {
				JointEdge bJoint = (JointEdge) iterator.next();

				if (bJoint.other == bodyB) {
					return true;
				} else if (!processed.contains(bJoint.other)) {
					processed.add(bJoint.other);

					path = path | hasJointPath(bJoint.other, bodyB, processed);
				}
			}
		}

		return path;
	}

	public static void damp(Body body) {
		dampRecursive(body, new HashSet());
	}

	/**
	 * Walks the same way as freezeRecursive but only sets damping to 3, so connected bodies slow
	 * down rather than stop.
	 */
	private static void dampRecursive(Body body, Set processed) {
		body.setLinearDamping(3f);
		body.setAngularDamping(3f);

		processed.add(body);

		if (body.getJointList() != null && !body.getJointList().isEmpty()) {
			Iterator iterator = body.getJointList().iterator();

			while (iterator.hasNext()) {
				JointEdge bJoint = (JointEdge) iterator.next();

				if (!processed.contains(bJoint.other)) {
					dampRecursive(bJoint.other, processed);
				}
			}
		}
	}

	/**
	 * A default BodyDef gives a static body, which serves as the fixed anchor of every mouse
	 * joint.
	 */
	private Body getX() {
		if (groundBody == null || groundBody.getWorld() != body.getWorld()) {
			groundBody = body.getWorld().createBody(new BodyDef());
		}

		return groundBody;
	}

	public final void setSelectionListener(SelectionListener selectionListener) {
		this.selectionListener = selectionListener;
	}

	public void onAttach(ContactEvent contactEvent) {
	}

	/**
	 * The listener hears only real changes, but a deselect destroys joints even if the body was
	 * already deselected.
	 */
	public void setSelected(boolean select) {
		if (this.selected != select && selectionListener != null) {
			selectionListener.onSelectionChanged(select, this);
		}

		if (!select) {
			clearJoints();
		}

		this.selected = select;
	}

	/**
	 * Destroys all of this body's mouse joints, so no finger drags it any more.
	 */
	public final void clearJoints() {
		if (!joints.values().isEmpty()) {
			Iterator iterator = joints.values().iterator();

			while (iterator.hasNext()) {
				body.getWorld().destroyJoint((MouseJoint) iterator.next());
			}

			joints.clear();
		}
	}

	@Override
	public boolean onTouch(TouchEvent touchEvent) {
		boolean result = false;
		if (draggable) {
			if (selected) {
				if (draggable && body.getWorld() != null) {
					switch (touchEvent.getAction()) {

					case MotionEvent.ACTION_MOVE:
						// A move from a pointer without a joint breaks out and reaches the check
						// below, which finds no joint and leaves the result false.
						if (joints.get(touchEvent.getPointerId()) != null) {
							Vector2 localPoint = PlacementPool.obtain(
								touchEvent.getX() * 0.0078125f,
								touchEvent.getY() * 0.0078125f
							);

							((MouseJoint) joints.get(touchEvent.getPointerId())).setTarget(localPoint);

							PlacementPool.recycle(localPoint);

							return true;
						}

						break;

					case MotionEvent.ACTION_DOWN:
						// A second down from a pointer that is already dragging is consumed
						// without creating a new joint.
						if (joints.get(touchEvent.getPointerId()) == null) {
							damp(body);

							Vector2 localPoint = PlacementPool.obtain(
								touchEvent.getX() * 0.0078125f,
								touchEvent.getY() * 0.0078125f
							);

							jointDef.bodyA = getX();
							jointDef.bodyB = body;
							jointDef.dampingRatio = 0.95f;
							jointDef.frequencyHz = 30.0f;
							// maxForce grows with mass, so the acceleration the joint can give the
							// body does not depend on mass.
							jointDef.maxForce = 200.0f * body.getMass();
							jointDef.collideConnected = true;
							jointDef.target.set(localPoint);

							PlacementPool.recycle(localPoint);

							joints.put(touchEvent.getPointerId(), (MouseJoint) body.getWorld().createJoint(jointDef));
						}

						return true;
					}


					// Any other event for a pointer with a joint ends that drag. With two fingers
					// down, lifting one leaves the other's joint to the ground body, so the path
					// check succeeds and the body keeps moving; lifting the last finger freezes
					// it.
					if (joints.get(touchEvent.getPointerId()) != null) {
						body.getWorld().destroyJoint((Joint) joints.get(touchEvent.getPointerId()));
						
						if (!hasJointPath(body, getX(), new HashSet())) {
							freeze(body);
						}

						joints.remove(touchEvent.getPointerId());

						result = true;
					}
				}
			} else {
				if (tapDetector.handleTouch(touchEvent)) {
					setSelected(true);
				}

				result = touchEvent.passThrough();
			}

		}

		return result;
	}

	public void onDetach(ContactEvent contactEvent) {
	}

	public final PartType getPartType() {
		return partType;
	}

	public final boolean isDraggable() {
		return draggable;
	}

	public final Body getBody() {
		return body;
	}

	public final Body getProxyBody() {
		return proxyBody;
	}

	public final ContainerNode getParent() {
		return parent;
	}

	public final boolean isSelected() {
		return selected;
	}

	/**
	 * Copies the body's pose to the proxy and clears its motion; the zero force with wake set to
	 * true wakes the proxy.
	 */
	public void syncProxyToBody() {
		proxyBody.setTransform(body.getPosition(), body.getAngle());
		proxyBody.setAngularVelocity(0);
		proxyBody.setLinearVelocity(0, 0);
		proxyBody.applyForce(0, 0, 0, 0, true);
	}

	public final void syncBodyToProxy() {
		body.setTransform(proxyBody.getPosition(), proxyBody.getAngle());
		body.setAngularVelocity(0);
		body.setLinearVelocity(0, 0);
		body.applyForce(0, 0, 0, 0, true);
	}

}

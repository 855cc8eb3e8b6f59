/*
 * Maps each resolution status to the Box2D body type used in the simulation, and marks which
 * statuses still need resolving.
 */
package unnamed;

import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;

/**
 * How a part is held while the screwed parts are resolved: pinned (STATIC), hanging on one static
 * screw (NEIGHBOUR), free (NOT_NEIGHBOUR), or not yet worked out (UNRESOLVED).
 */
public enum ConnectionStatus {
	STATIC(BodyType.StaticBody),
	NEIGHBOUR(BodyType.DynamicBody),
	NOT_NEIGHBOUR(BodyType.DynamicBody),
	UNRESOLVED(BodyType.DynamicBody);

	/**
	 * Fixed per constant: StaticBody for STATIC and DynamicBody for the other three.
	 */
	private final BodyType bodyType;

	ConnectionStatus(BodyType bodyType) {
		this.bodyType = bodyType;
	}

	/**
	 * Whether a neighbour in this status is still to be worked out from a part in status other:
	 * only an UNRESOLVED neighbour is, so each part is resolved once.
	 */
	public final boolean matches(ConnectionStatus other) {
		// The argument is ignored, so the answer is the same for any other, including null.
		return this == UNRESOLVED;
	}

	/**
	 * The Box2D type of a part's simulation body in this status: only a pinned part is static.
	 */
	public final BodyType getBodyType() {
		return this.bodyType;
	}
}

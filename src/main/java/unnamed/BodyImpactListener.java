/*
 * Impact listener variant that judges a hit by the linear velocity of the part's main body.
 */
package unnamed;

import com.badlogic.gdx.math.Vector2;

/**
 * Measures impact with each part's main body.
 */
public final class BodyImpactListener extends ImpactContactListener {

	public BodyImpactListener(Sound sound, PartKind t1, PartKind t2) {
		super(sound, t1, t2);
	}

	@Override
	protected final Vector2 getVelocity(DraggableBody part) {
		return part.getBody().getLinearVelocity();
	}

}

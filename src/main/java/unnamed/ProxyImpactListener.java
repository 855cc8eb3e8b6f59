package unnamed;

import com.badlogic.gdx.math.Vector2;

public final class ProxyImpactListener extends ImpactContactListener {

	public ProxyImpactListener(Sound sound, PartKind t1, PartKind t2) {
		super(sound, t1, t2);
	}

	@Override
	protected final Vector2 getVelocity(DraggableBody part) {
		// The velocity comes from the proxy body's linear velocity.
		return part.getProxyBody().getLinearVelocity();
	}

}

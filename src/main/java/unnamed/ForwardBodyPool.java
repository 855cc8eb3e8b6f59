/*
 * Creates draggable bodies for PooledBodyFactory on demand and ties each new body's sprites to its
 * physics bodies.
 */
package unnamed;

/**
 * Pool of bodies built with draggable = true.
 */
final class ForwardBodyPool extends Pool {

	private PooledBodyFactory factory;

	ForwardBodyPool(PooledBodyFactory factory) {
		super();
		this.factory = factory;
	}

	@Override
	protected final Object newObject() {
		final DraggableBody h = factory.create(true);
		// A connector is registered only for a shape that has none yet in that world, so a shape
		// is never linked twice; both connectors use 128 pixels per physics unit.
		if (factory.world.getConnectors().findByShape(h.getParent())==null) {
		    factory.world.registerConnector(new BodyConnector(h.getParent(), h.getProxyBody(), true, true, 128.0f));
		}
		if (factory.secondaryWorld.getConnectors().findByShape((ShapeNode) h.container)==null) {
			factory.secondaryWorld.registerConnector(new BodyConnector((ShapeNode) h.container, h.getBody(), true, true, 128.0f));
		}
		return h;
	}

}

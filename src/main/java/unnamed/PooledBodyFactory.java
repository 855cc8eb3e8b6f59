package unnamed;

import android.content.Context;

import com.badlogic.gdx.math.Vector2;

/**
 * Hands out draggable bodies from two reuse pools, chosen by the draggable flag, and loads their
 * textures into one panel. createPanel() must run before the first createPart(), because
 * subclasses set their regions in setup().
 */
public abstract class PooledBodyFactory implements PartFactory {

	private final Pool draggablePool = new ForwardBodyPool(this);

	private final Pool fixedPool = new ReverseBodyPool(this);

	private Texture layer;

	private final int height;

	private final int width;

	final float scale;

	final BasePhysicsWorld world;

	final BasePhysicsWorld secondaryWorld;

	public PooledBodyFactory(int w, int h, float scale, BasePhysicsWorld world, BasePhysicsWorld secondaryWorld) {
		this.height = h;
		this.width = w;
		this.scale = scale;
		this.world = world;
		this.secondaryWorld = secondaryWorld;
	}

	@Override
	public final DraggableBody createPart(Vector2 pos, float angle, boolean draggable) {
		DraggableBody h;
		if (draggable) {
			h = ((DraggableBody) draggablePool.obtain());
		} else {
			h = ((DraggableBody) fixedPool.obtain());
		}
		// pixels to physics units, 128 pixels per unit
		h.getProxyBody().setTransform(pos.x*0.0078125f, pos.y*0.0078125f, angle);
		h.getBody().setTransform(pos.x*0.0078125f, pos.y*0.0078125f, angle);
		// A zero impulse leaves velocity unchanged; Box2D still wakes a sleeping dynamic body when
		// an impulse is applied.
		h.getProxyBody().applyLinearImpulse(0, 0, 0, 0, true);
		h.getBody().applyLinearImpulse(0, 0, 0, 0, true);
		return h;
	}

	protected abstract DraggableBody create(boolean draggable);

	@Override
	public final Texture createPanel(Context context) {
		layer = new TransparentLayer(width, height, LayerListener.DEFAULT);
		setup(layer, context);
		return layer;
	}

	@Override
	public final void register(DraggableBody h) {
		// Clears per-use state first. Bodies reporting isDraggable() go back to the draggable pool,
		// all others to the fixed pool.
		reset(h);
		if (h.isDraggable()) {
			draggablePool.recycle(h);
		} else {
			fixedPool.recycle(h);
		}
	}

	protected abstract void setup(Texture factory, Context context);

	/**
	 * Hook for subclasses; by default nothing is cleared.
	 */
	protected void reset(DraggableBody h) {
	}

}

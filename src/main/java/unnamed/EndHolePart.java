/*
 * Creates an end hole as two static circular Box2D bodies, one in the main world and one in the
 * secondary world, built from one fixture def, plus two dark-tinted sprites, all returned in a
 * GoalPart. setup must run before create, since create sizes everything from the icon that setup
 * loads. getIcon always throws.
 */
package unnamed;

import android.content.Context;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;

public final class EndHolePart extends PooledBodyFactory {

	private static final FixtureDef holeFixture = LongSetIterator.createFixtureDef
			(0.0f, 0.0f, 0.0f, true, PartKind.END.getCategoryBits(),
					PartKind.END.getMaskBits(),
					(short) 0);

	private static final BodyDef holeBodyDef;

	static {
		holeBodyDef = new BodyDef();
	}

	private TextureRegion icon;
	public EndHolePart(float scale, BasePhysicsWorld sensorParams, BasePhysicsWorld solidParams) {
		super(128, 128, scale, sensorParams, solidParams);
	}

	@Override
	protected final DraggableBody create(boolean draggable) {
		float unscaledWidth = icon.getRegionWidth();
		float unscaledHeight = unscaledWidth;
		float spriteWidth = unscaledWidth * scale;
		float spriteHeight = unscaledHeight * scale;
		Widget sprite = new Widget(-500.0f, -500.0f, spriteWidth, spriteHeight, icon);
		sprite.setColor(0.1f, 0.1f, 0.1f);
		Widget debugSprite = new Widget(-500.0f, -500.0f, spriteWidth, spriteHeight, icon);
		debugSprite.setColor(0.1f, 0.1f, 0.1f);

		EndHolePart.holeBodyDef.type = BodyDef.BodyType.StaticBody;
		EndHolePart.holeBodyDef.position.set(-500.0f, -500.0f);
		Body hole;
		Body ghostHole;
		Vector2 placement = PlacementPool.obtain(0.0f, 0.0f);
		CircleShape shape = new CircleShape();
		// 0.0078125f = 1 / 128, pixel to world scale
		shape.setRadius(unscaledWidth * 0.0078125f * 0.5f * scale);
		shape.setPosition(placement);
		holeFixture.shape = shape;
		hole = world.createBody(EndHolePart.holeBodyDef);
		hole.createFixture(EndHolePart.holeFixture);
		EndHolePart.holeBodyDef.type = BodyDef.BodyType.StaticBody;
		EndHolePart.holeBodyDef.angularDamping = Float.MAX_VALUE;
		EndHolePart.holeBodyDef.linearDamping = Float.MAX_VALUE;
		ghostHole = secondaryWorld.createBody(EndHolePart.holeBodyDef);
		// The fixture def still holds the circle, so the ghost matches the hole; the shape is
		// disposed and the pooled vector recycled only after both fixtures exist.
		ghostHole.createFixture(EndHolePart.holeFixture);
		shape.dispose();
		PlacementPool.recycle(placement);
		return new GoalPart(debugSprite, ghostHole, sprite, hole);
	}

	@Override
	public final TextureRegion getIcon() {
		throw new UnsupportedOperationException("End hole has no icon");
	}

	@Override
	protected final void setup(final Texture textureAtlas, final Context context) {
		this.icon = TextureLoader.createFromAsset(textureAtlas, context, "ball_metal.png", 0, 0);
	}
}

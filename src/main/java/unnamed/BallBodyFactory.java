/*
 * Creates ball parts once setup() has loaded the metal ball image from the sheet. Each create()
 * call builds two sprites and two Box2D bodies that share one circle sized from the image width.
 * One is a damped dynamic body in world, and the other is a static, fully damped copy in
 * secondaryWorld that carries the fixture named ballSensorFixture. The static fixture and body
 * definitions are shared and rewritten during every call, so the steps inside create() must keep
 * their order. Asking a ball factory for an icon always throws.
 */
package unnamed;

import android.content.Context;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;

/**
 * Builds a ball as two bodies: a dynamic solid one in world and a static ghost in secondaryWorld.
 * Both share one circle.
 */
public final class BallBodyFactory extends PooledBodyFactory {

	/**
	 * Shared by every ghost ball. It differs from the solid fixture only in its second and third
	 * arguments, which are zero here, and create() sets its shape before each use.
	 */
	private static final FixtureDef ballSensorFixture = LongSetIterator.createFixtureDef
			(0.3f, 0.0f, 0.0f, false, PartKind.BALL.getCategoryBits(), PartKind.BALL.getMaskBits(),
					(short) 0);

	/**
	 * Shared by every world ball; create() assigns the current circle as its shape just before
	 * createFixture.
	 */
	private static final FixtureDef ballSolidFixture = LongSetIterator.createFixtureDef
			(0.3f, 0.45f, 0.5f, false, PartKind.BALL.getCategoryBits(), PartKind.BALL.getMaskBits(),
					(short) 0);

	private static final BodyDef ballBodyDef;

	static {
		// One BodyDef is shared by every ball. create() overwrites type, position and damping on
		// each call, so any field it reads must be set before each createBody.
		ballBodyDef = new BodyDef();
		ballBodyDef.allowSleep = true;
	}

	/**
	 * Loaded by setup(). create() reads its width and fails on null if setup() has not run.
	 */
	private TextureRegion icon;

	public BallBodyFactory(float scale, BasePhysicsWorld sensorParams, BasePhysicsWorld solidParams) {
		super(128, 128, scale, sensorParams, solidParams);
	}

	@Override
	protected final DraggableBody create(boolean draggable) {
		float unscaledWidth = icon.getRegionWidth();
		// The ball is round, so its height is taken from the width. This assumes a square icon
		// region.
		float unscaledHeight = unscaledWidth;
		float spriteWidth = unscaledWidth * scale;
		float spriteHeight = unscaledHeight * scale;
		// Both sprites start at (-500, -500), the same point the bodies start at, and share the
		// icon region.
		Widget sprite = new Widget(-500.0f, -500.0f, spriteWidth, spriteHeight, icon);
		Widget debugSprite = new Widget(-500.0f, -500.0f, spriteWidth, spriteHeight, icon);

		ballBodyDef.type = BodyDef.BodyType.DynamicBody;
		ballBodyDef.position.set(-500.0f, -500.0f);
		ballBodyDef.angularDamping = 0.1f;
		ballBodyDef.linearDamping = 0.1f;
		Body ball;
		Body ghostBall;
		// The pooled vector is at the origin, so the circle is centred on the body. It goes back
		// to the pool only after both fixtures exist.
		Vector2 placement = PlacementPool.obtain(0.0f, 0.0f);
		// The radius is half the scaled image width in world units: a 128-pixel image at scale 1
		// gives 128 / 128 * 0.5 = 0.5.
		CircleShape shape = new CircleShape();
		// 0.0078125f = 1 / 128, pixel to world scale
		shape.setRadius(unscaledWidth * 0.0078125f * 0.5f * scale);
		shape.setPosition(placement);
		ballSolidFixture.shape = shape;
		ball = world.createBody(ballBodyDef);
		ball.createFixture(BallBodyFactory.ballSolidFixture);
		// This must come after the ball is created, because the ghost reuses the same def with
		// static type and maximum damping.
		ballBodyDef.type = BodyDef.BodyType.StaticBody;
		ballBodyDef.angularDamping = Float.MAX_VALUE;
		ballBodyDef.linearDamping = Float.MAX_VALUE;
		ghostBall = secondaryWorld.createBody(ballBodyDef);
		ballSensorFixture.shape = shape;
		ghostBall.createFixture(BallBodyFactory.ballSensorFixture);

		// Box2D copies the shape into each fixture. Disposing it is allowed only after both
		// createFixture calls.
		shape.dispose();
		PlacementPool.recycle(placement);

		return new BallPart(debugSprite, ghostBall, sprite, ball);
	}

	@Override
	public final TextureRegion getIcon() {
		// Callers must never ask a ball for a scene icon.
		throw new UnsupportedOperationException("Ball has no icon");
	}

	@Override
	protected final void setup(final Texture sheet, final Context context) {
		icon =
				TextureLoader.createFromAsset(sheet, context, "ball_metal.png", 0, 0);
	}
}

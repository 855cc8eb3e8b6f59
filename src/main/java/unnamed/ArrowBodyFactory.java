/*
 * Builds the arrow part. create() makes one body in each of the two physics worlds and gives both
 * the same two-polygon outline. It then adds nine hole tokens to the secondary-world body and
 * wraps everything in an ArrowPart. The static fixture and body definitions are shared and
 * reconfigured on every call, so calls to create() must not overlap. setup() must load arrowRegion
 * before create() runs, because the sprite sizes come from its tiles; the inherited pools call
 * create() with the draggable flag.
 */
package unnamed;

import android.content.Context;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import java.util.HashMap;
import java.util.Map;

public final class ArrowBodyFactory extends TokenBodyFactory {

	/**
	 * Fixture for the secondary-world body; create() swaps its shape in before each createFixture
	 * call.
	 */
	private static final FixtureDef pieceFixture = LongSetIterator.createFixtureDef(
		0.01f,
		0.0f,
		0.0f,
		false,
		PartKind.PART.getCategoryBits(),
		PartKind.PART.getMaskBits(),
		(short)0);

	/**
	 * Fixture for the main-world body; its shape is set the same way as pieceFixture's.
	 */
	private static final FixtureDef pieceSensorFixture = LongSetIterator.createFixtureDef(
		0.02215f,
		0.481f,
		0.8f,
		false,
		PartKind.PART.getCategoryBits(),
		PartKind.PART.getMaskBits(),
		(short)0);

	/**
	 * Shared by every create() call, which overwrites type, position and damping before each
	 * createBody.
	 */
	private static final BodyDef bodyDef = new BodyDef();

	static {
		bodyDef.allowSleep = true;
	}

	private SpriteSheet arrowRegion;

	private TextureRegion icon;

	/**
	 * userStatic forces the secondary body to be static, and gameStatic makes the main-world body
	 * static; both are also passed into the PartType.
	 */
	private final boolean userStatic, gameStatic;

	public ArrowBodyFactory(float scale, BasePhysicsWorld world, BasePhysicsWorld proxy, Listener tokenSettings, Texture atlas, boolean userStatic, boolean gameStatic) {
		// The texture panel for this factory is 512 by 512 pixels.
		super(512, 512, scale, world, proxy, tokenSettings, atlas);
		this.userStatic = userStatic;
		this.gameStatic = gameStatic;
	}

	@Override
	protected final DraggableBody create(final boolean draggable) {
		// Sprite size in pixels is the arrow sheet's tile size times scale.
		final float width = arrowRegion.getTileWidth()*scale;
		final float height = arrowRegion.getTileHeight()*scale;
		// Both sprites start at -500,-500 with their own arrowRegion.copy(). parent receives the
		// rear token sprites and proxyParent the front ones.
		final LinkBody parent = new LinkBody(-500, -500, width, height, arrowRegion.copy());
		final LinkBody proxyParent = new LinkBody(-500, -500, width, height, arrowRegion.copy());

		// The main-world body type depends only on gameStatic, not on draggable.
		bodyDef.type = gameStatic ? BodyType.StaticBody : BodyType.DynamicBody;
		bodyDef.position.set(-500, -500);
		bodyDef.angularDamping = 0.1f;
		bodyDef.linearDamping = 0.1f;
		// Both bodies sit at -500,-500 until createPart() moves them with setTransform.
		final Body proxy = world.createBody(bodyDef);

		// The physics body is dynamic only for a draggable, non-user-static part. Maximum damping
		// means it never drifts or spins on its own.
		bodyDef.type = (draggable && !userStatic) ? BodyType.DynamicBody : BodyType.StaticBody;
		bodyDef.angularDamping = Float.MAX_VALUE;
		bodyDef.linearDamping = Float.MAX_VALUE;
		final Body physics = secondaryWorld.createBody(bodyDef);

		// Lower half of the outline in design pixels, converted by scale/128 into physics units.
		// It narrows from ±96 at y=0 to a point at (0,-96); with scale 1, (-96,0) becomes
		// (-0.75,0).
		final Vector2[] vertices = new Vector2[] {
			new Vector2(-96*scale*0.0078125f, 0*scale*0.0078125f),
			new Vector2(-85*scale*0.0078125f, -16*scale*0.0078125f),
			new Vector2(-10*scale*0.0078125f, -90*scale*0.0078125f),
			new Vector2(0*scale*0.0078125f, -96*scale*0.0078125f),
			new Vector2(10*scale*0.0078125f, -90*scale*0.0078125f),
			new Vector2(85*scale*0.0078125f, -16*scale*0.0078125f),
			new Vector2(96*scale*0.0078125f, 0*scale*0.0078125f)
		};
		// Upper half: a block 192 wide from y=0 to y=96, with both top corners cut 11 pixels in.
		final Vector2[] vertexes = new Vector2[] {
			new Vector2(-96*scale*0.0078125f, 0*scale*0.0078125f),
			new Vector2(96*scale*0.0078125f, 0*scale*0.0078125f),
			new Vector2(96*scale*0.0078125f, 85*scale*0.0078125f),
			new Vector2(85*scale*0.0078125f, 96*scale*0.0078125f),
			new Vector2(-85*scale*0.0078125f, 96*scale*0.0078125f),
			new Vector2(-96*scale*0.0078125f, 85*scale*0.0078125f)
		};
		final PolygonShape polygon = new PolygonShape();
		polygon.set(vertices);
		// Each shape goes into both fixture definitions and is disposed only after both
		// createFixture calls. Box2D copies the shape into each fixture, so disposing it then
		// leaves the bodies intact.
		pieceFixture.shape = polygon;
		pieceSensorFixture.shape = polygon;
		proxy.createFixture(pieceSensorFixture);
		physics.createFixture(pieceFixture);
		polygon.dispose();
		final PolygonShape p2 = new PolygonShape();
		p2.set(vertexes);
		pieceFixture.shape = p2;
		pieceSensorFixture.shape = p2;
		proxy.createFixture(pieceSensorFixture);
		physics.createFixture(pieceFixture);
		p2.dispose();

		// Nine hole tokens keyed "0" to "8", placed in design pixels: a column at x=0 (y -64, 0,
		// 64), pairs at x ±64 on y=0 and on y=64, and a pair at x ±48 on y=-16. Every token sensor
		// goes on the secondary-world body.
		final Map helpers = new HashMap();
		helpers.put("0", createToken("0", new Vector2(0*scale*0.0078125f,  -64*scale*0.0078125f), proxyParent, physics, parent));
		helpers.put("1", createToken("1", new Vector2(0*scale*0.0078125f,  0*scale*0.0078125f), proxyParent, physics, parent));
		helpers.put("2", createToken("2", new Vector2(0*scale*0.0078125f,  64*scale*0.0078125f), proxyParent, physics, parent));
		helpers.put("3", createToken("3", new Vector2(-64*scale*0.0078125f,  64*scale*0.0078125f), proxyParent, physics, parent));
		helpers.put("4", createToken("4", new Vector2(64*scale*0.0078125f,  64*scale*0.0078125f), proxyParent, physics, parent));
		helpers.put("5", createToken("5", new Vector2(-64*scale*0.0078125f,  0*scale*0.0078125f), proxyParent, physics, parent));
		helpers.put("6", createToken("6", new Vector2(64*scale*0.0078125f,  0*scale*0.0078125f), proxyParent, physics, parent));
		helpers.put("7", createToken("7", new Vector2(-48*scale*0.0078125f,  -16*scale*0.0078125f), proxyParent, physics, parent));
		helpers.put("8", createToken("8", new Vector2(48*scale*0.0078125f,  -16*scale*0.0078125f), proxyParent, physics, parent));

		return new ArrowPart(new PartType("arrow", userStatic, gameStatic), proxyParent, physics, parent, proxy, draggable, helpers);
	}

	@Override
	public final TextureRegion getIcon() {
		return icon;
	}

	@Override
	protected final void setup(Texture factory, Context context) {
		// Loads the icon at the panel origin, then the normal and highlighted arrow images side by
		// side from y=193.
		icon = TextureLoader.createFromAsset(factory, context, "icon/icon_arrow_green.png", 0, 0);
		final TextureRegion region = TextureLoader.createFromAsset(factory, context, "highlited/arrow_green.png", 0, 193);
		TextureLoader.createFromAsset(factory, context, "highlited/arrow_green_hi.png", 192, 193);
		// Two-column, one-row sheet that starts where the normal image was loaded and is twice its
		// width; create() takes its tile size for the sprites.
		arrowRegion = new SpriteSheet(factory, 0, 193, region.getWidth()*2, region.getHeight(), 2, 1);
	}

}

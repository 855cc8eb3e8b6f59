/*
 * Builds a bow-shaped part as two Box2D bodies with the same outline: a solid body in the main
 * world, and a body in the secondary world whose damping is Float.MAX_VALUE. setup must run first.
 * It loads the icon and both bow images into the texture atlas and builds the sprite sheet that
 * create sizes its sprites from. create then fills the shared static BodyDef and FixtureDefs and
 * attaches two end circles and seven convex polygons to both bodies. It also registers seven
 * tokens along the arc and wraps everything in a BoomerangPart whose type follows the color and
 * the two static flags.
 */
package unnamed;

import android.content.Context;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class BowPart extends TokenBodyFactory {

	/**
	 * Fixture settings for the secondary-world body: every shape in create reaches flippedRotor
	 * through this def, with its shape field reassigned before each use.
	 */
	private static final FixtureDef bowSensorFixture = LongSetIterator.createFixtureDef
			(0.01000f, 0.0f, 1.0f, false, PartKind.PART.getCategoryBits(),
					PartKind.PART.getMaskBits(), (short) 0);

	/**
	 * Fixture settings for the main-world body rotor, shared by all instances like
	 * bowSensorFixture, so its shape is set again before each createFixture call.
	 */
	private static final FixtureDef bowSolidFixture = LongSetIterator.createFixtureDef
			(0.02215f, 0.481f, 0.8f, false, PartKind.PART.getCategoryBits(),
					PartKind.PART.getMaskBits(), (short) 0);

	/**
	 * One BodyDef serves every BowPart and every create call. create therefore sets type, position
	 * and damping before each body, because the previous call leaves them changed.
	 */
	private static final BodyDef bowBodyDef;

	static {
		bowBodyDef = new BodyDef();
		BowPart.bowBodyDef.allowSleep = true;
	}

	/**
	 * Only these two colors pass the constructor check; any other throws IllegalArgumentException.
	 */
	private final static Set allowedColors =
			Collections.unmodifiableSet(new HashSet<>(Arrays.asList(PartColor.RED, PartColor.GRAY)));
	private final PartColor color;
	/**
	 * When true, the secondary-world body is static even for a draggable part.
	 */
	private final boolean userStatic;
	/**
	 * When true, the main-world body is static instead of dynamic; both flags also feed
	 * boomerangType.
	 */
	private final boolean gameStatic;
	/**
	 * Assigned only in setup, and create reads its size and region, so setup must come before
	 * create.
	 */
	private SpriteSheet sprites;
	/**
	 * Holds the last path built by highlightPath; after setup that is the highlighted variant.
	 */
	private String highlightPath = null;
	private String iconPath = null;
	private TextureRegion icon;

	public BowPart(float scale, BasePhysicsWorld sensorParams, BasePhysicsWorld solidParams,
	               Listener eventListener, Texture levelAssets, PartColor color,
	               boolean userStatic, boolean gameStatic) {
		// The color check can only follow the superclass constructor, so a rejected color has
		// already run it.
		super(512, 512, scale, sensorParams, solidParams, eventListener, levelAssets);

		this.color = color;
		this.userStatic = userStatic;
		this.gameStatic = gameStatic;

		if (!allowedColors.contains(color)) {
			throw new IllegalArgumentException("Unallowed part color : " + color.toString());
		}
	}

	@Override
	protected final DraggableBody create(boolean draggable) {
		float unscaledWidth = sprites.getWidth();
		float unscaledHeight = sprites.getHeight();
		// Sprite size is sheet size times scale, e.g. a 300 by 130 sheet at scale 0.5 gives 150 by
		// 65.
		float spriteWidth = unscaledWidth * scale;
		float spriteHeight = unscaledHeight * scale;
		LinkBody normalSprite = new LinkBody(-500.0f, -500.0f, spriteWidth, spriteHeight,
				sprites.getRegion());
		LinkBody flippedSprite = new LinkBody(-500.0f, -500.0f, spriteWidth, spriteHeight,
				sprites.getRegion());
		Body rotor, flippedRotor;
		// A game-static bow is static in world, otherwise dynamic.
		BowPart.bowBodyDef.type = gameStatic ? BodyDef.BodyType.StaticBody : BodyDef.BodyType
				.DynamicBody;
		BowPart.bowBodyDef.position.set(-500.0f, -500.0f);
		// Reset to 0.1 here because the previous create call left Float.MAX_VALUE in the shared
		// BodyDef.
		BowPart.bowBodyDef.angularDamping = 0.1f;
		BowPart.bowBodyDef.linearDamping = 0.1f;
		rotor = world.createBody(BowPart.bowBodyDef);
		// The ghost is dynamic only when draggable and not user-static.
		BowPart.bowBodyDef.type = (draggable && !userStatic) ? BodyDef.BodyType.DynamicBody : BodyDef.BodyType.StaticBody;
		// Set only after rotor exists, so just the secondary body gets it; damping this large
		// drives its velocity to almost zero each step.
		BowPart.bowBodyDef.angularDamping = Float.MAX_VALUE;
		BowPart.bowBodyDef.linearDamping = Float.MAX_VALUE;
		flippedRotor = secondaryWorld.createBody(BowPart.bowBodyDef);
		// Outline in pixels; 0.0078125f = 1 / 128, pixel to world scale
		CircleShape shape;
		shape = new CircleShape();
		// At scale 1 the radius is 32 / 128 = 0.25 world units and the center is (-139 / 128, 32 /
		// 128), about (-1.086, 0.25); the second circle mirrors it at x = 1.086.
		shape.setRadius((32.0f) * scale * (0.0078125f));
		shape.setPosition(new Vector2((-139.0f) * scale * (0.0078125f), (32.0f) * scale *
				(0.0078125f)));
		bowSensorFixture.shape = shape;
		bowSolidFixture.shape = shape;
		// The same shape goes into both fixture defs, so both bodies get identical geometry;
		// createFixture copies the shape, which is why it can be disposed once both fixtures
		// exist.
		rotor.createFixture(BowPart.bowSolidFixture);
		flippedRotor.createFixture(BowPart.bowSensorFixture);
		shape.dispose();
		shape = new CircleShape();
		shape.setRadius((32.0f) * scale * (0.0078125f));
		shape.setPosition(new Vector2((139.0f) * scale * (0.0078125f), (32.0f) * scale *
				(0.0078125f)));
		bowSensorFixture.shape = shape;
		bowSolidFixture.shape = shape;
		rotor.createFixture(BowPart.bowSolidFixture);
		flippedRotor.createFixture(BowPart.bowSensorFixture);
		shape.dispose();
		// Box2D polygons must be convex, so the curved band is cut into seven convex pieces that
		// share edges. For example, this piece and the next both contain the edge from (-109, -33)
		// to (-90, 32). The right half mirrors the left across x = 0.
		Vector2[] v = new Vector2[]{new Vector2((-163.0f) * scale * (0.0078125f), (15.0f) * scale * (0.0078125f)),
				new Vector2((-139.0f) * scale * (0.0078125f), (-9.0f) * scale * (0.0078125f)),
				new Vector2((-109.0f) * scale * (0.0078125f), (-33.0f) * scale * (0.0078125f)),
				new Vector2((-90.0f) * scale * (0.0078125f), (32.0f) * scale * (0.0078125f)),
				new Vector2((-123.0f) * scale * (0.0078125f), (58.0f) * scale * (0.0078125f))};
		PolygonShape polygonShape = new PolygonShape();
		polygonShape.set(v);
		bowSensorFixture.shape = polygonShape;
		bowSolidFixture.shape = polygonShape;
		rotor.createFixture(BowPart.bowSolidFixture);
		flippedRotor.createFixture(BowPart.bowSensorFixture);
		polygonShape.dispose();
		v = new Vector2[]{new Vector2((-109.0f) * scale * (0.0078125f), (-33.0f) * scale * (0.0078125f)),
				new Vector2((-70.0f) * scale * (0.0078125f), (-54.0f) * scale * (0.0078125f)),
				new Vector2((-70.0f) * scale * (0.0078125f), (18.0f) * scale * (0.0078125f)),
				new Vector2((-90.0f) * scale * (0.0078125f), (32.0f) * scale * (0.0078125f))};
		polygonShape = new PolygonShape();
		polygonShape.set(v);
		bowSensorFixture.shape = polygonShape;
		bowSolidFixture.shape = polygonShape;
		rotor.createFixture(BowPart.bowSolidFixture);
		flippedRotor.createFixture(BowPart.bowSensorFixture);
		polygonShape.dispose();
		v = new Vector2[]{new Vector2((-70.0f) * scale * (0.0078125f), (-54.0f) * scale * (0.0078125f)),
				new Vector2((-33.0f) * scale * (0.0078125f), (-63.0f) * scale * (0.0078125f)),
				new Vector2((-33.0f) * scale * (0.0078125f), (3.0f) * scale * (0.0078125f)),
				new Vector2((-70.0f) * scale * (0.0078125f), (18.0f) * scale * (0.0078125f))};
		polygonShape = new PolygonShape();
		polygonShape.set(v);
		bowSensorFixture.shape = polygonShape;
		bowSolidFixture.shape = polygonShape;
		rotor.createFixture(BowPart.bowSolidFixture);
		flippedRotor.createFixture(BowPart.bowSensorFixture);
		polygonShape.dispose();
		v = new Vector2[]{new Vector2((-33.0f) * scale * (0.0078125f), (-63.0f) * scale * (0.0078125f)),
				new Vector2((0.0f) * scale * (0.0078125f), (-65.0f) * scale * (0.0078125f)),
				new Vector2((0.0f) * scale * (0.0078125f), (-2.0f) * scale * (0.0078125f)),
				new Vector2((-33.0f) * scale * (0.0078125f), (3.0f) * scale * (0.0078125f))};
		polygonShape = new PolygonShape();
		polygonShape.set(v);
		bowSensorFixture.shape = polygonShape;
		bowSolidFixture.shape = polygonShape;
		rotor.createFixture(BowPart.bowSolidFixture);
		flippedRotor.createFixture(BowPart.bowSensorFixture);
		polygonShape.dispose();
		v = new Vector2[]{new Vector2((0.0f) * scale * (0.0078125f), (-65.0f) * scale * (0.0078125f)),
				new Vector2((33.0f) * scale * (0.0078125f), (-63.0f) * scale * (0.0078125f)),
				new Vector2((33.0f) * scale * (0.0078125f), (3.0f) * scale * (0.0078125f)),
				new Vector2((0.0f) * scale * (0.0078125f), (-2.0f) * scale * (0.0078125f))};
		polygonShape = new PolygonShape();
		polygonShape.set(v);
		bowSensorFixture.shape = polygonShape;
		bowSolidFixture.shape = polygonShape;
		rotor.createFixture(BowPart.bowSolidFixture);
		flippedRotor.createFixture(BowPart.bowSensorFixture);
		polygonShape.dispose();
		v = new Vector2[]{new Vector2((33.0f) * scale * (0.0078125f), (-63.0f) * scale * (0.0078125f)),
				new Vector2((70.0f) * scale * (0.0078125f), (-54.0f) * scale * (0.0078125f)),
				new Vector2((70.0f) * scale * (0.0078125f), (18.0f) * scale * (0.0078125f)),
				new Vector2((33.0f) * scale * (0.0078125f), (3.0f) * scale * (0.0078125f))};
		polygonShape = new PolygonShape();
		polygonShape.set(v);
		bowSensorFixture.shape = polygonShape;
		bowSolidFixture.shape = polygonShape;
		rotor.createFixture(BowPart.bowSolidFixture);
		flippedRotor.createFixture(BowPart.bowSensorFixture);
		polygonShape.dispose();
		v = new Vector2[]{new Vector2((70.0f) * scale * (0.0078125f), (-54.0f) * scale * (0.0078125f)),
				new Vector2((109.0f) * scale * (0.0078125f), (-33.0f) * scale * (0.0078125f)),
				new Vector2((90.0f) * scale * (0.0078125f), (32.0f) * scale * (0.0078125f)),
				new Vector2((70.0f) * scale * (0.0078125f), (18.0f) * scale * (0.0078125f))};
		polygonShape = new PolygonShape();
		polygonShape.set(v);
		bowSensorFixture.shape = polygonShape;
		bowSolidFixture.shape = polygonShape;
		rotor.createFixture(BowPart.bowSolidFixture);
		flippedRotor.createFixture(BowPart.bowSensorFixture);
		polygonShape.dispose();
		v = new Vector2[]{new Vector2((109.0f) * scale * (0.0078125f), (-33.0f) * scale * (0.0078125f)),
				new Vector2((139.0f) * scale * (0.0078125f), (-9.0f) * scale * (0.0078125f)),
				new Vector2((163.0f) * scale * (0.0078125f), (15.0f) * scale * (0.0078125f)),
				new Vector2((123.0f) * scale * (0.0078125f), (58.0f) * scale * (0.0078125f)),
				new Vector2((90.0f) * scale * (0.0078125f), (32.0f) * scale * (0.0078125f))};
		polygonShape = new PolygonShape();
		polygonShape.set(v);
		bowSensorFixture.shape = polygonShape;
		bowSolidFixture.shape = polygonShape;
		rotor.createFixture(BowPart.bowSolidFixture);
		flippedRotor.createFixture(BowPart.bowSensorFixture);
		polygonShape.dispose();
		// Tokens "0" to "6" run from the left end to the right end. 0 and 6 sit on the circle
		// centers at x = -139 and 139, and 3 sits at the middle (0, -33). 1 and 5, and 2 and 4,
		// are mirror pairs. Each token is built against flippedRotor and both sprites.
		Map<String, Hole> tokens = new HashMap<>();
		tokens.put("0", createToken("0", new Vector2((-139.0f) * scale * (0.0078125f), (32.0f) *
				scale * (0.0078125f)), flippedSprite, flippedRotor, normalSprite));
		tokens.put("1", createToken("1", new Vector2((-90.0f) * scale * (0.0078125f), (-9.0f) *
				scale * (0.0078125f)), flippedSprite, flippedRotor, normalSprite));
		tokens.put("2", createToken("2", new Vector2((-70.0f) * scale * (0.0078125f), (-18.0f) *
				scale * (0.0078125f)), flippedSprite, flippedRotor, normalSprite));
		tokens.put("3", createToken("3", new Vector2((0.0f) * scale * (0.0078125f), (-33.0f) *
				scale * (0.0078125f)), flippedSprite, flippedRotor, normalSprite));
		tokens.put("4", createToken("4", new Vector2((70.0f) * scale * (0.0078125f), (-18.0f) *
				scale * (0.0078125f)), flippedSprite, flippedRotor, normalSprite));
		tokens.put("5", createToken("5", new Vector2((90.0f) * scale * (0.0078125f), (-9.0f) *
				scale * (0.0078125f)), flippedSprite, flippedRotor, normalSprite));
		tokens.put("6", createToken("6", new Vector2((139.0f) * scale * (0.0078125f), (32.0f) *
				scale * (0.0078125f)), flippedSprite, flippedRotor, normalSprite));
		// boomerangType picks the part type from color and both static flags; rotor, draggable and
		// the tokens go along with it.
		return new BoomerangPart(BoomerangPart.boomerangType(this.color, this.userStatic, this.gameStatic), flippedSprite, flippedRotor, normalSprite, rotor, draggable, tokens);
	}

	@Override
	public final TextureRegion getIcon() {
		return icon;
	}

	@Override
	protected final void setup(final Texture textureAtlas, final Context context) {
		// Built only once; for a color whose text is c the path reads icon/icon_bow_c.png.
		if (this.iconPath == null) {
			this.iconPath = new StringBuffer().append("icon/icon_bow_").append
					(this.color.toString()).append(".png").toString();
		}
		this.icon = TextureLoader.createFromAsset(textureAtlas, context, iconPath, 0, 0);

		// The plain image goes to (0, 193) and the highlighted one to (0, 323), 130 pixels further
		// on. The sheet below starts at 193 and spans 260 rows, so it covers both, with its width
		// taken from the plain image.
		TextureRegion defIcon = TextureLoader.createFromAsset(textureAtlas, context, this.highlightPath(false), 0, 193);
		TextureLoader.createFromAsset(textureAtlas, context, this.highlightPath(true), 0, 323);
		this.sprites = new SpriteSheet(textureAtlas, 0, 193, defIcon.getRegionWidth(), 260, 1, 2);
	}

	/**
	 * Returns highlited/bow_c.png, or highlited/bow_c_hi.png when highlighted, for color text c,
	 * and stores that result in the highlightPath field as well.
	 */
	private String highlightPath(boolean highlighted) {
		final StringBuffer buffer = new StringBuffer();
		buffer.append("highlited/bow_");
		buffer.append(this.color.toString());
		if (highlighted) {
			buffer.append("_hi");
		}
		buffer.append(".png");
		return this.highlightPath = buffer.toString();
	}

}

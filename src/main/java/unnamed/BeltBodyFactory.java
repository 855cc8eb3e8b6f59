/*
 * Creates belt parts of one size and colour, each checked against a fixed allowed set at
 * construction. setup() must run first: it loads the icon and the plain and highlighted belt
 * strips, and wraps the strips in a SpriteSheet that create() takes its sizes from. Each create()
 * call builds a world body and a ghost body from the same three shapes: two end circles and the
 * box between them. It sets the body types from the part type and the draggable flag, and lays
 * tokens one belt height apart along the belt's length. All of this goes into a BeltPart.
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

/**
 * Builds a belt from two end circles and a box between them, in two worlds, with tokens spaced
 * along its length.
 */
public final class BeltBodyFactory extends TokenBodyFactory {

	/**
	 * Shared by every ghost belt. Only its three leading values differ from the solid fixture, and
	 * create() sets its shape before each use.
	 */
	private static final FixtureDef beltSensorFixture = LongSetIterator.createFixtureDef
			(0.01000f, 0.0f, 0.0f, false, PartKind.PART.getCategoryBits(),
					PartKind.PART.getMaskBits(), (short) 0);

	private static final FixtureDef beltSolidFixture = LongSetIterator.createFixtureDef
			(0.02215f, 0.481f, 0.8f, false, PartKind.PART.getCategoryBits(),
					PartKind.PART.getMaskBits(), (short) 0);

	private static final BodyDef beltBodyDef;

	static {
		beltBodyDef = new BodyDef();
		beltBodyDef.allowSleep = true;
	}

	/**
	 * Only these sizes pass the constructor. Sizes above 8 get a 1024-wide texture, the rest 512.
	 */
	public static final Set<Integer> allowedBeltSizes =
			Collections.unmodifiableSet(new HashSet<>(Arrays.asList(3, 4, 5, 6, 7, 8, 9, 10, 15)));

	/**
	 * Raw set of PartColor values; a colour outside it makes the constructor throw.
	 */
	private static final Set allowedColors =
			Collections.unmodifiableSet(new HashSet<>(Arrays.asList(PartColor.RED, PartColor.GRAY)));

	private final PartColor color;
	private final int beltSize;
	/**
	 * Both flags only feed BeltPart.beltType, and create() uses the type it returns to choose the
	 * body types.
	 */
	private final boolean userStatic;
	private final boolean gameStatic;
	private SpriteSheet sprites;
	private TextureRegion icon;

	public BeltBodyFactory(float scale, BasePhysicsWorld sensorParams, BasePhysicsWorld solidParams,
	                 Listener eventListener, Texture levelAssets,
	                 PartColor color, int beltSize, boolean userStatic, boolean gameStatic) {
		// Java requires super() first, so the texture size is chosen before beltSize is checked.
		super(beltSize > 8 ? 1024 : 512, 512, scale, sensorParams, solidParams, eventListener,
				levelAssets);

		this.color = color;
		this.beltSize = beltSize;
		this.userStatic = userStatic;
		this.gameStatic = gameStatic;

		// The colour, like the size, is checked only after super() has run.
		if (!allowedBeltSizes.contains(beltSize)) {
			throw new IllegalArgumentException("Unallowed belt size : " + beltSize);
		}
		if (!allowedColors.contains(color)) {
			// A null color fails contains() and then throws NullPointerException from toString(),
			// not IllegalArgumentException.
			throw new IllegalArgumentException("Unallowed part color : " + color.toString());
		}
	}

	/**
	 * Called for each body-type decision and again for the BeltPart, so the flags are always read
	 * back from the type it returns.
	 */
	private PartType createPartData() {
		return BeltPart.beltType(color, beltSize, userStatic, gameStatic);
	}

	/**
	 * Sizes below 10 get a leading zero. Size 3 gives "highlited/belt_03_<color>.png", plus "_hi"
	 * before ".png" when highlighted.
	 */
	private String iconPath(boolean highlighted) {
		// Appending color uses its toString(), so the name in the path is whatever that returns.
		StringBuffer buffer = new StringBuffer();
		buffer.append("highlited/belt");
		buffer.append('_');
		if (beltSize < 10) {
			buffer.append('0');
		}
		buffer.append(beltSize);
		buffer.append('_');
		buffer.append(color);
		if (highlighted) {
			buffer.append("_hi");
		}
		buffer.append(".png");
		return buffer.toString();
	}

	@Override
	protected final DraggableBody create(boolean draggable) {
		// These are the SpriteSheet's dimensions from setup(); sprites is null if setup() has not
		// run.
		float unscaledWidth = sprites.getWidth();
		float unscaledHeight = sprites.getHeight();
		float spriteWidth = unscaledWidth * scale;
		float spriteHeight = unscaledHeight * scale;

		LinkBody sprite = new LinkBody(-500.0f, -500.0f, spriteWidth, spriteHeight,
				sprites.getRegion());
		LinkBody debugSprite = new LinkBody(-500.0f, -500.0f, spriteWidth, spriteHeight,
				sprites.getRegion());

		// The world belt is static when the part type is game-static, otherwise dynamic.
		beltBodyDef.type = createPartData().isGameStatic() ? BodyDef.BodyType.StaticBody :
				BodyDef.BodyType.DynamicBody;
		beltBodyDef.position.set(-500.0f, -500.0f);
		beltBodyDef.angularDamping = 0.1f;
		beltBodyDef.linearDamping = 0.1f;
		Body belt = world.createBody(beltBodyDef);
		// The ghost is dynamic only when draggable and the part type is not user-static.
		beltBodyDef.type = (draggable && !createPartData().isUserStatic()) ? BodyDef.BodyType
				.DynamicBody : BodyDef.BodyType.StaticBody;
		beltBodyDef.angularDamping = Float.MAX_VALUE;
		beltBodyDef.linearDamping = Float.MAX_VALUE;
		// The ghost starts at the same position. It gets maximum damping, which is set after the
		// world body is created so the world body does not get it.
		Body cableBelt = secondaryWorld.createBody(beltBodyDef);

		// Half distance between the end circle centers; 0.0078125f = 1 / 128, pixel to world scale
		float r = (spriteWidth - spriteHeight) * (0.5f) * (0.0078125f);

		// Worked example at scale 1 with a 640 by 128 strip: r = (640 - 128) * 0.5 / 128 = 2. Each
		// circle has radius 0.5 and sits at x = -2 or x = 2, and the box is 4 by 1 world units.
		Vector2 p;
		p = PlacementPool.obtain(-r, 0.0f);
		CircleShape shape = new CircleShape();
		shape.setRadius((0.5f) * unscaledHeight * (0.0078125f) * scale);
		shape.setPosition(p);
		// Both fixture definitions point at the same shape, so both bodies get an identical
		// circle.
		beltSensorFixture.shape = shape;
		beltSolidFixture.shape = shape;
		belt.createFixture(beltSolidFixture);
		cableBelt.createFixture(beltSensorFixture);

		// Each createFixture copies the shape, so it can be disposed once both bodies have their
		// fixture.
		shape.dispose();
		// Moving p is allowed because setPosition already copied the previous centre into the
		// disposed shape.
		p.x = r;
		shape = new CircleShape();
		shape.setRadius((0.5f) * unscaledHeight * (0.0078125f) * scale);
		shape.setPosition(p);
		beltSensorFixture.shape = shape;
		beltSolidFixture.shape = shape;
		belt.createFixture(beltSolidFixture);
		cableBelt.createFixture(beltSensorFixture);

		shape.dispose();
		// The box is centred on the body, between the two circles.
		p.x = 0.0f;
		PolygonShape polygonShape = new PolygonShape();
		// The half-width r spans exactly between the two circle centres, so the box closes the
		// capsule.
		polygonShape.setAsBox(r, (0.5f) * unscaledHeight * (0.0078125f) * scale, p, 0.0f);
		beltSensorFixture.shape = polygonShape;
		beltSolidFixture.shape = polygonShape;
		belt.createFixture(beltSolidFixture);
		cableBelt.createFixture(beltSensorFixture);
		polygonShape.dispose();
		p.x = -r;
		p.y = 0.0f;
		// Tokens are keyed by their x position. In the example above, p.x runs -2, -1, 0, 1, 2,
		// giving five tokens keyed "-2.0" to "2.0".
		Map<String, Hole> tokens = new HashMap<>();

		// One token per belt height along the belt
		while (p.x <= r) {
			// The key is the float's text, for example "-1.5". Distinct positions give distinct
			// keys.
			String name = "" + p.x;
			tokens.put(name, createToken(name, p, debugSprite, cableBelt, sprite));
			p.x += 0.0078125f * unscaledHeight * scale;
		}
		// The pooled vector goes back only after the last token, because p walks along the whole
		// belt.
		PlacementPool.recycle(p);

		return new BeltPart(createPartData(), debugSprite, cableBelt, sprite, belt,
				draggable, tokens);
	}

	@Override
	public final TextureRegion getIcon() {
		return this.icon;
	}

	@Override
	protected final void setup(final Texture textureAtlas, final Context context) {

		StringBuffer buffer = new StringBuffer();
		buffer.append("icon/icon_belt");
		buffer.append('_');
		if (beltSize < 10) {
			buffer.append('0');
		}
		buffer.append(beltSize);
		buffer.append('_');
		buffer.append(color);
		buffer.append(".png");
		// The icon path looks like icon/icon_belt_03_<color>.png. It is built the same way as
		// iconPath() but never has the highlighted suffix.
		this.icon =
				TextureLoader.createFromAsset(textureAtlas, context, buffer.toString(), 0, 0);

		// create() reads sprites, so setup must run first. The two belt strips are stacked 64
		// pixels apart, from y 193 and y 257, as one column of two rows.
		TextureRegion defIcon = TextureLoader.createFromAsset(textureAtlas, context, iconPath(false), 0, 193);
		TextureLoader.createFromAsset(textureAtlas, context, iconPath(true), 0, 257);
		// The cell width comes from the plain strip image, so the sprite width follows the loaded
		// image rather than beltSize.
		this.sprites = new SpriteSheet(textureAtlas, 0, 193, defIcon.getRegionWidth(), 128, 1, 2);
	}
}

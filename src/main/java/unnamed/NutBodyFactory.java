package unnamed;

import android.content.Context;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;

/**
 * Builds an animated nut as a static body in both worlds.
 */
public final class NutBodyFactory extends PooledBodyFactory {

	/**
	 * The category and mask come from PartKind.NUT, so only balls meet the nut.
	 */
	private static final FixtureDef nutFixture = LongSetIterator.createFixtureDef
			(0.0f, 0.0f, 0.0f, true, PartKind.NUT.getCategoryBits(),
					PartKind.NUT.getMaskBits(), (short) 0);

	private static final BodyDef nutBodyDef;

	static {
		nutBodyDef = new BodyDef();
	}

	/**
	 * Null until setup runs.
	 */
	private SpriteSheet animation;

	public NutBodyFactory(float scale, BasePhysicsWorld sensorParams, BasePhysicsWorld solidParams) {
		// The nut uses a texture 128 wide and 256 high.
		super(128, 256, scale, sensorParams, solidParams);
	}

	@Override
	protected final DraggableBody create(boolean draggable) {

		float spriteWidth = animation.getWidth() * scale;
		float spriteHeight = animation.getHeight() * scale;
		// The sprites start at -500, -500, the same off-screen point as the bodies.
		NutBody sprite = new NutBody(-500.0f, -500.0f, spriteWidth, spriteHeight,
				animation.getRegion());
		NutBody debugSprite = new NutBody(-500.0f, -500.0f, spriteWidth, spriteHeight,
				animation.getRegion());


		nutBodyDef.type = BodyDef.BodyType.StaticBody;
		// Every body starts at the same point; the position is reset on each call because the
		// static definition is shared.
		nutBodyDef.position.set(-500.0f, -500.0f);
		Body nut;
		Body ghostNut;
		// Taken from the shared pool and returned below once the shape has copied it.
		Vector2 placement = PlacementPool.obtain(0.0f, 0.0f);
		CircleShape shape = new CircleShape();
		// 0.0078125f = 1 / 128, pixel to world scale
		shape.setRadius(Math.min(spriteWidth, spriteHeight) * 0.0078125f * 0.5f);
		shape.setPosition(placement);
		// Set before each createFixture, because the static fixture definition keeps whatever
		// shape the last call gave it.
		nutFixture.shape = shape;
		nut = world.createBody(nutBodyDef);
		nut.createFixture(NutBodyFactory.nutFixture);
		nutBodyDef.type = BodyDef.BodyType.StaticBody;
		ghostNut = secondaryWorld.createBody(nutBodyDef);
		ghostNut.createFixture(NutBodyFactory.nutFixture);
		// Box2D copies the shape into each fixture, so it can be disposed once both fixtures
		// exist.
		shape.dispose();
		PlacementPool.recycle(placement);
		// Only the main sprite is animated here; debugSprite is not.
		sprite.animate(0x28, true);
		// The secondary world's body goes with debugSprite and the main world's body goes with
		// sprite.
		return new NutPart(debugSprite, ghostNut, sprite, nut);
	}

	@Override
	public final TextureRegion getIcon() {
		// Callers must not ask a nut for its icon; this always throws.
		throw new UnsupportedOperationException("Nut has no icon");
	}

	@Override
	protected final void setup(final Texture textureAtlas, final Context context) {
		// The 15 frames fill a grid left to right, then top to bottom. Columns are 39 pixels apart
		// and rows 33.
		TextureLoader.createFromAsset(textureAtlas, context,
				"nut_animated/1@2x.png", 0, 0);
		TextureLoader.createFromAsset(textureAtlas, context,
				"nut_animated/2@2x.png", 39, 0);
		TextureLoader.createFromAsset(textureAtlas, context,
				"nut_animated/3@2x.png", 78, 0);
		TextureLoader.createFromAsset(textureAtlas, context,
				"nut_animated/4@2x.png", 0, 33);
		TextureLoader.createFromAsset(textureAtlas, context,
				"nut_animated/5@2x.png", 39, 33);
		TextureLoader.createFromAsset(textureAtlas, context,
				"nut_animated/6@2x.png", 78, 33);
		TextureLoader.createFromAsset(textureAtlas, context,
				"nut_animated/7@2x.png", 0, 66);
		TextureLoader.createFromAsset(textureAtlas, context,
				"nut_animated/8@2x.png", 39, 66);
		TextureLoader.createFromAsset(textureAtlas, context,
				"nut_animated/9@2x.png", 78, 66);
		TextureLoader.createFromAsset(textureAtlas, context,
				"nut_animated/10@2x.png", 0, 99);
		TextureLoader.createFromAsset(textureAtlas, context,
				"nut_animated/11@2x.png", 39, 99);
		TextureLoader.createFromAsset(textureAtlas, context,
				"nut_animated/12@2x.png", 78, 99);
		TextureLoader.createFromAsset(textureAtlas, context,
				"nut_animated/13@2x.png", 0, 132);
		TextureLoader.createFromAsset(textureAtlas, context,
				"nut_animated/14@2x.png", 39, 132);
		TextureLoader.createFromAsset(textureAtlas, context,
				"nut_animated/15@2x.png", 78, 132);
		// 117 = 3 columns * 39 and 165 = 5 rows * 33, matching the frame grid above.
		this.animation = new SpriteSheet(textureAtlas, 0, 0, 117, 165, 3, 5);
	}
}

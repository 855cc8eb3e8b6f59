/*
 * Builds screws for the pooled factory base. Each create call makes one dynamic Box2D body in the
 * primary world and one in the secondary world, gives each the same circle fixture, and wraps
 * both, with a widget each, into a Screw. The fixture and body definitions are static and
 * rewritten on every call, so every ScrewPart shares them. create passes icon to the widgets, and
 * icon stays null until setup has run.
 */
package unnamed;

import android.content.Context;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;

public final class ScrewPart extends PooledBodyFactory {
    private static final FixtureDef screwFixture = LongSetIterator.createFixtureDef(
            0.2f,
            0.3f,
            0.0f,
            false,
            PartKind.SCREW.getCategoryBits(), PartKind.SCREW.getMaskBits(), (short) 0
    );
    private static final BodyDef bodyDef = new BodyDef();

    static {
        bodyDef.allowSleep = true;
    }

    private final Callback settings;
    private TextureRegion icon = null;

    public ScrewPart(float scale, BasePhysicsWorld world, BasePhysicsWorld secondWorld,
                     Callback settings) {
        super(1, 1, scale, world, secondWorld);
        this.settings = settings;
    }

    @Override
    protected final DraggableBody create(boolean draggable) {
        bodyDef.type = BodyType.DynamicBody;
        bodyDef.position.set(-500, -500);
        bodyDef.angularDamping = 0.f;
        bodyDef.linearDamping = 0.f;
        final Body body = world.createBody(bodyDef);
        final Body secondBody = secondaryWorld.createBody(bodyDef);
        final Vector2 tempVector = PlacementPool.obtain(0, 0);
        CircleShape circleShape = new CircleShape();
        // Radius is scale times 36 times 1/128, then halved; at scale 1 that is 36 / 128 / 2 =
        // 0.140625.
        circleShape.setRadius(scale * 36.0f * 0.0078125f
                * 0.5f
        );
        circleShape.setPosition(tempVector);
        screwFixture.shape = circleShape;
        body.createFixture(screwFixture);
        // createFixture copies the shape into the fixture, so the native shape can be disposed
        // here; a new shape is built for the second body.
        circleShape.dispose();
        circleShape = new CircleShape();
        circleShape.setRadius(scale * 36.0f * 0.0078125f
                * 0.5f
        );
        circleShape.setPosition(tempVector);
        screwFixture.shape = circleShape;
        secondBody.createFixture(screwFixture);
        circleShape.dispose();
        // Returns the pooled vector once both shapes have read its position.
        PlacementPool.recycle(tempVector);
        // The secondary body comes first in this argument list, and the primary body comes after
        // it.
        return new Screw(
                secondBody,
                new Widget(0, 0, icon),
                body,
                new Widget(0, 0, icon), draggable, settings
        );
    }

    @Override
    public final TextureRegion getIcon() {
        // Always throws; the 1x1 region is used only for the widgets that create builds.
        throw new UnsupportedOperationException("Screw has no icon");
    }

    @Override
    protected final void setup(Texture allAssetsTexture, Context context) {
        icon = new TextureRegion(allAssetsTexture, 0, 0,
                1, 1
        );
    }
}

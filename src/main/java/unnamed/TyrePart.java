/*
 * Builds tyres for the pooled factory base. Each create call makes a static body in the primary
 * world and one in the secondary world. Each body gets two end circles that together form a
 * capsule, and the bodies are wrapped, with two widgets, into a TyreEnd. Primary circles use
 * rubberFixture and secondary circles use tyreFixture. Only the primary body gets an extra box
 * from endFixture, and that fixture's handle goes to TyreEnd. All sizes come from the icon region
 * that setup loads, so setup must run before create. The static definitions are shared and
 * rewritten on every call.
 */
package unnamed;

import android.content.Context;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

public final class TyrePart extends PooledBodyFactory {
    private static final FixtureDef tyreFixture = LongSetIterator.createFixtureDef(
            0.2f,
            0.0f,
            0.0f,
            false,
            PartKind.TYRE.getCategoryBits(), PartKind.TYRE.getMaskBits(), (short) 0
    );
    private static final FixtureDef rubberFixture = LongSetIterator.createFixtureDef(
            0.2f,
            0.8f,
            0.9f,
            false,
            PartKind.TYRE.getCategoryBits(), PartKind.TYRE.getMaskBits(), (short) 0
    );
    private static final FixtureDef endFixture = LongSetIterator.createFixtureDef(
            0.0f,
            0.0f,
            0.0f,
            true,
            PartKind.END.getCategoryBits(), PartKind.END.getMaskBits(), (short) 0
    );

    private static final BodyDef bodyDef = new BodyDef();
    private TextureRegion icon = null;

    public TyrePart(float scale, BasePhysicsWorld world, BasePhysicsWorld secondWorld) {
        super(512, 128, scale, world, secondWorld);
    }

    @Override
    protected final DraggableBody create(boolean draggable) {
        // Sizes follow the scaled tyre.png region; for example, a 512x128 region at scale 1 gives
        // a width of 512 and a height of 128.
        final float width = icon.getRegionWidth() * scale;
        final float height = icon.getRegionHeight() * scale;
        final Widget widget = new Widget(-500.0f, -500.0f,
                width, height, icon);
        final Widget secondWidget = new Widget(-500.0f, -500.0f,
                width, height, icon);
        // The body position stays at this def's default of (0, 0), while both widgets start at
        // (-500, -500).
        bodyDef.type = BodyType.StaticBody;
        bodyDef.angularDamping = Float.MAX_VALUE;
        bodyDef.linearDamping = Float.MAX_VALUE;
        final Body body = world.createBody(bodyDef);
        final Body secondaryBody = secondaryWorld.createBody(bodyDef);
        // Half the distance between the two end-circle centres, in 1/128 units; with width 512 and
        // height 128 it is (512 - 128) * 0.5 / 128 = 1.5.
        final float origin = (width - height) * 0.5f * 0.0078125f;
        final Vector2 tempVector = PlacementPool.obtain(-origin, 0);
        final CircleShape tempShape = new CircleShape();
        // Radius is half the height, which is 0.5 in the example, so circles at x = -1.5 and x =
        // 1.5 span -2 to 2, the full 512 / 128 = 4 width.
        tempShape.setRadius(0.5f * height * 0.0078125f
        );
        tempShape.setPosition(tempVector);
        rubberFixture.shape = tempShape;
        // Both defs share one shape, and each createFixture copies it, so a single shape serves
        // both worlds before it is disposed.
        tyreFixture.shape = tempShape;
        body.createFixture(rubberFixture);
        secondaryBody.createFixture(tyreFixture);
        tempShape.dispose();
        // Reuses the same vector to place the second circle at +origin.
        tempVector.x = origin;
        final CircleShape tempShape2 = new CircleShape();
        tempShape2.setRadius(0.5f * height * 0.0078125f
        );
        tempShape2.setPosition(tempVector);
        rubberFixture.shape = tempShape2;
        tyreFixture.shape = tempShape2;
        body.createFixture(rubberFixture);
        secondaryBody.createFixture(tyreFixture);
        tempShape2.dispose();
        tempVector.x = 0;
        final PolygonShape tempShape3 = new PolygonShape();
        // The box has half-sizes of origin and 5% of the height (1.5 by 0.05 in the example) and
        // is centred on the body.
        tempShape3.setAsBox(origin, height * 0.05f * 0.0078125f,
                tempVector, 0);
        endFixture.shape = tempShape3;
        // Only the primary body gets this fixture, and its handle is kept for TyreEnd.
        final Fixture fixture = body.createFixture(endFixture);
        tempShape3.dispose();
        // The secondary widget and body come first, then the primary widget, body and end fixture.
        return new TyreEnd(secondWidget,
                secondaryBody,
                widget,
                body,
                fixture
        );
    }

    @Override
    public final TextureRegion getIcon() {
        // Always throws; the loaded region is used only inside create.
        throw new UnsupportedOperationException("Tyre has no icon");
    }

    @Override
    protected final void setup(Texture allAssetsTexture, Context context) {
        // create reads icon for every size, so it must not run before this assignment.
        icon = TextureLoader.createFromAsset(allAssetsTexture,
                context,
                "tyre.png", 0, 0
        );
    }
}

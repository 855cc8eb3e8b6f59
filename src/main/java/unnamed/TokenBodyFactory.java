/*
 * Adds hole tokens to pooled part factories. createToken() builds a token's two hidden sprites and
 * a circle fixture on the rear body. reset() clears every token's links before a body goes back to
 * its pool, so each body reset here must be a ConnectedPart.
 */
package unnamed;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import java.util.List;

public abstract class TokenBodyFactory extends PooledBodyFactory {

	/**
	 * One definition for every token fixture; createToken() sets its shape before each use.
	 */
	private static final FixtureDef tokenFixture = LongSetIterator.createFixtureDef(
		0.0f,
		0.0f,
		0.0f,
		true,
		PartKind.HOLE.getCategoryBits(),
		PartKind.HOLE.getMaskBits(),
		(short) 0);

	private final Listener tokenSettings;

	private final Texture atlas;

	public TokenBodyFactory(int width, int h, float scale, BasePhysicsWorld world, BasePhysicsWorld secondary, Listener factory, Texture atlas) {
		super(width, h, scale, world, secondary);
		tokenSettings = factory;
		this.atlas = atlas;
	}

	protected final Hole createToken(String key, Vector2 pos, ContainerNode frontAttachment, Body rearBody, ContainerNode rearAttachment) {
		// Each sprite is 38 scaled pixels square and centered on the token: pos.x=0.5, attachment
		// width 192 and scale 1 give x = 64+96-19 = 141. The sheet holds three 38-pixel frames in
		// one column.
		final LinkBody frontPart = new LinkBody(pos.x*128.0f+frontAttachment.getWidth()*0.5f-19*scale, pos.y*128.0f+frontAttachment.getHeight()*0.5f-19*scale, 38*scale, 38*scale, new SpriteSheet(atlas, 0, 0, 38, 114, 1, 3));
		final LinkBody rearPart = new LinkBody(pos.x*128.0f+rearAttachment.getWidth()*0.5f-19*scale, pos.y*128.0f+rearAttachment.getHeight()*0.5f-19*scale, 38*scale, 38*scale, new SpriteSheet(atlas, 0, 0, 38, 114, 1, 3));

		final CircleShape shape = new CircleShape();
		shape.setPosition(pos);
		// Radius is a quarter of the front attachment's height in physics units; a height of 192
		// gives 48 pixels, or 0.375 units.
		shape.setRadius(frontAttachment.getHeight()*0.25f * 0.0078125f);
		tokenFixture.shape = shape;
		final Fixture sensor = rearBody.createFixture(tokenFixture);
		// Box2D copies the shape into the fixture, so the shape can be disposed right after.
		shape.dispose();

		frontAttachment.attachChild(frontPart);
		// Both sprites start hidden.
		frontPart.setVisible(false);
		rearAttachment.attachChild(rearPart);
		rearPart.setVisible(false);

		final Hole token = new Hole(frontPart, sensor, rearPart, tokenSettings);
		// The given key is stored as the token's ID attribute.
		token.setAttribute("ID", key);

		return token;
	}

	@Override
	protected final void reset(DraggableBody h) {
		// For every hole of the part, detaches it if attached, then drops its links to neighbours.
		for (Hole token : (List<Hole>) ((ConnectedPart)h).getHoles()) {
			if (token.isAttached()) {
				token.detach();
			}
			token.detachNeighbours();
		}
	}

}

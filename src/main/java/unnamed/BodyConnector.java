/*
 * Copies a Box2D body's pose onto a sprite each time update() runs, which BasePhysicsWorld does
 * after stepping. Position and rotation can each be turned off. The body position is scaled to
 * pixels, and the sprite is offset by half its size so its centre lands on the body.
 */
package unnamed;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

/**
 * Keeps a sprite on a Box2D body: the body sits at the sprite's centre, pixelToMeterRatio pixels
 * to a world unit, and the sprite turns with the body.
 */
public class BodyConnector {

	private final ShapeNode shape;

	private final Body body;

	private final boolean updatePosition;

	private final boolean updateRotation;

	private final float pixelToMeterRatio;

	public BodyConnector(ShapeNode shape, Body body, boolean updatePosition, boolean updateRotation, float pixelToMeterRatio) {
		this.shape = shape;
		this.body = body;
		this.updatePosition = updatePosition;
		this.updateRotation = updateRotation;
		this.pixelToMeterRatio = pixelToMeterRatio;
	}

	public final ShapeNode getShape() {
		return this.shape;
	}

	/**
	 * Moves the sprite to the body's current position and angle.
	 */
	public void update() {
		if (this.updatePosition) {
			final Vector2 position = this.body.getPosition();
			// Example: a body at (2, 3) with ratio 32 and a 64 by 64 sprite puts the sprite's
			// corner at (32, 64).
			this.shape.setPosition(position.x * this.pixelToMeterRatio - this.shape.getWidth() * 0.5f,
					position.y * this.pixelToMeterRatio - this.shape.getHeight() * 0.5f);
		}
		if (this.updateRotation) {
			this.shape.setRotation(this.body.getAngle() * MathUtils.radiansToDegrees);
		}
	}
}

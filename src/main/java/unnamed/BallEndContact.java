/*
 * Reacts when a ball part touches an end marker. On contact start the ball is dropped to the
 * marker's screen position, using a PlayFeedback built from this listener, the scene and the
 * activity. Contact end needs no action, and both handlers report the contact as handled.
 */
package unnamed;

import cz.dorsator.merkur.MerkurGameActivity;

public final class BallEndContact extends TypedContactListener {

	public final Sound sound;

	private final PlayFeedback feedback;

	public BallEndContact(MerkurGameActivity activity, GameScene scene, Sound sound) {
		super(BallPart.class, Locatable.class);
		this.sound = sound;
		this.feedback = new PlayFeedback(this, scene, activity);
	}

	@Override
	public final Enum firstType() {
		return PartKind.BALL;
	}

	@Override
	public final Enum secondType() {
		return PartKind.END;
	}

	@Override
	protected final boolean handleBegin(final Typed a, final Typed b) {
		final BallPart ball = (BallPart)a;
		final Locatable end = (Locatable)b;
		ball.dropTo(end.getX(), end.getY(), feedback);
		return true;
	}

	@Override
	protected final boolean handleEnd(final Typed a, final Typed b) {
		return true;
	}

}

package unnamed;

import com.badlogic.gdx.physics.box2d.Body;

/** Listener of the ball's move: centres the ball's body and scales the ball down, then deactivates it and plays the sound */
final class BallPlaceCallback implements EffectListener
{
    final BallPart ball;
    private final PlayFeedback actions;

    /** Constructs a new ball place listener */
    BallPlaceCallback(BallPart ball, PlayFeedback actions)
    {
        this.ball = ball;
        this.actions = actions;
    }

    @Override
    public final void onStart(Effect effect, Object entity)
    {
        // The local ball shadows the field. The scale effect goes on the moved entity, while the
        // body work uses the field's part.
        EntityInterface ball = (EntityInterface) entity;
        Body body = this.ball.getProxyBody();

        // Puts the body at the widget centre in body units. For example, x 100 and width 64 give
        // (100 + 32) / 128 = 1.03125. The angle is kept.
        body.setTransform((((Widget) this.ball.getParent()).getX() + ((Widget) this.ball.getParent()).getWidth() / 2) * 0.0078125f, (((Widget) this.ball.getParent()).getY() + ((Widget) this.ball.getParent()).getHeight() / 2) * 0.0078125f, this.ball.getProxyBody().getAngle());
        // Shrinks from scale 1 to 0 over 0.1. BallReleaseCallback runs when that shrink starts.
        ball.addEntityModifier(new ScaleModifier(0.1f, 1f, 0f, new BallReleaseCallback(this, actions), LinearEasing.getInstance()));
    }

    @Override
    public final void onEnd(Effect effect, Object entity)
    {
        // Runs when the move ends. The body is deactivated so the ball stops simulating.
        ball.getProxyBody().setActive(false);
        actions.playSound();
    }
}

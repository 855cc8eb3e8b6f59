package unnamed;

/** Hides the ball, marks it as landed and runs the scene when the scale effect starts */
final class BallReleaseCallback implements EffectListener
{
    private BallPlaceCallback parent;
    private final PlayFeedback actions;

    /** Constructs a new scale listener */
    BallReleaseCallback(BallPlaceCallback parent, PlayFeedback actions)
    {
        this.parent = parent;
        this.actions = actions;
    }

    @Override
    public final void onStart(Effect effect, Object entity)
    {
        ((Widget) parent.ball.getParent()).setVisible(false);
        // outside is also set, so checkBounds leaves the ball alone afterwards.
        parent.ball.outside = true;
        parent.ball.landed = true;
        // Runs only after landed is set, so checkEnd already sees the ball as landed.
        actions.checkEnd();
    }

    @Override
    public final void onEnd(Effect effect, Object entity)
    {
    }
}

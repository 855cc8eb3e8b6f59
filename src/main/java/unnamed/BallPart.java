package unnamed;

import com.badlogic.gdx.physics.box2d.Body;

/**
 * This class represents the ball part of the level.
 */
public class BallPart extends DraggableBody
{
    /** The type of ball in our game */
    public static final PartType TYPE = new PartType("ball_metal", true, false);

    /** True once the ball has left the widget's boundaries or was dropped */
    boolean outside = false;
    /** True once the ball's drop has finished */
    boolean landed = false;

    /** Creates a new ball widget */
    public BallPart(Widget scene, Body body, Widget proxyScene, Body proxyBody)
    {
        // Balls are never marked and always use the shared ball type.
        super(TYPE, PartKind.BALL, scene, body, proxyScene, proxyBody, false);
    }

    /**
     * Checks if the ball is still within parent's bounds (deactivates it if it is not).
     * Positions are compared in body units; one body unit is 128 pixels.
     *
     * @param overlapX the distance the ball may get beyond the right edge
     * @param overlapY the distance the ball may get beyond the top edge
     */
    public final void checkBounds(float overlapX, float overlapY)
    {
        // 0.0078125 is 1/128, which turns pixel sizes into body units. For example, width 800 and
        // overlapX 64 put the right limit at 6.75. The left and bottom limits are minus the full
        // size, not zero. Nothing is checked once the ball is outside.
        if (!outside &&
                (proxyBody.getPosition().x > ((((Widget) parent).getWidth() + overlapX) * 0.0078125f) ||
                        proxyBody.getPosition().x < -((Widget) parent).getWidth() * 0.0078125f ||
                        proxyBody.getPosition().y > ((((Widget) parent).getHeight() + overlapY) * 0.0078125f) ||
                        proxyBody.getPosition().y < -((Widget) parent).getHeight() * 0.0078125f))
            {
            // The proxy stays inactive and hidden until syncProxyToBody clears outside again.
            proxyBody.setActive(false);
            ((Widget) parent).setVisible(false);
            outside = true;
            }
        }

    /**
     * Moves the ball widget to the given position and then runs the place callback.
     *
     * @param toX target X coordinate
     * @param toY target Y coordinate
     * @param feedback actions run when the ball is placed and released
     */
    public final void dropTo(float toX, float toY, PlayFeedback feedback)
    {
        // The parent widget moves over 0.1. When the move starts, BallPlaceCallback centres the
        // body and starts the shrink.
        MoveModifier move = new MoveModifier(0.1f, ((Widget) parent).getX(), toX, ((Widget) parent).getY(), toY, LinearEasing.getInstance());
        move.addListener(new BallPlaceCallback(this, feedback));
        ((Widget) parent).addEntityModifier(move);
    }

    @Override
    public final void syncProxyToBody()
    {
        super.syncProxyToBody();
        // Undoes everything checkBounds and the drop callbacks change, so a reset ball can move,
        // be seen and land again.
        proxyBody.setActive(true);
        ((Widget) parent).setVisible(true);
        ((Widget) parent).setScale(1f);
        ((Widget) parent).reset();
        outside = false;
        landed = false;
    }

    public final boolean isOutside()
    {
        return outside;
    }

    public final boolean isLanded()
    {
        return landed;
    }
}

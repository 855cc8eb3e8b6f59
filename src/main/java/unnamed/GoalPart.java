package unnamed;

import com.badlogic.gdx.physics.box2d.Body;

/** The 'exit' point of the level widget */
public final class GoalPart extends DraggableBody implements Locatable
{
    /** The type of the goal part */
    public static final PartType TYPE = new PartType("end", true, true);

    /**
     * Creates a goal part
     */
    public GoalPart(Widget scene, Body body, Widget proxyScene, Body proxyBody)
    {
        // The goal type is dynamic and a sensor, and goals are never marked.
        super(TYPE, PartKind.END, scene, body, proxyScene, proxyBody, false);
    }

    /** Does nothing because the goal part can't be selected */
    @Override
    public final void setSelected(boolean selected)
    {
    }

    /** The goal part ignores touches */
    @Override
    public final boolean onTouch(TouchEvent event)
    {
        // Returns false so the touch is not consumed here.
        return false;
    }

    @Override
    public final float getX()
    {
        // The position is read from the parent widget, not from the body.
        return ((Widget) parent).getX();
    }

    @Override
    public final float getY()
    {
        return ((Widget) parent).getY();
    }
}

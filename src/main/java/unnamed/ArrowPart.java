package unnamed;

import com.badlogic.gdx.physics.box2d.Body;

import java.util.Map;

/**
 * Part representing an arrow, a connectable part which toggles its container
 * when its selection changes.
 */
public final class ArrowPart extends ConnectedPart
{
    /**
     * Creates a new part
     */
    public ArrowPart(PartType type, LinkBody scene, Body body, LinkBody proxyScene, Body proxyBody, boolean marked, Map/*<String, Hole>*/ holes)
    {
        // The container passed as scene must be a LinkBody, because setSelected casts it.
        super(type, scene, body, proxyScene, proxyBody, marked, holes);
    }

    /** Creates the part type of an arrow */
    public static PartType arrowType(boolean userStatic, boolean gameStatic)
    {
        return new PartType("arrow", userStatic, gameStatic);
    }

    /** Toggles the container when the selection changes */
    @Override
    public final void setSelected(boolean selected)
    {
        // Compared against the current flag first, so repeated calls with the same value never
        // toggle the container.
        if (selected != this.selected)
            ((LinkBody) this.container).toggle();
        super.setSelected(selected);
    }
}

package unnamed;

import com.badlogic.gdx.physics.box2d.Body;

import java.util.Map;

/** A class representing boomerang-like parts */
public final class BoomerangPart extends ConnectedPart
{
    /** Constructs a new bumerang part */
    public BoomerangPart(PartType type, LinkBody scene, Body body, LinkBody proxyScene, Body proxyBody, boolean marked, Map/*<String, Hole>*/ holes)
    {
        super(type, scene, body, proxyScene, proxyBody, marked, holes);
    }

    /** Creates the part type for the given part color */
    public static PartType boomerangType(PartColor color, boolean userStatic, boolean gameStatic)
    {
        StringBuffer type = new StringBuffer();
        // Uses the "bumerang_" prefix as written, for example "bumerang_green".
        type.append("bumerang_").append(color);
        return new PartType(type.toString(), userStatic, gameStatic);
    }

    /** Toggles the container when the selection changes */
    @Override
    public final void setSelected(boolean selected)
    {
        // Toggles only when the flag actually changes. Repeated calls with the same value do
        // nothing here.
        if (selected != this.selected)
            ((LinkBody) this.container).toggle();
        super.setSelected(selected);
    }
}

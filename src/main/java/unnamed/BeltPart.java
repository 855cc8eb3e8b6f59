package unnamed;

import com.badlogic.gdx.physics.box2d.Body;

import java.util.Map;

/** A class representing belt connectable parts */
public final class BeltPart extends ConnectedPart
{
    /** Constructs a new belt part */
    public BeltPart(PartType type, LinkBody scene, Body body, LinkBody proxyScene, Body proxyBody, boolean marked, Map/*<String, Hole>*/ holes)
    {
        super(type, scene, body, proxyScene, proxyBody, marked, holes);
    }

    /** Creates the part type for the belt part of given color and two-digit number */
    public static PartType beltType(PartColor color, int number, boolean userStatic, boolean gameStatic)
    {
        StringBuffer type = new StringBuffer();
        type.append("belt_");
        // Pads one-digit numbers, so 7 with RED gives "belt_07_red". The color contributes its
        // lower-case label.
        if (number < 10)
            type.append(0);
        type.append(number).append('_').append(color);
        return new PartType(type.toString(), userStatic, gameStatic);
    }

    /** Toggles the container when the selection changes */
    @Override
    public final void setSelected(boolean selected)
    {
        // Compared before the super call, so only a real change toggles the LinkBody container.
        if (selected != this.selected)
            ((LinkBody) this.container).toggle();
        super.setSelected(selected);
    }
}

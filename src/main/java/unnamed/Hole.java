package unnamed;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Represents a hole in a level part. Can be flagged as enabled for attaching a screw.
 * Can be attached to only by one screw at a time.
 */
public class Hole extends TouchNode
{
    /** Tracker shared by all holes for recognizing touches */
    private static final TouchTracker touchTracker = new TouchTracker();

    /** Screw attached to this hole */
    private Screw screw = null;
    /** All holes that are connected to this one */
    private final Set/*<Hole>*/ neighbours = new HashSet/*<Hole>*/();
    /** The part this hole belongs to */
    private ConnectedPart part = null;
    /** The fixture of the hole used to notify when it was touched */
    private final Fixture fixture;
    /** Notified when the hole was touched */
    private final Listener owner;
    private final LinkBody body;

    /** Creates a new hole for a part using a listener to notify when a touch occurred */
    public Hole(LinkBody container, Fixture fixture, LinkBody body, Listener owner)
    {
        super(PartKind.HOLE, container);
        this.fixture = fixture;
        this.owner = owner;
        this.body = body;
        // Fixture user data points back to this hole, so a touched fixture leads to its hole.
        this.fixture.setUserData(this);
        this.body.setHole(this);
    }

    /**
     * Finds the center of the fixture inside the body. Fixture is fetched from <code>fixture</code>.
     *
     * @param out the vector storing the result
     * @return the out param
     */
    public final Vector2 getCenter(Vector2 out)
    {
        // Gives the centre in the body's local coordinates. out is used as scratch and
        // overwritten.
        switch (this.fixture.getShape().getType())
            {
        case Polygon:
        {
            PolygonShape shape = (PolygonShape) this.fixture.getShape();
            float sumX = 0f;
            float sumY = 0f;
            // Takes the plain average of the vertices. For example, square (0,0), (2,0), (2,2),
            // (0,2) gives (1,1).
            for (int i = 0; i < shape.getVertexCount(); i++)
                {
                shape.getVertex(i, out);
                sumX += out.x;
                sumY += out.y;
                }
            out.x = sumX / shape.getVertexCount();
            out.y = sumY / shape.getVertexCount();
        }
        break;
        case Circle:
            out = out.set(((CircleShape) this.fixture.getShape()).getPosition());
            break;
        default :
            // Only polygon and circle fixtures are supported.
            throw new IllegalArgumentException("Unknown shape type.");
        }
        return out;
    }

    /** Sets the part this hole belongs to */
    protected final void setPart(ConnectedPart part)
    {
        this.part = part;
    }

    public final void connect(Hole hole)
    {
        // Adds only one direction. The other hole must call connect back. part must already be
        // set, which the part's constructor does.
        this.neighbours.add(hole);
        ((LinkBody) container).setEnabled(owner.isReady() && (part.isSelected() || hole.part.isSelected()));
    }

    public final void attachScrew(Screw screw)
    {
        // Switches both container and body to state 1 and enables them. A mask of 0 stops the hole
        // fixture colliding with anything while screwed.
        this.screw = screw;
        ((LinkBody) this.container).setState(1);
        this.body.setState(1);
        ((LinkBody) this.container).setEnabled(true);
        this.body.setEnabled(true);
        fixture.getFilterData().maskBits = 0;
        fixture.setFilterData(fixture.getFilterData());
    }

    /**
     * Updates the enabled state of this hole and its neighbours. The hole is enabled if:
     * - <code>inflated</code> is true
     * - it is attached to a screw
     * - the owner is ready, it has neighbours and its part or the part of a neighbour is selected
     */
    public final void updateState(boolean inflated)
    {
        // The hole is enabled in three cases. It is inflated, or it is attached, or its own part
        // is selected and it has neighbours while the owner is ready.
        boolean enable = inflated || ((this.part.isSelected() && !this.neighbours.isEmpty() && owner.isReady()) || isAttached());
        // Any selected neighbour's part also enables the hole, but only when the owner is ready.
        if (! inflated && !this.neighbours.isEmpty() && owner.isReady())
            scan:
        {
            for (Iterator/*<Hole>*/ it = this.neighbours.iterator(); it.hasNext(); )
                if (((Hole) it.next()).part.isSelected())
                    {
                    enable = true;
                    break scan;
                    }
        }
            ((LinkBody) this.container).setEnabled(enable);
        // Neighbours get the same value, overwriting whatever their own update set.
        for (Iterator it = this.neighbours.iterator(); it.hasNext(); )
            {
            final Hole neighbour = (Hole) it.next();
            ((LinkBody) neighbour.container).setEnabled(enable);
            }
    }

    @Override
    public final boolean onTouch(TouchEvent event)
    {
        // A disabled hole does not consume the touch.
        if (!((LinkBody) container).isEnabled())
            return false;
        // One tracker is shared by every hole.
        if (touchTracker.handleTouch(event))
            {
            owner.reset();
            // Touching an attached hole removes its whole screw. Otherwise the owner gets this
            // hole and its neighbours.
            if (isAttached())
                screw.unscrew();
            else
                owner.onHoleTapped(this, neighbours);
            }
        return true;
    }

    public final Vector2 worldCenter(Vector2 out)
    {
        // Converts the local centre to world coordinates, reusing out for both steps.
        return out.set(fixture.getBody().getWorldPoint(getCenter(out)));
    }

    public final void disconnect(Hole hole)
    {
        // If no remaining neighbour's part or own part is selected, enabled falls back to whether
        // a screw is attached. With no neighbours left it always falls back.
        this.neighbours.remove(hole);
        boolean connectedToSelected = false;
        if (! this.neighbours.isEmpty())
            {
            for (Iterator/*<Hole>*/ it = this.neighbours.iterator(); it.hasNext(); )
                if (((Hole) it.next()).part.isSelected())
                    {
                    connectedToSelected = true;
                    break;
                    }
            if (! connectedToSelected)
                connectedToSelected = this.part.isSelected();
            }
            if (! connectedToSelected)
            ((LinkBody) container).setEnabled(isAttached());
        }

    /** Returns true if this hole is attached to a screw */
    public final boolean isAttached()
    {
        return screw != null;
    }

    public final ConnectedPart getPart()
    {
        return this.part;
    }

    public final void detach()
    {
        // Does nothing on a hole without a screw. The container's enabled flag is left as it was.
        if (isAttached())
            {
            // The screw is told while this hole still refers to it, so the screw can find its
            // joints.
            this.screw.detach(this);
            this.screw = null;
            ((LinkBody) this.container).setState(0);
            this.body.setEnabled(false);
            // Restores the collision mask for holes that was cleared on attach.
            fixture.getFilterData().maskBits = PartKind.HOLE.getMaskBits();
            fixture.setFilterData(fixture.getFilterData());
            }
        }

    public final void detachNeighbours()
    {
        // Each neighbour drops this hole before this hole's own set is cleared.
        for (Iterator/*<Hole>*/ it = this.neighbours.iterator(); it.hasNext(); )
            ((Hole) it.next()).disconnect(this);
        this.neighbours.clear();
        ((LinkBody) this.container).setEnabled(isAttached());
    }

    public final Screw getScrew()
    {
        return screw;
    }
}

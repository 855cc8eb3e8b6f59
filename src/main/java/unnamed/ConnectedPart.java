package unnamed;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.JointEdge;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Base class for all parts which can be connected to others.
 * Parts are connected by screws (see Screw) attached to their holes.
 * A connectable part can have any number of holes.
 */
public class ConnectedPart extends DraggableBody
{
    /** Whether the part's holes are enabled to connect to others */
    private boolean enabled = false;
    /** Holes of the part by name */
    private final Map/*<String, Hole>*/ holes;

    /** Construct a new part */
    public ConnectedPart(PartType type, LinkBody scene, Body body, LinkBody proxyScene, Body proxyBody, boolean marked, Map holes)
    {
        super(type, PartKind.PART, scene, body, proxyScene, proxyBody, marked);
        this.holes = holes;
        // Every hole gets a back-reference to this part. The map itself is kept, not copied, so
        // the caller's map and this part share the same holes.
        for (Iterator it = holes.values().iterator(); it.hasNext(); )
            {
            Hole hole = (Hole) it.next();
            hole.setPart(this);
            }
    }

    /** Returns the screw which created joint passed as an argument */
    private Screw screwForJoint(Joint joint)
    {
        // Only screws sitting in one of this part's holes are searched. A joint made by any other
        // screw gives null.
        for (Iterator/*<Hole>*/ it = holes.values().iterator(); it.hasNext(); )
            {
            Hole hole = (Hole) it.next();
            if (hole.isAttached() && (hole.getScrew().hasJoint(joint)))
                return hole.getScrew();
            }
        return null;
    }

    /**
     * Returns the parts of <code>connectedParts</code> whose status matches the given connection status.
     */
    private static Set/*<ConnectedPart>*/ filterByStatus(Set/*<ConnectedPart>*/ connectedParts, ConnectionStatus status)
    {
        Set/*<ConnectedPart>*/ result = new HashSet/*<ConnectedPart>*/();
        for (Iterator/*<ConnectedPart>*/ it = connectedParts.iterator(); it.hasNext(); )
            {
            ConnectedPart part = (ConnectedPart) it.next();
            // Each part in the set needs a "status" attribute, since matches is called on it
            // directly.
            if (((ConnectionStatus) part.getAttribute("status", ConnectionStatus.class)).matches(status))
                result.add(part);
            }
        return result;
    }

    /**
     * Returns true if any of <code>others</code> has a static screw which is not among the screws
     * connecting the given <code>part</code>.
     */
    private static boolean hasIndependentNeighbour(ConnectedPart part, Set others, Map neighbourMap)
    {
        // An empty set always gives false.
        if (others.isEmpty())
            return false;
        for (Iterator it = others.iterator(); it.hasNext(); )
            {
            ConnectedPart other = (ConnectedPart) it.next();
            // The part must be a key of neighbourMap. Its value is the set of screws joining it to
            // this part, and the check asks whether the other part is held by a different static
            // screw.
            if (!((Set) neighbourMap.get(part)).contains(other.getAttribute("staticScrew")))
                return true;
            }
        return false;
    }

    @Override
    public final void onAttach(ContactEvent event)
    {
        // Each hole's container becomes a contact target. onDetach removes the same containers.
        for (Iterator/*<Hole>*/ it = holes.values().iterator(); it.hasNext(); )
            event.registerTouchArea((ShapeNode) ((Hole) it.next()).container);
    }

    @Override
    public void setSelected(boolean selected)
    {
        super.setSelected(selected);
        // Deselecting also clears enabled. Selecting leaves enabled as it was, so setEnabled must
        // be called separately to switch the holes on.
        if (!selected)
            enabled = false;
        // Runs after both flags are settled, because holes read enabled and selected together.
        updateHoleStates();
    }

    public final Hole getHole(String name)
    {
        return (Hole) holes.get(name);
    }

    @Override
    public final void onDetach(ContactEvent event)
    {
        for (Iterator it = holes.values().iterator(); it.hasNext(); )
            event.unregisterTouchArea((ShapeNode) ((Hole) it.next()).container);
    }

    /**
     * Does not refresh the holes. updateHoleStates or setSelected must follow for the change to
     * show.
     */
    public final void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    @Override
    public final void syncProxyToBody()
    {
        super.syncProxyToBody();
        // The proxy body type and status are reset from the scene. A non-static scene sets
        // UNRESOLVED, so the next getConnectedParts call resolves the status again.
        this.proxyBody.setType(this.partType.isGameStatic() ? BodyType.StaticBody : BodyType.DynamicBody);
        this.setAttribute("status", this.partType.isGameStatic() ? ConnectionStatus.STATIC : ConnectionStatus.UNRESOLVED);
    }

    public final List/*<Hole>*/ getHoles()
    {
        // Returns a fresh list, so changing it does not change the part's holes.
        return new ArrayList/*<Hole>*/(holes.values());
    }

    /** Updates the state of all holes of the part */
    public final void updateHoleStates()
    {
        for (Iterator it = this.holes.values().iterator(); it.hasNext(); )
            {
            Hole hole = (Hole) it.next();
            // A hole is inflated only while the part is both enabled and selected.
            hole.updateState(this.enabled && this.selected);
            }
    }

    /**
     * Resolves the connection status of this part from its neighbours and returns the neighbours
     * matching it.
     */
    public final Set/*<ConnectedPart>*/ getConnectedParts()
    {
        // build adjacency map
        Map/*<ConnectedPart, Set<Screw>>*/ neighbourMap = new HashMap/*<ConnectedPart, Set<Screw>>*/();
        // Every joint on this body must come from a screw attached to one of this part's holes.
        // Otherwise screwForJoint returns null and the next line fails.
        for (Iterator/*<JointEdge>*/ it = this.body.getJointList().iterator(); it.hasNext(); )
            {
            final JointEdge joint = (JointEdge) it.next();
            Screw screw = screwForJoint(joint.joint);
            for (Iterator/*<ConnectedPart>*/ it2 = screw.getAllParts().iterator(); it2.hasNext(); )
                {
                ConnectedPart neighbour = (ConnectedPart) it2.next();
                if (this != neighbour)
                    {
                    // A neighbour joined by several screws collects all of them in one set.
                    if (neighbourMap.get(neighbour) == null)
                        neighbourMap.put(neighbour, new HashSet/*<Screw>*/());
                    ((Set) neighbourMap.get(neighbour)).add(screw);
                    }
                }
            }
            neighbourMap.remove(this);
            // a static part keeps its status
            if (getAttribute("status", ConnectionStatus.class) != ConnectionStatus.STATIC)
                {
                // resolve this part's status from the statuses of its neighbours
                ConnectionStatus status = (ConnectionStatus) this.getAttribute("status", ConnectionStatus.class);
                // A missing or UNRESOLVED status starts as NOT_NEIGHBOUR.
                if ((status == null) || (status == ConnectionStatus.UNRESOLVED))
                    status = ConnectionStatus.NOT_NEIGHBOUR;
                Set/*<ConnectedPart>*/ unresolvedNeighbours = new HashSet/*<ConnectedPart>*/();
                // The loop stops as soon as the status becomes STATIC. HashMap key order is
                // unspecified, so which neighbours are seen before that point can vary.
                for (Iterator/*<ConnectedPart>*/ it2 = neighbourMap.keySet().iterator(); (status != ConnectionStatus.STATIC) && it2.hasNext(); )
                    {
                    ConnectedPart neighbour = (ConnectedPart) it2.next();
                    ConnectionStatus neighbourStatus = (ConnectionStatus) neighbour.getAttribute("status", ConnectionStatus.class);
                    // A neighbour without a status attribute makes this switch throw
                    // NullPointerException.
                    switch (neighbourStatus)
                        {
                        case NEIGHBOUR :
                            if (status == ConnectionStatus.NEIGHBOUR)
                                {
                                // Two NEIGHBOUR parts held by different static screws are both
                                // pinned, so this part counts as STATIC. The screws are compared
                                // by identity.
                                if (this.getAttribute("staticScrew") != neighbour.getAttribute("staticScrew"))
                                    status = ConnectionStatus.STATIC;
                                }
                            else
                                unresolvedNeighbours.add(neighbour);
                            break;
                        case STATIC :
                            // The part becomes NEIGHBOUR only under three conditions. It is not
                            // NEIGHBOUR already, at most one non-fixed screw joins it to the
                            // static part, and no NEIGHBOUR seen so far hangs on another static
                            // screw. isFixed is always false, so one screw gives NEIGHBOUR and two
                            // give STATIC.
                            if (status != ConnectionStatus.NEIGHBOUR && (((Set) neighbourMap.get(neighbour)).isEmpty() || (((Set) neighbourMap.get(neighbour)).size() <= 1 && !((Screw) ((Set) neighbourMap.get(neighbour)).iterator().next()).isFixed())) && !hasIndependentNeighbour(neighbour, unresolvedNeighbours, neighbourMap))
                                {
                                status = ConnectionStatus.NEIGHBOUR;
                                // The single screw to the static part is remembered. The NEIGHBOUR
                                // case and hasIndependentNeighbour compare against it.
                                this.setAttribute("staticScrew", ((Set) neighbourMap.get(neighbour)).iterator().next());
                                }
                            else status = ConnectionStatus.STATIC;
                            break;
                        case UNRESOLVED :
                            break;
                        default :
                            break;
                        }
                    }
                this.setAttribute("status", status);
                // The proxy body type follows the resolved status.
                this.proxyBody.setType(status.getBodyType());
                }
            // Only the neighbours still UNRESOLVED match, so they are worked out next and each
            // only once.
            return filterByStatus(neighbourMap.keySet(), (ConnectionStatus) this.getAttribute("status", ConnectionStatus.class));
        }
}

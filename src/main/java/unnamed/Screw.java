package unnamed;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.badlogic.gdx.physics.box2d.joints.WeldJointDef;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The screw class which connects various connectable parts together.
 */
public final class Screw extends DraggableBody
{
    /** All screws are of the same type */
    public static final PartType TYPE = new PartType("screw", false, false);

    /** All screws share the revolute joint definition configuration */
    private static final RevoluteJointDef revoluteDef = new RevoluteJointDef();
    /** All screws share the weld joint definition configuration */
    private static final WeldJointDef weldDef = new WeldJointDef();

    /** The hole the screw is anchored to */
    private Hole anchor = null;
    /** Whether the screw is locked */
    private boolean locked = false;
    /** Joints of the screw to the other attached holes */
    private final Map/*<Hole, ScrewJoints>*/ joints2 = new ConcurrentHashMap/*<Hole, ScrewJoints>*/();

    /** The joint of the {@link #body} to the anchor's part */
    private Joint revoluteJoint = null;
    /** The joint of the {@link #proxyBody} to the anchor's part proxy body */
    private Joint proxyJoint = null;

    /** Callback for handling of what happens when a screw is detached */
    private final Callback manager;

    /** Creates a new screw */
    public Screw(Body body, Widget scene, Body proxyBody, Widget proxyScene, boolean marked, Callback manager)
    {
        super(TYPE, PartKind.SCREW, scene, body, proxyScene, proxyBody, marked);
        this.manager = manager;
    }

    /** Resets hole's part by detaching the hole and its neighbours while the part's body is deactivated */
    private static void resetHole(Hole hole)
    {
        // The part's body is inactive only while the neighbour links are cut, and is always
        // reactivated.
        hole.detach();
        hole.getPart().body.setActive(false);
        hole.detachNeighbours();
        hole.getPart().body.setActive(true);
    }

    /** Detaches the given hole from this screw. */
    public final void detach(Hole hole)
    {
        // A hole that is neither the anchor nor a key is ignored.
        if (this.anchor != hole)
            {
            if (this.joints2.containsKey(hole))
                {
                // All four joints of the hole are destroyed, in both worlds.
                this.body.getWorld().destroyJoint(((ScrewJoints) this.joints2.get(hole)).jointC);
                this.body.getWorld().destroyJoint(((ScrewJoints) this.joints2.get(hole)).jointA);
                this.proxyBody.getWorld().destroyJoint(((ScrewJoints) this.joints2.get(hole)).jointD);
                this.proxyBody.getWorld().destroyJoint(((ScrewJoints) this.joints2.get(hole)).jointB);
                this.joints2.remove(hole);
                }
            }
        else
            {
            // Removing the anchor destroys the screw-to-anchor joints first.
            this.body.getWorld().destroyJoint(this.revoluteJoint);
            this.proxyBody.getWorld().destroyJoint(this.proxyJoint);
            if (!this.joints2.isEmpty())
                {
                // another hole becomes the anchor
                Hole neighbour = (Hole) this.joints2.keySet().iterator().next();
                // The first remaining hole becomes the anchor. Its C and D joints to the old
                // anchor are destroyed, and its A and B joints to the screw become the main
                // joints. ConcurrentHashMap order decides which hole is chosen.
                this.body.getWorld().destroyJoint(((ScrewJoints) this.joints2.get(neighbour)).jointC);
                this.proxyBody.getWorld().destroyJoint(((ScrewJoints) this.joints2.get(neighbour)).jointD);
                this.revoluteJoint = ((ScrewJoints) this.joints2.get(neighbour)).jointA;
                this.proxyJoint = ((ScrewJoints) this.joints2.get(neighbour)).jointB;
                this.joints2.remove(neighbour);

                // The other holes get new C and D joints to the new anchor at the screw's current
                // world centre.
                for (Iterator/*<Hole>*/ it = this.joints2.keySet().iterator(); it.hasNext(); )
                    {
                    final Hole screwed = (Hole) it.next();
                    this.body.getWorld().destroyJoint(((ScrewJoints) this.joints2.get(screwed)).jointC);
                    this.proxyBody.getWorld().destroyJoint(((ScrewJoints) this.joints2.get(screwed)).jointD);
                    // The definition is shared by all screws, so collideConnected is set before
                    // every initialize.
                    this.revoluteDef.collideConnected = true;
                    this.revoluteDef.initialize(neighbour.getPart().body, screwed.getPart().body, this.body.getWorldCenter());
                    ((ScrewJoints) this.joints2.get(screwed)).jointC = this.body.getWorld().createJoint(this.revoluteDef);
                    this.revoluteDef.initialize(neighbour.getPart().proxyBody, screwed.getPart().proxyBody, this.proxyBody.getWorldCenter());
                    ((ScrewJoints) this.joints2.get(screwed)).jointD = this.proxyBody.getWorld().createJoint(this.revoluteDef);
                    }
                this.anchor = neighbour;
                }
            else
                {
                // Called while anchor is still set, and before it is cleared.
                manager.onScrewDetached(this);
                this.anchor = null;
                }
            }
        // When only the anchor is left, its part is reset.
        if (this.joints2.isEmpty() && this.anchor != null)
            resetHole(anchor);
    }

    /**
     * Attaches the screw to the parts of the given holes.
     *
     * @param anchor the hole the screw is anchored to
     * @param others other holes to attach
     */
    public final void attach(Hole anchor, Set/*<Hole>*/ others)
    {
        // The screw's own joints never collide with the parts. Part-to-part joints (C, D) do
        // collide.
        this.revoluteDef.collideConnected = false;
        this.revoluteDef.initialize(this.body, anchor.getPart().body, this.body.getWorldCenter());
        this.revoluteJoint = this.body.getWorld().createJoint(this.revoluteDef);
        this.revoluteDef.initialize(this.proxyBody, anchor.getPart().proxyBody, this.proxyBody.getWorldCenter());
        // Each body joint is mirrored by one in the proxy world.
        this.proxyJoint = this.proxyBody.getWorld().createJoint(this.revoluteDef);
        for (Iterator/*<Hole>*/ it = others.iterator(); it.hasNext(); )
            {
            final Hole screwed = (Hole) it.next();
            this.revoluteDef.collideConnected = false;
            this.revoluteDef.initialize(this.body, screwed.getPart().body, this.body.getWorldCenter());
            final Joint jointA = this.body.getWorld().createJoint(this.revoluteDef);
            this.revoluteDef.initialize(this.proxyBody, screwed.getPart().proxyBody, this.proxyBody.getWorldCenter());
            final Joint jointB = this.proxyBody.getWorld().createJoint(this.revoluteDef);
            this.revoluteDef.collideConnected = true;
            this.revoluteDef.initialize(anchor.getPart().body, screwed.getPart().body, this.body.getWorldCenter());
            final Joint jointC = this.body.getWorld().createJoint(this.revoluteDef);
            this.revoluteDef.initialize(anchor.getPart().proxyBody, screwed.getPart().proxyBody, this.proxyBody.getWorldCenter());
            final Joint jointD = this.proxyBody.getWorld().createJoint(this.revoluteDef);
            this.joints2.put(screwed, new ScrewJoints(jointA, jointB, jointC, jointD));
            // Only the other holes get attachScrew here. The anchor hole does not.
            screwed.attachScrew(this);
            screwed.getPart().updateHoleStates();
            }
        this.anchor = anchor;
        anchor.getPart().updateHoleStates();
    }

    /** Returns true if the screw has the joint attached to it */
    public final boolean hasJoint(Joint joint)
    {
        // Only body-world joints (revolute, A, C) count. Proxy joints are never matched.
        if (this.revoluteJoint == joint)
            return true;
        for (Iterator/*<ScrewJoints>*/ it = this.joints2.values().iterator(); it.hasNext(); )
            {
            final ScrewJoints sjoint = (ScrewJoints) it.next();
            if (sjoint.jointC == joint || sjoint.jointA == joint)
                return true;
            }
        return false;
    }

    @Override
    public final boolean onTouch(TouchEvent event)
    {
        // The screw never consumes touches.
        return false;
    }

    /** Detaches all holes from this screw */
    public final void unscrew()
    {
        // destroy each
        for (Iterator/*<Hole>*/ it = this.joints2.keySet().iterator(); it.hasNext(); )
            {
            final Hole hole = (Hole) it.next();
            // All joints are destroyed before any hole is reset.
            this.body.getWorld().destroyJoint(((ScrewJoints) this.joints2.get(hole)).jointC);
            this.body.getWorld().destroyJoint(((ScrewJoints) this.joints2.get(hole)).jointA);
            this.proxyBody.getWorld().destroyJoint(((ScrewJoints) this.joints2.get(hole)).jointD);
            this.proxyBody.getWorld().destroyJoint(((ScrewJoints) this.joints2.get(hole)).jointB);
            }
        this.body.getWorld().destroyJoint(this.revoluteJoint);
        this.proxyBody.getWorld().destroyJoint(this.proxyJoint);
        // reset all holes and update states
        Set/*<Hole>*/ neighbours = new HashSet/*<Hole>*/(joints2.keySet());
        neighbours.add(anchor);
        // anchor and the map are cleared before resetHole. The detach call back into this screw
        // then matches nothing, and no joint is destroyed twice.
        anchor = null;
        this.joints2.clear();
        for (Iterator/*<Hole>*/ it = neighbours.iterator(); it.hasNext(); )
            {
            final Hole hole = (Hole) it.next();
            resetHole(hole);
            }
        // The manager is notified once, after all holes are reset and before the parts refresh.
        this.manager.onScrewDetached(this);
        for (Iterator/*<Hole>*/ it = neighbours.iterator(); it.hasNext(); )
            ((Hole) it.next()).getPart().updateHoleStates();
    }

    /** Returns all holes */
    public final Set<Hole> getAllHoles()
    {
        Set<Hole> out = new HashSet<Hole>(joints2.keySet());
        // anchor is added as is. After unscrew or a full detach it is null.
        out.add(anchor);
        return out;
    }

    /** Returns all parts connected through this screw */
    public final Set/*<ConnectedPart>*/ getAllParts()
    {
        Set/*<ConnectedPart>*/ out = new HashSet/*<ConnectedPart>*/(joints2.size() + 1);
        // Needs anchor set, otherwise this throws.
        out.add(anchor.getPart());
        for (Iterator/*<Hole>*/ it = joints2.keySet().iterator(); it.hasNext(); )
            out.add(((Hole) it.next()).getPart());
        return out;
    }

    public final boolean isFixed()
    {
        // Always false, so getConnectedParts treats every screw as loose.
        return false;
    }
}

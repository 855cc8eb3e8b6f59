package unnamed;

import com.badlogic.gdx.physics.box2d.Body;

/** The nut part of the level. */
public class NutPart extends DraggableBody
{
    /** The type of a level nut (part) */
    public static final PartType TYPE = new PartType("nut", true, true);
    /** True once this nut was tightened */
    private boolean tightened = false;

    /** Creates a nut */
    public NutPart(NutBody scene, Body body, NutBody proxyScene, Body proxyBody)
    {
        super(TYPE, PartKind.NUT, scene, body, proxyScene, proxyBody, false);
    }

    /** Sets it as not tightened and enables the parent. */
    @Override
    public final void reset()
    {
        super.reset();
        // Both reset and syncProxyToBody untighten the nut and re-enable the parent.
        this.tightened = false;
        ((NutBody) this.parent).setEnabled(true);
    }

    @Override
    public final void syncProxyToBody()
    {
        super.syncProxyToBody();
        this.tightened = false;
        ((NutBody) this.parent).setEnabled(true);
    }

    public final boolean isTightened()
    {
        return tightened;
    }

    /** Tightens the nut and disables the parent */
    public final void tighten()
    {
        // The nut stays tightened until reset or syncProxyToBody.
        this.tightened = true;
        ((NutBody) parent).setEnabled(false);
    }
}

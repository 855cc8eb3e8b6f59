package unnamed;

import com.badlogic.gdx.physics.box2d.Joint;

/** The 4 joints connecting a screw with the part of one attached hole */
final class ScrewJoints
{
    /** Joint between the screw body and the part body */
    final Joint jointA;
    /** Joint between the screw proxy body and the part proxy body */
    final Joint jointB;
    /** Joint between the anchor's part body and the part body */
    Joint jointC;
    /** Joint between the anchor's part proxy body and the part proxy body */
    Joint jointD;

    /**
     * C and D are not final because detach rebuilds them when the anchor changes.
     */
    public ScrewJoints(Joint jointA, Joint jointB, Joint jointC, Joint jointD)
    {
        this.jointA = jointA;
        this.jointB = jointB;
        this.jointC = jointC;
        this.jointD = jointD;
    }
}

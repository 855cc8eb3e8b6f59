/*
 * Non-draggable tyre part of kind TYRE with the shared end_tire type, whose fixture receives an
 * EndMarker as its user data.
 */
package unnamed;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Fixture;

public final class TyreEnd extends DraggableBody {

	public static final PartType END_TIRE_DEF = new PartType("end_tire", true, true);

	public TyreEnd(final Widget parent, final Body physics, final Widget proxyParent, final Body proxyPhysics, final Fixture fixture) {
		super(END_TIRE_DEF, PartKind.TYRE, parent, physics, proxyParent, proxyPhysics, false);
		// the marker registers itself as the fixture's user data
		new EndMarker(this, fixture);
	}

}

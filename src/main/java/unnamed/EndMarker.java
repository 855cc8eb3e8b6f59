/*
 * Touch node set as a tyre end's fixture user data, so contact rules can treat that fixture as a
 * Locatable whose coordinates follow the tyre.
 */
package unnamed;

import com.badlogic.gdx.physics.box2d.Fixture;

public final class EndMarker extends TouchNode implements Locatable {

	private final TyreEnd tyre;

	public EndMarker(final TyreEnd parent, final Fixture fixture) {
		super(PartKind.END, new ColorRectangle(0, 0, 1, 1));
		tyre = parent;
		fixture.setUserData(this);
	}

	@Override
	public final float getX() {
		// Proxy x in physics units times 128 gives pixels, shifted left by 70% of the parent's
		// height; x=2 and height 100 give 256-70=186.
		return tyre.getProxyBody().getPosition().x*128.0f-((Widget)tyre.getParent()).getHeight()*0.70f;
	}

	@Override
	public final float getY() {
		return ((Widget)tyre.getParent()).getY()-((Widget)tyre.getParent()).getHeight()*0.39f;
	}
}

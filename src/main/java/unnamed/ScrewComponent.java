/*
 * Extends a placed part with a screw's tightness and the set of references to the parts it
 * fastens. getAttachments returns exactly the set last passed to setScrewedParts, or null before
 * any call.
 */
package unnamed;

import java.util.Set;

public final class ScrewComponent extends ComponentState implements ExtendedPartSpec {
	private Set screwedParts;
	private Tightness tightness;
	
	public ScrewComponent() {
	}
	
	public final void setTightness(final Tightness tightness) {
		this.tightness = tightness;
	}
	
	public final void setScrewedParts(final Set screwedParts) {
		this.screwedParts= screwedParts;
	}
	
	@Override
	public final Set<NamedRef> getAttachments() {
		return screwedParts;
	}
	
	public final Tightness getTightness() {
		return tightness;
	}
}

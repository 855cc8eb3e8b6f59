/*
 * Links two hole tokens while their sensors overlap and unlinks them when the overlap ends.
 */
package unnamed;

public final class HoleTokenContact extends SingleTypeContactListener {

	public HoleTokenContact() {
		super(Hole.class);
	}

	@Override
	protected final PartKind getType() {
		return PartKind.HOLE;
	}

	@Override
	protected final boolean handleBegin(final Typed a, final Typed b) {
		final Hole tokenA = (Hole)a;
		final Hole tokenB = (Hole)b;
		boolean result = false;
		// The holes are connected both ways only when neither is attached; the result tells
		// whether anything changed.
		if (!tokenA.isAttached() && !tokenB.isAttached()) {
			tokenA.connect(tokenB);
			tokenB.connect(tokenA);
			result = true;
		}
		return result;
	}

	@Override
	protected final boolean handleEnd(final Typed a, final Typed b) {
		final Hole tokenA = (Hole)a;
		final Hole tokenB = (Hole)b;
		boolean result = false;
		// The same condition guards disconnecting, so an attached hole keeps its links after the
		// overlap ends.
		if (!tokenA.isAttached() && !tokenB.isAttached()) {
			tokenA.disconnect(tokenB);
			tokenB.disconnect(tokenA);
			result = true;
		}
		return result;
	}

}

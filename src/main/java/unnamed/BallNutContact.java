package unnamed;

/**
 * Tightens a nut when a ball touches it.
 */
public final class BallNutContact extends TypedContactListener {

	private final Updatable updatable;

	public BallNutContact(Updatable updatable) {
		super(BallPart.class, NutPart.class);
		this.updatable = updatable;
	}

	@Override
	public final Enum firstType() {
		return PartKind.BALL;
	}

	@Override
	public final Enum secondType() {
		return PartKind.NUT;
	}

	@Override
	protected final boolean handleBegin(final Typed a, final Typed b) {
		final NutPart nut = (NutPart)b;
		// A nut is tightened only once, so onNutEaten() runs only on the first contact; a null
		// updatable is allowed.
		if (!nut.isTightened()) {
			nut.tighten();
			if (updatable!=null) {
				updatable.onNutEaten();
			}
		}
		return true;
	}

	@Override
	protected final boolean handleEnd(final Typed a, final Typed b) {
		return true;
	}

}

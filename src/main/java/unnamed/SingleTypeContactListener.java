/*
 * Contact rule for two objects of the same class, where the subclass gives one PartKind used for
 * both sides.
 */
package unnamed;

public abstract class SingleTypeContactListener extends TypedContactListener {

	public SingleTypeContactListener(final Class type) {
		super(type, type);
	}

	protected abstract PartKind getType();

	@Override
	public final Enum firstType() {
		return getType();
	}

	@Override
	public final Enum secondType() {
		return getType();
	}

}

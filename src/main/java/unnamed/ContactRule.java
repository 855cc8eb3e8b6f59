/*
 * Handler for contacts between two kinds; ContactDispatcher passes the objects in firstType,
 * secondType order.
 */
package unnamed;

public abstract interface ContactRule {
	public abstract boolean onBegin(Typed first, Typed second);

	public abstract Enum firstType();

	public abstract boolean onEnd(Typed first, Typed second);

	public abstract Enum secondType();
}

/*
 * Object exposing an enum kind, which ContactDispatcher uses to choose contact rules.
 */
package unnamed;

public interface Typed {
	public Enum getKind();
}

/*
 * Reports each detached screw to whoever implements it.
 */
package unnamed;

public interface Callback {

	void onScrewDetached(Screw screw);
}

/*
 * Callback run by GameScreen.detachItem for each item removed from the screen.
 */
package unnamed;

public abstract interface ItemListener {
	public abstract void onItemRemoved(DraggableBody item);
}

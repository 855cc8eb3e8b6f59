/*
 * Callback that CounterItem invokes with each part it has just spawned.
 */
package unnamed;

public interface ItemUseListener {

	void onItemUsed(DraggableBody draggableBox);

}

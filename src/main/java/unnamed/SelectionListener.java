/*
 * Callback that DraggableBody invokes when its selected state actually changes.
 */
package unnamed;

public interface SelectionListener {

	void onSelectionChanged(boolean selected, DraggableBody draggableBox);

}

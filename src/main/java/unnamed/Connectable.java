/*
 * Attaches or detaches a draggable body, each call returning a Connectable.
 */
package unnamed;

public interface Connectable {

	Connectable attach(DraggableBody part);
	Connectable detach(DraggableBody part);
}

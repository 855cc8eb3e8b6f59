/*
 * Base for touchable scene nodes: it binds a kind and a container entity, registers itself as the
 * container's user data, and stores named attributes. Subclasses override onTouch and reset, which
 * do nothing here.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class TouchNode implements Typed {

	private final Map attributes = new HashMap();

	public final PartKind type;
	public final EntityInterface container;

	public TouchNode(PartKind type, EntityInterface container) {
		this.type = type;
		this.container = container;

		// set reference to this object on the container
		container.setUserData(this);
	}

	public final TouchNode setAttribute(String name, Object value) {
		this.attributes.put(name, value);
		
		return this;
	}

	public final Object getAttribute(String name) {
		return this.attributes.get(name);
	}

	/**
	 * Returns null when the value is missing, when it is not an instance of type, or when type is
	 * null.
	 */
	public final Object getAttribute(String name, Class type) {
		return attributes.get(name) != null && type != null && type.isInstance(attributes.get(name)) ? type.cast(attributes.get(name)) : null;
	}

	public final void activate() {
		this.container.setVisible(true);
	}

	public boolean onTouch(TouchEvent touchEvent) {
		return false;
	}

	public void reset() {
	}

	@Override
	public final Enum getKind() {
		return type;
	}

}

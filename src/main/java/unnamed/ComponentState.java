/*
 * Holds the state of one placed part: its name, part type, x and y position, rotation and editable
 * flag. The PartSpec getters read these values, and the setters or the full constructor fill them.
 * Identity rests on the name alone, so equals and hashCode ignore type, position, rotation and the
 * flag.
 */
package unnamed;

public class ComponentState implements PartSpec {

		private String name;

		private PartType type;

		private float posX;

		private float posY;

		private float rotation;

		private boolean editable;

		

		public ComponentState() {
		}

		/**
		 * Sets every field at once. The no-argument constructor instead leaves name and type null,
		 * position and rotation at 0 and editable false.
		 */
		public ComponentState(final String name, final PartType type, final float posX, float posY, float rotation, final boolean isEditable) {
			this.name = name;
			this.type = type;
			this.posX = posX;
			this.posY = posY;
			this.rotation = rotation;
			editable = isEditable;
		}

		@Override
		public final PartType getType() {
			return type;
		}

		public final void setPosX(float posX) {
			this.posX = posX;
		}

		public final void setType(final PartType type) {
			this.type = type;
		}

		public final void setName(final String name) {
			this.name = name;
		}

		public final void setEditable(final boolean editable) {
			this.editable = editable;
		}

		@Override
		public final float getPosX() {
			return posX;
		}

		public final void setPosY(final float posY) {
			this.posY = posY;
		}

		@Override
		public final float getPosY() {
			return posY;
		}

		public final void setRotation(final float rotation) {
			this.rotation = rotation;
		}

		@Override
		public final float getRotation() {
			return rotation;
		}

		@Override
		public final String getName() {
			return name;
		}

		@Override
		public final boolean isEditable() {
			return editable;
		}

		/**
		 * Hashes only the name, which matches equals; a null name hashes to 31 * 1 + 0 = 31.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((name == null) ? 0 : name.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			// The exact-class check means a ComponentState never equals a ScrewComponent, even
			// when their names match.
			if (getClass() != obj.getClass())
				return false;
			ComponentState other = (ComponentState) obj;
			if (name == null) {
				if (other.name != null)
					return false;
			} else if (!name.equals(other.name))
				return false;
			return true;
		}
	}

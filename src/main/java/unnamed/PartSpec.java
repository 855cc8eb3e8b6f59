/*
 * Serializable description of a part: name, type, rotation, x and y position, and whether it is
 * editable.
 */
package unnamed;

import java.io.Serializable;

public interface PartSpec extends Serializable {
    String getName();

    PartType getType();

    float getRotation();

    float getPosX();

    float getPosY();

    boolean isEditable();
}

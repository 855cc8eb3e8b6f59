package unnamed;

import java.io.Serializable;

/**
 * Serializable, so implementations' fields must also be serializable.
 */
public interface PartSpec extends Serializable {
    String getKey();

    PartType getShape();

    float getRestitution();

    float getDensity();

    float getFriction();

    boolean isSensor();
}

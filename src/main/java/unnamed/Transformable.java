/*
 * One method: draw yourself with the given GL context and camera.
 */
package unnamed;

import javax.microedition.khronos.opengles.GL10;

/**
 * Something drawn with the GL context through the camera.
 */
public interface Transformable {
    void draw(GL10 gl, TouchArea camera);
}

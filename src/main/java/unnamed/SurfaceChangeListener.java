/*
 * Callback receiving the render surface view and its new size.
 */
package unnamed;

import org.anddev.andengine.opengl.view.RenderSurfaceView;

public abstract interface SurfaceChangeListener {
    public abstract void onSurfaceChanged(RenderSurfaceView surfaceView, int width, int height);
}

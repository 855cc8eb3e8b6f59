/*
 * AndEngine's RenderSurfaceView extends GLSurfaceView and renders the engine's frames with OpenGL;
 * this one is a plain View with no GL thread.
 */
package org.anddev.andengine.opengl.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import unnamed.EngineInstance;

/**
 * Plain stand-in for the engine's render surface view (org.anddev.andengine.opengl.view), not a
 * rebuild of it: a View that hands its touches and its size to the engine and draws nothing.
 */
public class RenderSurfaceView extends View {
    private final EngineInstance engine;

    public RenderSurfaceView(Context context, EngineInstance engine) {
        super(context);
        this.engine = engine;
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        this.engine.onSurfaceChanged(this, width, height);
    }

    /**
     * Always true, so the view keeps getting the rest of each gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        this.engine.onTouch(event);
        return true;
    }
}

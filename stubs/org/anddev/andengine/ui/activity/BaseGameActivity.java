package org.anddev.andengine.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import java.util.concurrent.locks.ReentrantLock;

import org.anddev.andengine.opengl.view.RenderSurfaceView;

import unnamed.ContactEvent;
import unnamed.EngineInstance;
import unnamed.EngineOptions;
import unnamed.LoadListener;

/**
 * Plain stand-in for the engine's host activity (org.anddev.andengine.ui.activity), not a rebuild
 * of it. onCreate gets the engine from a(), applies its options, shows a RenderSurfaceView and
 * starts the engine; onResume calls e() and onPause f(). The game itself is loaded by loadGame():
 * b() (resources), c() (the scene, set on the engine), then d() (load complete). The subclass
 * calls it, MerkurGameActivity from a background task started by its first e().
 */
public abstract class BaseGameActivity extends Activity {
    protected EngineInstance a;

    /**
     * Makes the engine.
     */
    protected abstract EngineInstance a();

    /**
     * Loads the resources.
     */
    protected abstract void b();

    /**
     * Builds the scene.
     */
    protected abstract ContactEvent c();

    /**
     * The game is loaded.
     */
    protected abstract void d();

    /**
     * On resume: runs the engine again.
     */
    protected void e() {
        this.a.start();
    }

    /**
     * On pause: stops the engine.
     */
    protected void f() {
        this.a.stop();
    }

    protected final EngineInstance h() {
        return this.a;
    }

    protected final LoadListener i() {
        return this.a.getTextureManager();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.a = a();
        // Only fullscreen and orientation are applied here; AndEngine also sets the volume stream
        // and wake lock from its options.
        final EngineOptions options = this.a.getEngineOptions();
        if (options.isFullscreen()) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setRequestedOrientation(options.getScreenOrientation().getActivityOrientation());
        setContentView(new RenderSurfaceView(this, this.a));
        // AndEngine starts the engine only in onResume, after loading the game; this stub starts
        // it here, and onResume starts it again.
        this.a.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        e();
    }

    @Override
    protected void onPause() {
        super.onPause();
        f();
    }

    /**
     * Runs b(), c() and d() with the engine's lock held, so the engine skips its frames and
     * touches until the scene is complete; it may run on any thread.
     */
    public void loadGame() {
        final ReentrantLock lock = this.a.getLock();
        lock.lock();
        try {
            b();
            this.a.setScene(c());
            d();
        } finally {
            lock.unlock();
        }
    }
}

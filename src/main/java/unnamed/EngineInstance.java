/*
 * Drives the game by reposting one Runnable on the main looper: each run measures real time since
 * the last run and, if the lock is free, advances timers, scene and camera. Touches from the
 * render surface go either through the multi-touch controller or straight to onTouchEvent. There,
 * the camera turns surface pixels into HUD units and then into scene coordinates. The shared lock
 * guards both paths, so anything holding it stops frames and touches alike. setScene and the
 * managers are plain fields, set by callers before or between frames.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

import org.anddev.andengine.opengl.view.RenderSurfaceView;

/**
 * The engine: holds the scene, the camera and the texture, font, sound and music managers, and
 * once started runs a frame about every 1/60 s on the main thread's looper: its timers, then the
 * scene, then the camera and its HUD. Touches from the render surface go to the HUD first, then
 * to the scene.
 */
public class EngineInstance implements SurfaceChangeListener {
    /**
     * Integer division gives 16 ms. The wait starts only after a frame's work, so the real spacing
     * is longer, and elapsed measures the actual gap.
     */
    private static final long FRAME_MILLIS = 1000 / 60;

    private final EngineOptions options;
    private final TouchArea camera;
    private final LoadListener textureManager = new LoadListener();
    private final Overlay fontManager = new Overlay();
    private final SoundEngine soundManager;
    private final SoundMixer musicManager;
    private final ArrayList<Advanceable> timers = new ArrayList<Advanceable>();
    /**
     * Frames always run on the main looper, whatever thread calls start.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Held while the game loads off the main thread; a frame or touch that finds it taken is
     * skipped, so none sees a half-built scene.
     */
    private final ReentrantLock lock = new ReentrantLock();
    /**
     * Null until setScene is called; frames and touches skip the scene while it is null.
     */
    private ContactEvent scene;
    private MultiTouchListener touchController;
    private boolean running;
    private long lastFrameMillis;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            final long now = SystemClock.uptimeMillis();
            // Elapsed comes from the clock, not from FRAME_MILLIS, so a frame that runs 40 ms
            // after the last one advances the game by 0.04 s.
            final float elapsed = (now - EngineInstance.this.lastFrameMillis) / 1000.0F;
            // This is updated even when the lock is busy, so the time of a skipped frame is lost
            // and not added to the next one.
            EngineInstance.this.lastFrameMillis = now;
            if (EngineInstance.this.lock.tryLock()) {
                try {
                    onUpdate(elapsed);
                } finally {
                    EngineInstance.this.lock.unlock();
                }
            }
            // A frame that stopped the engine posts no next one.
            if (EngineInstance.this.running)
                EngineInstance.this.handler.postDelayed(this, FRAME_MILLIS);
        }
    };

    public EngineInstance(EngineOptions options) {
        this.options = options;
        this.camera = options.getCamera();
        this.soundManager = options.needsSound ? new SoundEngine() : null;
        this.musicManager = options.needsMusic ? new SoundMixer() : null;
    }

    public final EngineOptions getEngineOptions() {
        return this.options;
    }

    public final void setScene(ContactEvent scene) {
        this.scene = scene;
    }

    public final ContactEvent getScene() {
        return this.scene;
    }

    /**
     * Without a touch controller only the first pointer is reported.
     */
    public final void setTouchController(MultiTouchListener touchController) {
        this.touchController = touchController;
    }

    public final LoadListener getTextureManager() {
        return this.textureManager;
    }

    public final Overlay getFontManager() {
        return this.fontManager;
    }

    /**
     * Null unless the options asked for sound.
     */
    public final SoundEngine getSoundManager() {
        return this.soundManager;
    }

    /**
     * Null unless the options asked for music.
     */
    public final SoundMixer getMusicManager() {
        return this.musicManager;
    }

    public final void addTimer(PeriodicTimer timer) {
        this.timers.add(timer);
    }

    public final ReentrantLock getLock() {
        return this.lock;
    }

    /**
     * Starts the frames; the first one counts its time from now.
     */
    public final void start() {
        // The running check keeps a second start from posting a second chain of frames.
        if (!this.running) {
            this.running = true;
            this.lastFrameMillis = SystemClock.uptimeMillis();
            this.handler.postDelayed(this.frame, FRAME_MILLIS);
        }
    }

    public final void stop() {
        this.running = false;
        // Removes a frame already posted; a frame that is running now sees running as false and
        // posts no next one.
        this.handler.removeCallbacks(this.frame);
    }

    /**
     * One frame of the given seconds. Timers added during it run from the next frame.
     */
    public void onUpdate(float elapsed) {
        final int count = this.timers.size();
        for (int i = 0; i < count; i++)
            this.timers.get(i).update(elapsed);
        if (this.scene != null)
            this.scene.update(elapsed);
        if (this.camera != null)
            this.camera.onUpdate(elapsed);
    }

    @Override
    public void onSurfaceChanged(RenderSurfaceView surfaceView, int width, int height) {
        // Without a camera the new surface size is not recorded anywhere.
        if (this.camera != null)
            this.camera.setScreenSize(width, height);
    }

    /**
     * A MotionEvent from the render surface, in surface pixels.
     */
    public final void onTouch(MotionEvent event) {
        // A touch that arrives while the lock is held is dropped, not queued.
        if (!this.lock.tryLock())
            return;
        try {
            if (this.touchController != null) {
                this.touchController.onTouch(event, this);
            } else {
                // Without a controller only DOWN, MOVE, UP and CANCEL pass. Each is reported as
                // pointer id 0 with the coordinates of pointer index 0, and secondary-pointer
                // actions are ignored.
                final int action = event.getActionMasked();
                if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP
                        || action == MotionEvent.ACTION_CANCEL)
                    onTouchEvent(action, 0, event.getX(0), event.getY(0));
            }
        } finally {
            this.lock.unlock();
        }
    }

    /**
     * One pointer's touch at a surface point: the HUD gets it in its screen units, and if it does
     * not take it the scene gets it in scene coordinates.
     */
    final void onTouchEvent(int action, int pointerId, float surfaceX, float surfaceY) {
        // Without a camera the point cannot be converted, so the touch is dropped.
        if (this.camera == null)
            return;
        final TouchEvent event = new TouchEvent(action, pointerId, surfaceX, surfaceY);
        final ScreenOptions hud = this.camera.getScene();
        if (hud != null) {
            // The conversion overwrites the event's coordinates in place.
            this.camera.surfaceToHud(event);
            if (hud.onSceneTouchEvent(event))
                return;
            // Restores the surface point that the HUD conversion overwrote, so the scene
            // conversion starts again from surface pixels and not from HUD units.
            event.set(surfaceX, surfaceY);
        }
        if (this.scene != null) {
            this.camera.surfaceToScene(event);
            // The scene's return value is ignored; no other receiver follows.
            this.scene.onSceneTouchEvent(event);
        }
    }
}

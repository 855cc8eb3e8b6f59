/*
 * Physics world whose per-frame update can be switched off. While paused it steps with zero time
 * and zero iterations, so bodies hold still, and updateSuper runs a normal step whatever the flag.
 */
package unnamed;

import com.badlogic.gdx.math.Vector2;

public final class PausablePhysicsWorld extends BasePhysicsWorld {
    private boolean paused = false;

    public PausablePhysicsWorld(int stepRate, Vector2 gravity, boolean allowSleep) {
        super(stepRate, gravity, allowSleep);
    }

    public final void pause() {
        this.paused = true;
    }

    public final void resume() {
        this.paused = false;
    }

    public final boolean isPaused() {
        return this.paused;
    }

    @Override
    public final void update(float elapsed) {
        if (!this.paused) {
            super.update(elapsed);
        } else {
            this.world.step(0, 0, 0);
        }
    }

    // steps the world even while paused
    public final void updateSuper(float elapsed) {
        super.update(elapsed);
    }
}

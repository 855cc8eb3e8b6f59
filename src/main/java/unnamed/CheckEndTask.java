/*
 * Runs the simulation tick's work in a fixed order: bounds, then clock, then end check. That way
 * checkEnd() sees balls already taken out and the updated time. Nothing runs while the scene is
 * not running, so a paused scene's clock stands still.
 */
package unnamed;

import cz.dorsator.merkur.MerkurGameActivity;

/**
 * The simulation's tick, run by a PeriodicTimer every tenth of a second: while the scene runs,
 * balls that left the level go out of play, the board's clock counts one tenth, and the scene
 * checks whether the level has ended.
 */
final class CheckEndTask implements Runnable {

	private final GameScene scene;

	private final MerkurGameActivity activity;

	CheckEndTask(final GameScene scene, final MerkurGameActivity activity) {
		this.scene = scene;
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (this.scene.isRunning()) {
			// A ball is out once it is a ball's size beyond the level's edges.
			final int[] size = this.scene.getLevelData().getPosition();
			for (final BallPart ball : this.scene.movables) {
				ball.checkBounds(size[0], size[1]);
			}
			this.scene.info.tick();
			this.scene.checkEnd(this.activity);
		}
	}
}

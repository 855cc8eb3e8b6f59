/*
 * Drives a screen's life through a four-state flag; every state change pauses or resumes the
 * physics world, and only RUNNING resumes it. onAttach() swaps the previously shown screen's
 * layers for this one's in the shared engine scene, calls onRelease() on the old screen and
 * onUpdate() on this one, makes this screen's root the camera's scene, and starts it. onEnter()
 * adds the world to the root's update handlers. Subclasses supply the world and may override the
 * hooks.
 */
package unnamed;

/**
 * A game screen of one level: the editor (GameScreen) or the simulation (GameScene). It owns a HUD
 * root for its controls, two layers of the engine scene for its parts and a physics world, which
 * steps only while the screen runs. onAttach switches the engine scene and the camera over to it.
 */
public abstract class BaseScreen {

	/**
	 * Stopped until started; pause() and resume() only act on a running or paused screen.
	 */
	private enum State {
		STOPPED, RUNNING, PAUSED, FINISHED
	}

	/**
	 * Level description given at construction; CheckEndTask reads the level size from its
	 * position.
	 */
	private final KeyedPosition levelData;

	/**
	 * The camera's HUD while this screen is shown, in screen units.
	 */
	private final ScreenOptions root = new ScreenOptions();

	private final ContactEvent backLayer = new ContactEvent();

	private final ContactEvent frontLayer = new ContactEvent();

	/**
	 * Only setState() changes this, and it calls getWorld(), so the subclass's world must exist
	 * before the first state change.
	 */
	private State state = State.STOPPED;

	public BaseScreen(final KeyedPosition levelData) {
		this.levelData = levelData;
		// LevelMenu finds the shown screen through the camera's HUD.
		this.root.setScreen(this);
		// The HUD lies over the engine scene, which must stay visible behind it.
		this.root.setBackgroundEnabled(false);
	}

	public final KeyedPosition getLevelData() {
		return this.levelData;
	}

	public ContactEvent getRootLayer() {
		return this.root;
	}

	/**
	 * The layer of the engine scene under the front layer.
	 */
	public final ContactEvent getBackLayer() {
		return this.backLayer;
	}

	public final ContactEvent getFrontLayer() {
		return this.frontLayer;
	}

	public abstract PausablePhysicsWorld getWorld();

	/**
	 * Level start: from now on the root steps the world on every frame in which it is the HUD.
	 */
	protected void onEnter() {
		this.root.addUpdateHandler(getWorld());
	}

	/**
	 * Shows this screen: the screen shown so far in the scene takes its layers off it and is
	 * released, this screen's layers go on it, its root becomes the camera's HUD, and it starts.
	 */
	public void onAttach(final ContactEvent scene, final TouchHandler camera) {
		// The cast fails if the scene's screen was set to anything other than a BaseScreen.
		final BaseScreen shown = (BaseScreen) scene.getScreen();
		// Showing the screen that is already shown leaves the layers in place. It still resets the
		// camera, calls onUpdate() and starts the screen again.
		if (shown != this) {
			if (shown != null) {
				scene.detachChild(shown.backLayer);
				scene.detachChild(shown.frontLayer);
				shown.onRelease();
			}
			// Back is attached before front because later children lie on top, so the front layer
			// gets touches first.
			scene.attachChild(this.backLayer);
			scene.attachChild(this.frontLayer);
			scene.setScreen(this);
		}
		camera.setScene(this.root);
		onUpdate();
		start();
	}

	/**
	 * Called when the screen is shown.
	 */
	protected void onUpdate() {
	}

	/**
	 * Called when another screen takes the scene.
	 */
	protected void onRelease() {
	}

	/**
	 * Unlike resume(), this sets RUNNING from any state, including FINISHED.
	 */
	public final void start() {
		setState(State.RUNNING);
	}

	public final void stop() {
		setState(State.STOPPED);
	}

	public final void pause() {
		if (this.state == State.RUNNING) {
			setState(State.PAUSED);
		}
	}

	public final void resume() {
		if (this.state == State.PAUSED) {
			setState(State.RUNNING);
		}
	}

	public final void finish() {
		setState(State.FINISHED);
	}

	public final boolean isRunning() {
		return this.state == State.RUNNING;
	}

	public final boolean isFinished() {
		return this.state == State.FINISHED;
	}

	private void setState(final State state) {
		this.state = state;
		// STOPPED, PAUSED and FINISHED all pause the world. Setting the same state again still
		// makes the call again.
		if (state == State.RUNNING) {
			getWorld().resume();
		} else {
			getWorld().pause();
		}
	}
}

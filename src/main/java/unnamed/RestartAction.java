package unnamed;

import cz.dorsator.merkur.MerkurGameActivity;

/**
 * Stops the game and shows the given scene with its touch handler.
 */
final class RestartAction implements Action
{
	// Game scene object for game world and game entities.
	private GameScene	gameScene;
	private final BaseScreen		genericScreen;

	private final ContactEvent		genericGameScene;
	private final TouchHandler					touchHandler;
	private final MerkurGameActivity gameActivity;

	/**
	 * Constructor
	 * 
	 * @param gameScene
	 *            World.
	 * @param controller
	 *            Controller.
	 * @param input
	 *            Root element of the input-processing HUD tree.
	 * @param scene
	 *            Root element of the scene graph.
	 * @param touchHandler
	 *            Handles touch input.
	 */
	RestartAction(final GameScene gameScene, final MerkurGameActivity controller, final BaseScreen input,
			final ContactEvent scene, final TouchHandler touchHandler)
	{
		this.gameScene = gameScene;
		this.gameActivity = controller;
		this.genericScreen = input;
		this.genericGameScene = scene;
		this.touchHandler = touchHandler;
	}

	@Override
	public void perform()
	{
		// The game stops before the level menu is hidden and the scene switches.
		this.gameScene.stop();

		this.gameActivity.hideMenu();

		this.genericScreen.onAttach(this.genericGameScene, this.touchHandler);
	}
}

package unnamed;

final class ToggleStateAction implements Action
{
	// Game scene object for game world and game entities.
	private GameScene	gameScene;

	/**
	 * Constructor
	 * 
	 * @param gameScene
	 *            World.
	 */
	ToggleStateAction(final GameScene gameScene)
	{
		this.gameScene = gameScene;
	}

	@Override
	public void perform()
	{
		// Each run flips between running and stopped.
		if (this.gameScene.isRunning())
		{
			this.gameScene.stop();
		}
		else
		{
			this.gameScene.start();
		}
	}
}

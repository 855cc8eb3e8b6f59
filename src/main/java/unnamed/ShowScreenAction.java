package unnamed;

import cz.dorsator.merkur.MerkurGameActivity;

final class ShowScreenAction implements Action
{
	
	private final MerkurGameActivity activity;

	/**
	 * Constructor
	 * 
	 * @param world
	 *            Game logic.
	 * @param activity
	 *            Android-specific UI boilerplate controller.
	 */
	ShowScreenAction(final GameScene world, final MerkurGameActivity activity)
	{

		// The world argument is not kept.
		this.activity = activity;
	}

	@Override
	public void perform()
	{
		// Always sets the level progress to 1.
		this.activity.showMenu(1);
	}
}

/*
 * Button action that closes the menu, starts the game state and prepares the level on the engine's
 * current scene.
 */
package unnamed;

final class MenuPlayAction implements Action {

	private LevelMenu menu;

	MenuPlayAction(LevelMenu menu) {
		this.menu = menu;
	}

	@Override
	public final void perform() {
		// hide() runs first, so a screen the menu paused resumes before play starts.
		menu.hide();
		menu.gameState.start();
		menu.levelManager.prepare(menu.activity.getEngine().getScene(), (TouchHandler)menu.context, menu.gameState);
	}
}

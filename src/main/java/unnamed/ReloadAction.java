/*
 * Action that hides the level menu, then calls onPrepare on its level manager.
 */
package unnamed;

final class ReloadAction implements Action {
	private LevelMenu screen;

	ReloadAction(LevelMenu screen) {
		this.screen = screen;
	}

	@Override
	public final void perform() {
		this.screen.hide();
		this.screen.levelManager.onPrepare();
	}
}

/*
 * Button action that closes the menu.
 */
package unnamed;

final class MenuHideAction implements Action {

	private LevelMenu menu;

	MenuHideAction(LevelMenu menu) {
		this.menu = menu;
	}

	@Override
	public final void perform() {
		menu.hide();
	}

}

/*
 * Sound button that runs the menu's center action when fired, and does nothing while no action is
 * set.
 */
package unnamed;

final class CenterMenuButton extends SoundButton {
	private MenuScreen menu;

	CenterMenuButton(MenuScreen menu, final Widget pButton, Sound sound) {
		super(pButton, sound);
		this.menu = menu;
	}

	@Override
	protected final void fire() {
		if (this.menu.centerAction != null) {
			this.menu.centerAction.perform();
		}
	}
}

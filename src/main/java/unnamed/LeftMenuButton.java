/*
 * Sound button that runs the menu's left action when fired, doing nothing while none is set.
 */
package unnamed;

final class LeftMenuButton extends SoundButton {
	private MenuScreen menu;

	LeftMenuButton(MenuScreen menu, final Widget pButton, Sound sound) {
		super(pButton, sound);
		this.menu = menu;
	}

	@Override
	protected final void fire() {
		if (this.menu.leftAction != null) {
			this.menu.leftAction.perform();
		}
	}
}

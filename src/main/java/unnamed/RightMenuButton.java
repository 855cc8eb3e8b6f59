/*
 * Sound button that runs the menu's right action when fired, doing nothing while none is set.
 */
package unnamed;

final class RightMenuButton extends SoundButton {
	private MenuScreen menu;

	RightMenuButton(MenuScreen menu, final Widget pButton, Sound sound) {
		super(pButton, sound);
		this.menu = menu;
	}

	@Override
	protected final void fire() {
		if (this.menu.rightAction != null) {
			this.menu.rightAction.perform();
		}
	}
}

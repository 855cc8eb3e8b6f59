/*
 * Button that moves the panel's cycle menu to its previous item; ScrollUpButton moves to the next.
 */
package unnamed;

final class ScrollDownButton extends SoundButton {
	private PartsPanel partsPanel;

	ScrollDownButton(PartsPanel partsPanel, Widget widget, Sound sound) {
		super(widget, sound);
		this.partsPanel = partsPanel;
	}

	@Override
	protected final void fire() {
		this.partsPanel.cycleMenu.selectPrevious();
	}
}

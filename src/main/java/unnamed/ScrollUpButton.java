/*
 * Button that moves the panel's cycle menu to its next item; ScrollDownButton moves back.
 */
package unnamed;

final class ScrollUpButton extends SoundButton {
	private PartsPanel partsPanel;

	ScrollUpButton(PartsPanel partsPanel, Widget widget, Sound sound) {
		super(widget, sound);
		this.partsPanel = partsPanel;
	}

	@Override
	protected final void fire() {
		this.partsPanel.cycleMenu.selectNext();
	}
}

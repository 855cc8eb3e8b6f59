/*
 * Bin button that disposes the panel's selected part through the factory, clears the selection and
 * hides itself; with no selection or a non-draggable one, it only tints red.
 */
package unnamed;

final class DetachPartButton extends SoundButton {
	private PartsPanel partsPanel;

	DetachPartButton(PartsPanel partsPanel, Widget widget, Sound sound) {
		super(widget, sound);
		this.partsPanel = partsPanel;
	}

	@Override
	protected final void fire() {
		if (this.partsPanel.selected == null
				|| !this.partsPanel.selected.isDraggable()) {
			((Widget) this.partsPanel.detachButton.container).setColorRGBA(1.0f, 0.1f,
					0.1f, 0.5f);
			return;
		}
		this.partsPanel.partFactory.disposePart(this.partsPanel.selected);
		this.partsPanel.selected = null;
		((Widget) this.container).setVisible(false);
	}
}

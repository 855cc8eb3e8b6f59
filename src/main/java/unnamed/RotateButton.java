/*
 * Sound button that slides the parts panel on y over 0.5 seconds with easing. The move runs one
 * way when expanded and the reverse way otherwise, and the panel listens to it.
 */
package unnamed;

final class RotateButton extends SoundButton {
	private PartsPanel partsPanel;

	RotateButton(PartsPanel partsPanel, Widget widget, Sound sound) {
		super(widget, sound);
		this.partsPanel = partsPanel;
	}

	@Override
	protected final void fire() {
		// Same scale as the panel, so the slide distance is one scroll-button height.
		float scale = 0.0015625f * this.partsPanel.width;
		if (this.partsPanel.expanded) {
			MoveModifier mod = new MoveModifier(0.5f, 0.0f, 0.0f,
					(-this.partsPanel.leftRegion.getHeight()) * scale,
					0.0f,
					EaseFactory.getInstance());
			this.partsPanel.addEntityModifier(mod);
			// The panel listens to the move: when it starts, the panel flips its arrow.
			mod.addListener(this.partsPanel);
		} else {
			MoveModifier mod = new MoveModifier(0.5f, 0.0f, 0.0f,
					0.0f,
					(-this.partsPanel.leftRegion.getHeight()) * scale,
					EaseFactory.getInstance());
			this.partsPanel.addEntityModifier(mod);
			mod.addListener(this.partsPanel);
		}
		// Flipped at the press, not when the slide ends, so a quick second press builds the
		// opposite move while the first still runs.
		this.partsPanel.expanded = !this.partsPanel.expanded;
	}
}

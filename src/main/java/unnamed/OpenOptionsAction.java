/*
 * Action that asks the activity to show menu 3, leaving the game screen untouched.
 */
package unnamed;

import cz.dorsator.merkur.MerkurGameActivity;

final class OpenOptionsAction implements Action {
	private final MerkurGameActivity activity;

	OpenOptionsAction(GameScreen pScreen, MerkurGameActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void perform() {
		this.activity.showMenu(3);
	}
}

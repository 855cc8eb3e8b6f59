package unnamed;

import cz.dorsator.merkur.MerkurGameActivity;

final class ContinueAction implements Action {
	private GameScreen gameScreen;
	private final MerkurGameActivity activity;
	private final ContactEvent contactEvent;
	private final TouchHandler touchHandler;
	private final BaseScreen baseScreen;

	ContinueAction(GameScreen pScreen, MerkurGameActivity activity,
			ContactEvent contactEvent, TouchHandler pHandler, BaseScreen hub) {
		this.gameScreen = pScreen;
		this.activity = activity;
		this.contactEvent = contactEvent;
		this.touchHandler = pHandler;
		this.baseScreen = hub;
	}

	@Override
	public final void perform() {
		// Hides the level menu, then prepares the game screen with the stored event,
		// handler and hub.
		this.activity.hideMenu();
		this.gameScreen.prepare(this.contactEvent, this.touchHandler,
				this.baseScreen);
	}
}

/*
 * Button action that finishes the menu's activity with RESULT_CANCELED, unless it is already
 * finishing.
 */
package unnamed;

import android.app.Activity;

final class MenuExitAction implements Action {

	private LevelMenu menu;

	MenuExitAction(LevelMenu menu) {
		this.menu = menu;
	}

	@Override
	public final void perform() {
		if (!menu.activity.isFinishing()) {
			menu.activity.setResult(Activity.RESULT_CANCELED);
			menu.activity.finish();
		}
	}

}

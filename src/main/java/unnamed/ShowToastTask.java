/*
 * Runnable posted to the UI thread that shows a long toast with a fixed string resource on the
 * connector's activity.
 */
package unnamed;

import android.widget.Toast;

final class ShowToastTask implements Runnable {
	private ScrewConnector owner;

	ShowToastTask(ScrewConnector screwConnector) {
		owner = screwConnector;
	}

	@Override
	public final void run() {
		Toast.makeText(this.owner.activity, 2131034147, Toast.LENGTH_LONG).show();
	}
}

package unnamed;

import android.os.AsyncTask;

import cz.dorsator.merkur.MerkurGameActivity;

public final class GameLoadTask extends AsyncTask {
	private MerkurGameActivity activity;

	private Throwable error;

	public GameLoadTask(final MerkurGameActivity act) {
		super();
		this.activity = act;
	}

	@Override
	protected final Object doInBackground(final Object... params) {
		try {
            this.activity.loadGame();
            // We have to wait here until the resources are loaded
            for(int count = 100; !MerkurGameActivity.areResourcesLoaded(this.activity); --count) {
                // Gives up after 100 polls of 100 ms, about 10 seconds, and carries on even if
                // resources never load.
                if (count <= 0) {
                    break;
                }
                // Wait for 1/10 of a second
                try {
                    Thread.sleep(100);
                }
                catch (final InterruptedException e) {
                    // An interrupt is logged and polling continues.
                    ErrorLogger.log(e);
                }
            }
            return null;
        }
        catch (final Throwable t) {
            // Any failure is kept, and onPostExecute then finishes the activity.
            this.error = t;
        }
        return null;
	}

	@Override
	protected final void onPostExecute(final Object result) {
		super.onPostExecute(result);
		// Loading state is cleared and dialog 3 dismissed whether or not loading failed; only a
		// loaded level is marked ready, so finishing a failed one saves no layout.
		MerkurGameActivity.clearLoadingTask(this.activity, false);
		if (this.error == null)
			MerkurGameActivity.markEngineReady(this.activity, true);
		this.activity.dismissDialog(3);
		if (this.error != null) {
			this.activity.finish();
		}
	}
}

/*
 * When tutorial playback completes, ends the tutorial activity through finishWithResult, the same
 * path that a touch on the tutorial view takes.
 */
package unnamed;

import android.media.MediaPlayer;

import cz.dorsator.merkur.TutorialActivity;

public final class TutorialCompletionListener implements android.media.MediaPlayer.OnCompletionListener {
    private TutorialActivity activity;

    public TutorialCompletionListener(final TutorialActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public final void onCompletion(final MediaPlayer player) {
        this.activity.finishWithResult();
    }
}

/*
 * Any touch on the tutorial view, whatever its action, ends the tutorial through finishWithResult;
 * returning true consumes the event.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import cz.dorsator.merkur.TutorialActivity;

public final class TutorialTouchListener implements View.OnTouchListener {
    private TutorialActivity activity;

    public TutorialTouchListener(final TutorialActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(final View view, final MotionEvent event) {
        this.activity.finishWithResult();
        return true;
    }
}

/*
 * Click handler that closes the level selection screen by finishing its activity; the clicked view
 * is ignored.
 */
package unnamed;

import android.view.View;

import cz.dorsator.merkur.LevelSelectActivity;

public final class LevelSelectCloseListener implements View.OnClickListener {
    private LevelSelectActivity activity;

    public LevelSelectCloseListener(final LevelSelectActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view)
    {
        this.activity.finish();
    }
}

/*
 * An update handler that runs the base update and then flags the game activity's resources as
 * loaded on each call.
 */
package unnamed;

import cz.dorsator.merkur.MerkurGameActivity;

public final class GameActivityTicker extends ContactEvent
{
    private MerkurGameActivity activity;

    public GameActivityTicker(final MerkurGameActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public final void onUpdate(final float time) {
        super.onUpdate(time);
        MerkurGameActivity.markResourcesLoaded(this.activity, true);
    }
}

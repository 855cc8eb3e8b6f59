/*
 * A dialog click handler that does nothing; its constructor takes the activity but keeps no
 * reference to it.
 */
package unnamed;

import android.content.DialogInterface;

import cz.dorsator.merkur.ChangeUser;

public final class ChangeUserNoOpListener implements android.content.DialogInterface.OnClickListener {

    public ChangeUserNoOpListener(final ChangeUser changeuser) {
        super();
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // no op
    }
}

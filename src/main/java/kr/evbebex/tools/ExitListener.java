/*
 * Dialog button handler that finishes the MsgCheck activity whichever button it is attached to;
 * RetryListener inherits this.
 */
package kr.evbebex.tools;

import android.content.DialogInterface;

/**
 * Closes the check without opening Main.
 */
class ExitListener implements DialogInterface.OnClickListener {

    final MsgCheck check;

    ExitListener(MsgCheck check) {
        this.check = check;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        check.finish();
    }
}

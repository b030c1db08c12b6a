/*
 * Key handler for the licence dialog that consumes only the back key.
 */
package kr.evbebex.tools;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * The back key on the licence dialog closes the check.
 */
class LicenseKeyListener implements DialogInterface.OnKeyListener {

    final MsgCheck check;

    LicenseKeyListener(MsgCheck check) {
        this.check = check;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Other keys return false, so the dialog handles them as usual.
        if (keyCode != KeyEvent.KEYCODE_BACK)
            return false;
        check.finish();
        // Returning true marks the back key as handled.
        return true;
    }
}

/*
 * Dialog button handler that only dismisses the dialog and leaves every stored preference as it
 * was.
 */
package kr.evbebex.tools;

import android.content.DialogInterface;

/**
 * Closes the init dialog and keeps the stored settings.
 */
class InitCancelListener implements DialogInterface.OnClickListener {

    final Main main;

    InitCancelListener(Main main) {
        this.main = main;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

/*
 * Dialog button handler that builds a market details URI from the running package name, starts a
 * viewing activity on it and then finishes MsgCheck.
 */
package kr.evbebex.tools;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens this app's store page and closes the check.
 */
class GooglePlayListener implements DialogInterface.OnClickListener {

    final MsgCheck check;

    GooglePlayListener(MsgCheck check) {
        this.check = check;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        check.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + check.getPackageName())));
        check.finish();
    }
}

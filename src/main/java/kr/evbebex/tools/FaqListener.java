/*
 * Dialog button handler that opens the URL stored in the faq_url string in a viewing activity,
 * then finishes MsgCheck right after starting it.
 */
package kr.evbebex.tools;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the licence help page and closes the check.
 */
class FaqListener implements DialogInterface.OnClickListener {

    final MsgCheck check;

    FaqListener(MsgCheck check) {
        this.check = check;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        check.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(check.getString(R.string.faq_url))));
        check.finish();
    }
}

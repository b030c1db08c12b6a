/*
 * Click handler for the rating request that DialogFactory.createCommentDialog builds, where it
 * serves both the positive and the negative button.
 */
package kr.evbebex.tools;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;

/**
 * Review opens this app's store page; "No more" stores smartcomment false.
 */
class CommentListener implements DialogInterface.OnClickListener {

    final Activity activity;

    CommentListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Every button other than the positive one takes the else branch; in that dialog this is
        // only the negative button, because the neutral button has no listener.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + activity.getPackageName())));
        } else {
            // commit writes synchronously, so the flag is stored before onClick returns.
            PreferenceManager.getDefaultSharedPreferences(activity).edit()
                    .putBoolean("smartcomment", false).commit();
        }
    }
}

/*
 * Builds three AlertDialogs for the given activity and returns them created but not shown. The
 * about and manual dialogs close on OK with no listener. The comment dialog routes its rate and
 * never buttons through one CommentListener.
 */
package kr.evbebex.tools;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Builds the about, comment and ruler manual dialogs.
 */
public class DialogFactory {

    public AlertDialog createAboutDialog(Activity activity) {
        return new AlertDialog.Builder(activity)
                .setIcon(R.drawable.icon)
                .setTitle(R.string.app_name)
                .setMessage(R.string.about_text)
                .setPositiveButton(R.string.ok, null)
                .create();
    }

    /**
     * Asks for a review; "No more" stores smartcomment false, so Main does not ask again.
     */
    public AlertDialog createCommentDialog(Activity activity) {
        // One listener serves both buttons and tells them apart by its which argument.
        CommentListener listener = new CommentListener(activity);
        return new AlertDialog.Builder(activity)
                .setIcon(R.drawable.icon)
                .setTitle(R.string.app_name)
                .setMessage(R.string.comment_ask)
                .setPositiveButton(R.string.comment_rate, listener)
                .setNeutralButton(R.string.comment_later, null)
                .setNegativeButton(R.string.comment_never, listener)
                .create();
    }

    /**
     * Gives the ruler manual the menu_manual title and the ruler icon.
     */
    public AlertDialog createDialog(Activity activity) {
        return new AlertDialog.Builder(activity)
                .setIcon(R.drawable.icon_ruler)
                .setTitle(R.string.menu_manual)
                .setMessage(R.string.manual_ruler)
                .setPositiveButton(R.string.ok, null)
                .create();
    }
}

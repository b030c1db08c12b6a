/*
 * Prints the title and message of MsgCheck's licence dialog and the activity it starts, then walks
 * Main's view tree and prints each visible text and named image; it asserts nothing.
 */
package kr.evbebex.tools;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the app as Android would, under Robolectric: the launcher activity MsgCheck, then Main
 * behind the licence check. Run with the README's start command; it prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() {
        Activity check = Robolectric.buildActivity(MsgCheck.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        System.out.println("MsgCheck: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
        // Prints null when the check is refused, as MsgCheckTest expects.
        System.out.println("MsgCheck opens: " + shadowOf(check).getNextStartedActivity());

        Activity main = Robolectric.buildActivity(Main.class).setup().get();
        System.out.println("Main:");
        print(main.getWindow().getDecorView());
    }

    private void print(View view) {
        // An invisible view ends the walk for its whole subtree, since its children cannot show
        // either.
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  " + ((TextView) view).getText());
        else if (view instanceof ImageView && view.getId() > 0)
            System.out.println("  [" + view.getResources().getResourceEntryName(view.getId()) + "]");
        // Every visible group is walked, whatever it printed itself.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}

/*
 * Runs the MsgCheck licence screen, whose check is refused in this environment, and checks the
 * error state it keeps in static fields. It also checks the dialog it shows and where each of its
 * buttons leads. click presses a button of the latest dialog and drains the main looper so the
 * button's listener runs.
 */
package kr.evbebex.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MsgCheckTest {

    private MsgCheck start() {
        return Robolectric.buildActivity(MsgCheck.class).setup().get();
    }

    private void click(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void refusedCheckShowsNotLicensedAndOpensNoMain() {
        MsgCheck check = start();
        // The refusal leaves errorCode at 1 and licenseChecked set.
        assertEquals(1, MsgCheck.errorCode);
        assertTrue(MsgCheck.licenseChecked);
        assertTrue(shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString()
                .startsWith("This app is not licensed."));
        // A refused check starts no activity, so Main is never opened.
        assertNull(shadowOf(check).getNextStartedActivity());
    }

    @Test
    public void googlePlayAndFaqOpenPagesAndClose() {
        MsgCheck check = start();
        // The positive button opens the app's store page and closes the screen.
        click(DialogInterface.BUTTON_POSITIVE);
        Intent intent = shadowOf(check).getNextStartedActivity();
        assertEquals("market://details?id=kr.evbebex.tools", intent.getDataString());
        assertTrue(check.isFinishing());

        check = start();
        // The neutral button opens the FAQ page.
        click(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(check.getString(R.string.faq_url), shadowOf(check).getNextStartedActivity().getDataString());
    }

    @Test
    public void exitAndBackClose() {
        MsgCheck check = start();
        click(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(check.isFinishing());

        check = start();
        // Back on the dialog closes the screen just as the negative button does.
        ShadowAlertDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(check.isFinishing());
    }
}

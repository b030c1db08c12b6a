/*
 * Launches Main under Robolectric and checks what it writes to the default shared preferences and
 * which layout and icons it picks from screen size, launch count and device features. It also
 * checks which tool activity each icon starts and what its options menu and dialogs change. Each
 * test builds a fresh Main with start after arranging preferences, qualifiers or features, since
 * Main reads them while being created. setUp reports a rear camera by default, so the camera tools
 * are present unless a test clears the feature. Dialog buttons are pressed through click, which
 * drains the main looper because the button handlers run from posted messages.
 */
package kr.evbebex.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.actionbarsherlock.view.Menu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import kr.evbebex.compass.SmartCompass;
import kr.evbebex.light.SmartLight;
import kr.evbebex.measure.SmartMeasure;
import kr.evbebex.ruler.SmartRuler;
import kr.evbebex.sound.SmartSound;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    private Context context;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        setFeature(PackageManager.FEATURE_CAMERA, true);
    }

    /**
     * Robolectric's package manager reports a feature as set here to activities built afterwards.
     */
    private void setFeature(String name, boolean value) {
        shadowOf(context.getPackageManager()).setSystemFeature(name, value);
    }

    private Main start() {
        return Robolectric.buildActivity(Main.class).setup().get();
    }

    private String text(Main main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void firstLaunchSeedsAndLaterLaunchKeeps() {
        start();
        // The first launch seeds a positive device width and a pitch90 of 89.5, and counts the
        // launch as 1.
        assertTrue(Float.valueOf(prefs.getString("devicewidth", "0")) > 0);
        assertEquals("89.5", prefs.getString("pitch90", null));
        assertEquals(1, prefs.getInt("smartcount", 0));

        prefs.edit().putString("devicewidth", "123.0").putString("sound0", "7").commit();
        // A later launch keeps a stored width and adds one to the count.
        start();
        assertEquals("123.0", prefs.getString("devicewidth", null));
        assertEquals(2, prefs.getInt("smartcount", 0));

        // A new app version reseeds when the stored sound differs from the device default.
        prefs.edit().putInt("smartvcode", 0).commit();
        start();
        assertEquals("0", prefs.getString("sound0", null));
    }

    @Test
    public void layoutRulesInOrder() {
        // Qualifiers apply only to activities built after they are set, so each start follows its
        // setQualifiers.
        RuntimeEnvironment.setQualifiers("w240dp-h320dp");
        // A 240 by 320 dp screen gets the button layout and an 800 by 1280 dp one the icon layout.
        assertTrue(start().findViewById(R.id.button_ruler) != null);
        RuntimeEnvironment.setQualifiers("w800dp-h1280dp");
        assertTrue(start().findViewById(R.id.icon_ruler) != null);
        // Past 15 launches with smartspec off, a phone screen gets the buttons.
        RuntimeEnvironment.setQualifiers("w320dp-h470dp");
        prefs.edit().putInt("smartcount", 16).putBoolean("smartspec", false).commit();
        assertTrue(start().findViewById(R.id.button_ruler) != null);
        prefs.edit().putBoolean("smartspec", true).commit();
        // With smartspec on, the same phone screen and count give the icons.
        assertTrue(start().findViewById(R.id.icon_ruler) != null);
    }

    @Test
    public void shelfFollowsMicrophoneAndCameras() {
        // First launch without a microphone.
        setFeature(PackageManager.FEATURE_MICROPHONE, false);
        setFeature(PackageManager.FEATURE_CAMERA, false);
        setFeature(PackageManager.FEATURE_CAMERA_FRONT, true);
        Main main = start();
        // Without a microphone the fourth shelf offers vibration and the sound icon is hidden.
        assertEquals(context.getString(R.string.list_vibration), text(main, R.id.main_shelf4));
        assertEquals(View.GONE, main.findViewById(R.id.icon_sound).getVisibility());
        // The magnifier needs the rear camera, which is off here, while the mirror stays for the
        // front camera.
        assertEquals(View.GONE, main.findViewById(R.id.icon_magnifier).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.icon_mirror).getVisibility());

        // Without a rear camera the magnifier and measure are refused.
        main.findViewById(R.id.icon_measure).performClick();
        assertEquals(context.getString(R.string.no_rear_camera), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        // The mirror then opens the only camera as the magnifier kind.
        main.findViewById(R.id.icon_mirror).performClick();
        // With only the front camera the mirror stores "1"; with a rear camera, as in
        // iconsStoreKindAndOpenTools, it stores "2".
        assertEquals("1", prefs.getString("lightkind", null));
    }

    private void click(AlertDialog dialog, int button) {
        // The button's listener runs from a posted message, so the looper is drained before its
        // effect is checked.
        dialog.getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Several icons start the same activity, so the kind stored under key is checked as well as
     * the class started.
     */
    private void assertOpens(Main main, int id, Class<?> tool, String key, String kind) {
        main.findViewById(id).performClick();
        assertEquals(tool.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(kind, prefs.getString(key, null));
    }

    @Test
    public void iconsStoreKindAndOpenTools() {
        Main main = start();
        assertOpens(main, R.id.icon_protractor2, SmartRuler.class, "rulerkind", "2");
        // Shelf 1 opens the same ruler kind as the second protractor icon.
        assertOpens(main, R.id.main_shelf1, SmartRuler.class, "rulerkind", "2");
        assertOpens(main, R.id.icon_measure, SmartMeasure.class, "rulerkind", "2");
        assertOpens(main, R.id.icon_metal, SmartCompass.class, "compasskind", "1");
        assertOpens(main, R.id.icon_vibration, SmartSound.class, "meterkind", "1");
        assertOpens(main, R.id.icon_mirror, SmartLight.class, "lightkind", "2");
    }

    @Test
    public void aboutShowsDialog() {
        start().findViewById(R.id.text_about).performClick();
        // The about text is shown as the dialog's message.
        assertEquals(context.getString(R.string.about_text),
                shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
    }

    @Test
    public void optionsMenuInitModeAndUnit() {
        Main main = start();
        // An ActionBarSherlock MenuBuilder filled by onCreateOptionsMenu; item FIRST+1 switches
        // the sensor mode and FIRST+2 the distance unit.
        Menu menu = new MenuBuilder(main);
        main.onCreateOptionsMenu(menu);
        main.onOptionsItemSelected(menu.findItem(Menu.FIRST + 1));
        assertTrue(prefs.getBoolean("issensor30", false));
        // onPrepareOptionsMenu refreshes the titles, so the mode item now offers the phone mode.
        main.onPrepareOptionsMenu(menu);
        assertEquals(context.getString(R.string.menu_to_phone), menu.findItem(Menu.FIRST + 1).getTitle());

        main.onOptionsItemSelected(menu.findItem(Menu.FIRST + 2));
        assertEquals("1", prefs.getString("distanceunit", null));
        // Switching to feet converts the stored height: 1.5 m / 0.3048 = 4.92 ft.
        assertEquals("4.92", prefs.getString("height1", null));
        assertEquals(context.getString(R.string.pref_unit_changed) + " "
                + context.getString(R.string.menu_unit_feet), ShadowToast.getTextOfLatestToast());
        main.onOptionsItemSelected(menu.findItem(Menu.FIRST + 2));
        assertEquals("0", prefs.getString("distanceunit", null));
        // Back to metres gives 1.5 again.
        assertEquals("1.5", prefs.getString("height1", null));
        // A third switch leaves the unit in feet for the reset check below.
        main.onOptionsItemSelected(menu.findItem(Menu.FIRST + 2));

        // Init resets the settings and the menu titles, in tablet mode and feet now.
        prefs.edit().putString("devicewidth", "123.0").commit();
        // Menu.FIRST asks for confirmation before resetting.
        main.onOptionsItemSelected(menu.findItem(Menu.FIRST));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Cancelling keeps the stored width, while confirming below reseeds it.
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("123.0", prefs.getString("devicewidth", null));
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertFalse("123.0".equals(prefs.getString("devicewidth", null)));
        // The settings submenu is the last item of the menu.
        Menu settings = menu.getItem(menu.size() - 1).getSubMenu();
        assertEquals(context.getString(R.string.menu_to_tablet), settings.getItem(1).getTitle());
        assertEquals(context.getString(R.string.menu_unit_meter), settings.getItem(2).getTitle());
    }

    @Test
    public void commentDialogAtLaunchFifteenAfterADay() {
        // Fourteen earlier launches and a stored time two days back, so this launch is the
        // fifteenth and more than a day has passed.
        prefs.edit().putString("devicewidth", "60").putInt("smartcount", 14)
                .putLong("smarttime", System.currentTimeMillis() - 2L * 24 * 60 * 60 * 1000).commit();
        start();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(context.getString(R.string.comment_ask), shadowOf(dialog).getMessage().toString());
        // Declining stores smartcomment as false.
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(prefs.getBoolean("smartcomment", true));
    }
}

/*
 * Static utilities used across the tools. They cover rounding for display, action bar heights and
 * chart margins in pixels from the system display density, preference lookups for tablet mode and
 * orientation, toasts and OK-only dialogs, and a menu state kept in one static field shared by
 * every caller.
 */
package kr.evbebex.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.ViewConfiguration;
import android.widget.Toast;

import kr.evbebex.sound.SmartSound;

/**
 * Small helpers shared by the tools: rounding for display, action bar padding and messages.
 */
public final class AppHelper {

    /**
     * Written only through setMenuState.
     */
    static int menuState = 0;

    /**
     * Rounds to tenths for display, e.g. 89.46 gives 89.5.
     */
    public static float toUnit(float value) {
        // Halves round toward positive infinity, e.g. -0.25 gives -0.2, not -0.3.
        return Math.round(value * 10) / 10f;
    }

    /**
     * Rounds a converted height to hundredths, e.g. 4.9212 gives 4.92.
     */
    public static float roundOff(float value) {
        // Same rounding as toUnit, but at two decimal places.
        return Math.round(value * 100) / 100f;
    }

    /**
     * Height in pixels of the overlaid action bar: 56 dp on tablets, 40 dp in landscape and 48 dp
     * otherwise; 0 while the bar is hidden.
     */
    public static int calcPaddingTop(boolean barShown, int width, int height, boolean tablet) {
        if (!barShown)
            return 0;
        // A tablet uses 56 dp in either orientation. Only width > height counts as landscape, so a
        // square screen takes 48 dp.
        int dp = tablet ? 56 : (width > height ? 40 : 48);
        // Converts dp to pixels with rounding, using the system metrics rather than those of any
        // context, e.g. 48 dp at density 2.0 gives 96 px and at 1.5 gives 72 px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The margin unit of a chart, in pixels. ChartView sizes its texts in its own unit, a
     * millimetre of the display or, when SmartSound.zoom is above 1, the longer side over zoom,
     * times its scale. Its title needs about six of those units above the plot, which is one
     * margin unit upright and one and a half in landscape; the bottom margins of three and two and
     * a half units then hold the x labels and the x title.
     */
    public static int computeUnitSize(boolean landscape, int width, int height, boolean large) {
        // Pixels per millimetre: densityDpi over 25.4, e.g. 320 dpi gives about 12.6. When zoom is
        // above 1, the longer side is split into zoom units instead.
        float density = SmartSound.zoom > 1 ? Math.max(width, height) / SmartSound.zoom
                : Resources.getSystem().getDisplayMetrics().densityDpi / 25.4f;
        // Landscape scales by 1.7 unless the width is exactly 1024. Portrait scales by 1.35 when
        // the height is exactly 1024 or for one specific Build.MODEL.
        float scale = landscape ? (width != 1024 ? 1.7f : 1)
                : (height == 1024 || Build.MODEL.equals("Nexus 7") ? 1.35f : 1);
        // The result is truncated. At 12.6 px/mm upright with scale 1, 12.6 * 6 = 75.6 gives 75
        // px; in landscape with scale 1.7, 12.6 * 1.7 * 4 = 85.68 gives 85 px.
        return (int) (density * scale * (landscape ? 4 : 6));
    }

    public static boolean isTablet(Context context) {
        // Reads the stored issensor30 flag, which is false until set; DeviceDefaults.isTablet is a
        // separate screen-size check.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("issensor30", false);
    }

    /**
     * With a hardware menu key the options open as a panel, so the items also stand flat there.
     */
    public static boolean usesFlatMenu(Context context) {
        return ViewConfiguration.get(context).hasPermanentMenuKey();
    }

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showNotice(Activity activity, String message) {
        // The OK button has no listener, so it only dismisses the dialog.
        new AlertDialog.Builder(activity).setMessage(message)
                .setPositiveButton(R.string.ok, null).show();
    }

    public static void setMenuState(int state) {
        menuState = state;
    }

    public static void saveState() {
    }

    public static void onCommentShown(Activity activity) {
    }

    public static boolean skipsLicenseCheck(Context context) {
        // Depends only on the build flag; the context is not read.
        return BuildFlags.DEBUG;
    }

    /**
     * Applies the stored display settings: islandscape keeps the tool in landscape.
     */
    public static void applyDisplay(Activity activity) {
        // When the flag is false, the orientation is left alone, and nothing here undoes a
        // landscape request made earlier.
        if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("islandscape", false))
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }
}

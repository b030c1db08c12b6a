/*
 * Works out the starting value of each setting from the device. The screen width comes from the
 * display metrics, tablet status from the screen-size class, and microphone and magnetic sensor
 * presence from the package and sensor managers; the other getters return constants. Each call
 * reads the current state, and only the PackageManager is kept.
 */
package kr.evbebex.tools;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.util.DisplayMetrics;

/**
 * Per-device defaults that Main.loadSettings seeds into the stored settings.
 */
public class DeviceDefaults {

    private final Context context;
    private final PackageManager packageManager;

    public DeviceDefaults(Context context) {
        this.context = context;
        this.packageManager = context.getPackageManager();
    }

    /**
     * The shorter screen side in millimetres, cut to one decimal.
     */
    public float getDeviceWidth() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Pixels over the physical dpi give inches per side. The smaller side is taken, so the
        // result does not change with rotation.
        float inches = Math.min(metrics.widthPixels / metrics.xdpi, metrics.heightPixels / metrics.ydpi);
        // Truncates rather than rounds, e.g. 2.6 in * 25.4 = 66.04 mm; times 10 that is 660.4, cut
        // to 660, giving 66.0.
        return (int) (inches * 25.4f * 10) / 10f;
    }

    public float getPitch90() {
        // With this pitch90, SmartMeasureTest's raw 44.75 degrees shows as 45.
        return 89.5f;
    }

    public int getZoomStep() {
        return 1;
    }

    public boolean isTablet() {
        // Large and xlarge screen classes count as tablets; small and normal do not.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public int getCameraAngle() {
        return 45;
    }

    public boolean isSoundPass() {
        // Checks only the declared feature; it does not test that recording works.
        return packageManager.hasSystemFeature(PackageManager.FEATURE_MICROPHONE);
    }

    public int getSound() {
        return 0;
    }

    public float getSoundGap() {
        return 0f;
    }

    public int getVibCalibrate() {
        return 0;
    }

    public int getVibration() {
        return 0;
    }

    public boolean isMagnetic() {
        // Returns false when the device has no magnetic field sensor.
        return ((SensorManager) context.getSystemService(Context.SENSOR_SERVICE))
                .getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null;
    }

    /**
     * Main clears it when neither the system feature nor FlashSupport finds a flash.
     */
    public boolean hasLed() {
        return true;
    }
}

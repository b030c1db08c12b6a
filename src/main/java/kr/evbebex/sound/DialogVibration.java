package kr.evbebex.sound;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import kr.evbebex.tools.DeviceDefaults;
import kr.evbebex.tools.R;

/**
 * Shows AccelerometerListener's raw value and dB factor while it is open.
 */
public class DialogVibration extends MeterDialog {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setUp(R.string.menu_vibration, new VibrationResetListener(this), new VibrationCloseListener(this));
	}

	/**
	 * Puts the calibration back to the seeded device default and stores it under vibcalibrate.
	 */
	void reset() {
		SmartSound.vibrationCalibration = new DeviceDefaults(this).getVibCalibrate();
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		editor.putString("vibcalibrate", Integer.toString(SmartSound.vibrationCalibration));
		editor.commit();
	}
}

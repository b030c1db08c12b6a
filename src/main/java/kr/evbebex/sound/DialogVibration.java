package kr.evbebex.sound;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.TextView;

import kr.evbebex.tools.DeviceDefaults;
import kr.evbebex.tools.R;

/**
 * Shows AccelerometerListener's raw value and dB factor while it is open.
 */
public class DialogVibration extends Activity {

	// Null while the dialog is closed; AccelerometerListener writes to them while
	// SmartSound.showValues.
	static TextView valueText = null;
	static TextView dbText = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_meter);
		setTitle(R.string.menu_vibration);
		valueText = (TextView)findViewById(R.id.value_text);
		dbText = (TextView)findViewById(R.id.db_text);
		findViewById(R.id.button_reset).setOnClickListener(new VibrationResetListener(this));
		findViewById(R.id.button_close).setOnClickListener(new VibrationCloseListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		valueText = null;
		dbText = null;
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

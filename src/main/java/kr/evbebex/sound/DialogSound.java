package kr.evbebex.sound;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import kr.evbebex.tools.R;

/**
 * Shows SoundMeter's raw value and dB sum while it is open.
 */
public class DialogSound extends MeterDialog {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setUp(R.string.menu_sound, new SoundResetListener(this), new SoundCloseListener(this));
	}

	/**
	 * Puts the calibration back to the seeded sound0 and stores it under soundcalibrate.
	 */
	void reset() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		SmartSound.calibration = Integer.valueOf(prefs.getString("sound0", "0"));
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("soundcalibrate", Integer.toString(SmartSound.calibration));
		editor.commit();
	}
}

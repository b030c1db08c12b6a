package kr.evbebex.sound;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.TextView;

import kr.evbebex.tools.R;

/**
 * Shows SoundMeter's raw value and dB sum while it is open.
 */
public class DialogSound extends Activity {

	// Null while the dialog is closed; SoundMeter writes to them while SmartSound.showValues.
	static TextView valueText = null;
	static TextView dbText = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_meter);
		setTitle(R.string.menu_sound);
		valueText = (TextView)findViewById(R.id.value_text);
		dbText = (TextView)findViewById(R.id.db_text);
		findViewById(R.id.button_reset).setOnClickListener(new SoundResetListener(this));
		findViewById(R.id.button_close).setOnClickListener(new SoundCloseListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		valueText = null;
		dbText = null;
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

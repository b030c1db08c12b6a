package kr.evbebex.light;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import kr.evbebex.tools.Preview;
import kr.evbebex.tools.R;

/**
 * Flashlight (lightkind 0), magnifier (1: rear camera) and mirror (2: front camera, mirrored).
 */
public class SmartLight extends Activity implements CompoundButton.OnCheckedChangeListener {

	static final int KIND_FLASHLIGHT = 0;
	static final int KIND_MAGNIFIER = 1;
	static final int KIND_MIRROR = 2;

	int lightKind;
	FlashSupport flash;
	ToggleButton flashSwitch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		lightKind = Integer.valueOf(prefs.getString("lightkind", "" + KIND_FLASHLIGHT));
		if (lightKind == KIND_FLASHLIGHT) {
			setContentView(R.layout.light_flash);
			flashSwitch = (ToggleButton) findViewById(R.id.light_switch);
			// Main stores isled false on devices without a flash.
			if (prefs.getBoolean("isled", true) && FlashSupport.isAvailable()) {
				flash = new FlashSupport();
				flashSwitch.setOnCheckedChangeListener(this);
			} else {
				((TextView) findViewById(R.id.light_text)).setText(R.string.light_no_flash);
				flashSwitch.setEnabled(false);
				flashSwitch.setChecked(false);
			}
		} else {
			Preview.setEnabled(true);
			Preview.setMirrored(lightKind == KIND_MIRROR);
			setContentView(R.layout.light_camera);
			// Main stores iszoom false on devices that can't zoom.
			((Preview.Surface) findViewById(R.id.light_preview)).setZoomed(
					lightKind == KIND_MAGNIFIER && prefs.getBoolean("iszoom", true));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (flash != null && flashSwitch.isChecked())
			flash.turnOn();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (flash != null)
			flash.turnOff();
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		if (isChecked)
			flash.turnOn();
		else
			flash.turnOff();
	}

}

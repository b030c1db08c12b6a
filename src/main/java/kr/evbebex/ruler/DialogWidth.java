/*
 * Activity for entering the device width that the ruler uses. onCreate fills the field with the
 * width text passed under SmartRuler.EXTRA_KEY and labels the unit from SmartRuler.distanceUnit.
 * It then wires the OK button to WidthConfirmListener, which validates and stores the value, and
 * the cancel button to WidthCancelListener.
 */
package kr.evbebex.ruler;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import kr.evbebex.tools.R;

public class DialogWidth extends Activity {

	/**
	 * Set in onCreate; WidthConfirmListener writes devicewidth through it.
	 */
	SharedPreferences prefs;
	/**
	 * Accepted range in the current unit: millimetres here, inches in minInch/maxInch.
	 */
	final float minMm = 50;
	final float maxMm = 250;
	final float minInch = 2;
	final float maxInch = 10;
	
	final void showMessage(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_width);

		Intent intent = getIntent();
		String deviceWidth = intent.getStringExtra(SmartRuler.EXTRA_KEY);
		((EditText)findViewById(R.id.width)).setText(deviceWidth);

		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		if (SmartRuler.distanceUnit == SmartRuler.UNIT_INCH) {
			((TextView)findViewById(R.id.unit)).setText(R.string.dialog_unit_inch);
		} else {
			((TextView)findViewById(R.id.unit)).setText(R.string.dialog_unit_mm);
		}

        ((Button)findViewById(R.id.button_ok)).setOnClickListener(
                new WidthConfirmListener(this, deviceWidth));
		
		((Button)findViewById(R.id.button_cancel)).setOnClickListener(
				new WidthCancelListener(this));

	}

}

package kr.evbebex.sound;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import kr.evbebex.tools.R;

/**
 * The value dialog that DialogSound and DialogVibration share: the running meter writes its raw
 * value and dB line to the two texts while the dialog is open.
 */
abstract class MeterDialog extends Activity {

	// Null while the dialog is closed; the meters write to them while SmartSound.showValues.
	static TextView valueText = null;
	static TextView dbText = null;

	abstract void reset();

	void setUp(int title, View.OnClickListener resetListener, View.OnClickListener closeListener) {
		setContentView(R.layout.dialog_meter);
		setTitle(title);
		valueText = (TextView)findViewById(R.id.value_text);
		dbText = (TextView)findViewById(R.id.db_text);
		findViewById(R.id.button_reset).setOnClickListener(resetListener);
		findViewById(R.id.button_close).setOnClickListener(closeListener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		valueText = null;
		dbText = null;
	}
}

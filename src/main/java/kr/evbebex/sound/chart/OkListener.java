/*
 * Reads the typed title from the dialog's title_edit field, then stores one row with the current
 * SmartSound.mode, a timestamp to the minute and the float shares that came in the dialog's
 * intent. The database is opened for this single insert and closed again before the dialog
 * finishes.
 */
package kr.evbebex.sound.chart;

import android.view.View;
import android.widget.EditText;

import java.text.SimpleDateFormat;
import java.util.Date;

import kr.evbebex.sound.SmartSound;
import kr.evbebex.tools.R;

/**
 * Stores the current measurement under the entered title and closes the dialog.
 */
class OkListener implements View.OnClickListener {

	final DialogTitle dialog;

	OkListener(DialogTitle dialog) {
		this.dialog = dialog;
	}

	public void onClick(View v) {
		String title = ((EditText)dialog.findViewById(R.id.title_edit)).getText().toString();
		// Must come before insert, because open() builds its helper from this context.
		SoundDatabase.setContext(dialog);
		// The float array must be present in the intent, since insert reads its length to join the
		// values.
		SoundDatabase.insert(SmartSound.mode, new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()),
				title, dialog.getIntent().getFloatArrayExtra(SoundDatabase.EXTRA_VALUES));
		SoundDatabase.close();
		dialog.finish();
	}
}

/*
 * Ends the DialogTitle it was built with on click; unlike OkListener, it writes nothing to
 * SoundDatabase.
 */
package kr.evbebex.sound.chart;

import android.view.View;

/**
 * Closes the title dialog without saving anything.
 */
class CancelListener implements View.OnClickListener {

	final DialogTitle dialog;

	CancelListener(DialogTitle dialog) {
		this.dialog = dialog;
	}

	public void onClick(View v) {
		dialog.finish();
	}
}

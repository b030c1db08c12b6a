/*
 * Click handler that calls finish() on the DialogVibration it was constructed with, whichever view
 * was clicked.
 */
package kr.evbebex.sound;

import android.view.View;

class VibrationCloseListener implements View.OnClickListener {
	
	final DialogVibration vibration;
	
	VibrationCloseListener(DialogVibration vibration) {
		this.vibration = vibration;
	}

	public void onClick(View v) {
		this.vibration.finish();
	}
}

/*
 * Click handler that calls reset() on the DialogVibration passed to its constructor, whichever
 * view was clicked.
 */
package kr.evbebex.sound;

import android.view.View;

class VibrationResetListener implements View.OnClickListener {
	
	final DialogVibration vibration;
	
	VibrationResetListener(DialogVibration vibration) {
		this.vibration = vibration;
	}
	
	public void onClick(View v) {
		this.vibration.reset();
	}
}

/*
 * Click handler that calls reset() on the DialogSound it was given.
 */
package kr.evbebex.sound;

import android.view.View;

class SoundResetListener implements View.OnClickListener {
	
	final DialogSound sound;
	
	SoundResetListener(DialogSound sound) {
		this.sound = sound;
	}
	public void onClick(View v) {
		this.sound.reset();
	}
}

/*
 * Click handler that calls finish() on the DialogSound it was given.
 */
package kr.evbebex.sound;

import android.view.View;

class SoundCloseListener implements View.OnClickListener {
	
	final DialogSound sound;

	SoundCloseListener(DialogSound sound) {
		this.sound = sound;
	}
	public void onClick(View v) {
		this.sound.finish();
	}
}

/*
 * Cancel-button handler for DialogWidth that closes the activity without saving anything.
 */
package kr.evbebex.ruler;

import android.view.View;

class WidthCancelListener implements View.OnClickListener {

	final DialogWidth dialog;

	WidthCancelListener(DialogWidth dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.finish();
	}

}

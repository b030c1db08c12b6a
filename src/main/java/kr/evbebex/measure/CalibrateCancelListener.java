/*
 * Dialog button handler that only dismisses the dialog; the stored holder is never read here.
 */
package kr.evbebex.measure;

import android.content.DialogInterface;

class CalibrateCancelListener implements DialogInterface.OnClickListener {
	
    final MeasureHolder holder;

    CalibrateCancelListener(MeasureHolder holder) {
        this.holder = holder;
    }

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		dialog.dismiss();
	}

}

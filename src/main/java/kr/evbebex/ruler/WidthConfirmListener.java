/*
 * Confirm-button handler for DialogWidth. It reads the typed width, falling back to the text the
 * dialog opened with when the field is empty, then parses it and checks it against the range for
 * the current unit. A value in range is stored as devicewidth in millimetres and the activity
 * closes; otherwise a range message is shown and the dialog stays open.
 */
package kr.evbebex.ruler;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import kr.evbebex.tools.R;

class WidthConfirmListener implements View.OnClickListener {

    final DialogWidth dialog;
    private final String deviceWidth;

    WidthConfirmListener(DialogWidth dialog, String deviceWidth) {
        this.dialog = dialog;
        this.deviceWidth = deviceWidth;
    }

	@Override
	public void onClick(View v) {
		SharedPreferences.Editor editor = dialog.prefs.edit();
		String widthStr = ((EditText)dialog.findViewById(R.id.width)).getText().toString();
		if (widthStr.length()==0)
			widthStr = deviceWidth;
		float width;
		try {
			width = Float.valueOf(widthStr);
		} catch (NumberFormatException e) {
			// Not a number: out of range, so the range message shows.
			width = 0;
		}
		if (SmartRuler.distanceUnit == SmartRuler.UNIT_INCH) {
			if (width >= dialog.minInch && width <= dialog.maxInch) {
				// Inches are converted to millimetres and truncated to one decimal, e.g. 5 is
				// stored as "127.0".
				editor.putString("devicewidth", ""+(int)(width * 25.4f * 10) / 10f);	
				editor.commit();
		        dialog.finish();
			} else {
				dialog.showMessage(dialog.getString(R.string.dialog_range_ruler) + dialog.minInch + " ~ " + 
						dialog.maxInch + " 英寸");
			}
		} else {
			if (width >= dialog.minMm && width <= dialog.maxMm) {
				// Millimetre text is stored exactly as entered, e.g. "80" rather than "80.0".
				editor.putString("devicewidth", widthStr);	
				editor.commit();
		        dialog.finish();
			} else {
				dialog.showMessage(dialog.getString(R.string.dialog_range_ruler) + dialog.minMm + " ~ " + dialog.maxMm + " 毫米");
			}
		}

	}

}

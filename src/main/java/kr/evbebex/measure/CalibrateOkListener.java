/*
 * Handles the confirm button of a calibration dialog. It checks the middle entry of the measure's
 * angle array. When that entry lies from 83 to 97 degrees, it is averaged into pitch90, shown in a
 * toast and saved to preferences; otherwise the rejected angle is shown. The dialog is dismissed
 * in both cases.
 */
package kr.evbebex.measure;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.Toast;

import kr.evbebex.tools.AppHelper;
import kr.evbebex.tools.R;

class CalibrateOkListener implements DialogInterface.OnClickListener {

	final MeasureHolder holder;
	private final Context context;

	CalibrateOkListener(MeasureHolder holder, Context context) {
		this.holder = holder;
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		if (holder.measure.angles[SmartMeasure.ANGLE_COUNT / 2] < 83
				|| holder.measure.angles[SmartMeasure.ANGLE_COUNT / 2] > 97) {
			AppHelper
					.showMessage(
							holder.measure,
							holder.measure.getString(R.string.calibrate_no)
									+ " ("
									+ AppHelper
											.toUnit(holder.measure.angles[SmartMeasure.ANGLE_COUNT / 2])
									+ "˚)");
		} else {
			// Averages the old and new values, e.g. 89.5 and 90.5 give 90.0, before
			// AppHelper.toUnit is applied.
			holder.measure.pitch90 = (holder.measure.pitch90 + holder.measure.angles[SmartMeasure.ANGLE_COUNT / 2]) / 2.0f;
			holder.measure.pitch90 = AppHelper.toUnit(holder.measure.pitch90);
			Toast.makeText(
					context,
					holder.measure.getString(R.string.calibrate_yes)
							+ holder.measure.pitch90 + "˚", Toast.LENGTH_SHORT)
					.show();
			SharedPreferences.Editor editor = holder.measure.prefs.edit();
			// Stored as text, matching how SmartRuler reads pitch90 back with Float.valueOf.
			editor.putString("pitch90", "" + holder.measure.pitch90);
			editor.commit();
		}
		dialog.dismiss();
	}

}

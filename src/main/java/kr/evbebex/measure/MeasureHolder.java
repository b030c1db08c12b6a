package kr.evbebex.measure;

import android.app.AlertDialog;

import kr.evbebex.tools.R;

/**
 * Builds the calibration dialog of SmartMeasure.
 */
class MeasureHolder {

	final SmartMeasure measure;

	MeasureHolder(SmartMeasure measure) {
		this.measure = measure;
	}

	AlertDialog createDialog() {
		return new AlertDialog.Builder(measure)
				.setTitle(R.string.measure_calibrate)
				.setMessage(R.string.measure_calibrate_ask)
				.setPositiveButton(R.string.ok, new CalibrateOkListener(this, measure))
				.setNegativeButton(R.string.cancel, new CalibrateCancelListener(this))
				.create();
	}

}

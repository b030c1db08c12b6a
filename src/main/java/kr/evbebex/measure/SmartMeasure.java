package kr.evbebex.measure;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import kr.evbebex.tools.AppHelper;
import kr.evbebex.tools.Preview;
import kr.evbebex.tools.R;

/**
 * Distance measure: aim the rear camera at the foot of the target. The angle from the vertical
 * and the camera height height1 give the distance, height1 * tan(angle).
 */
public class SmartMeasure extends Activity implements SensorEventListener, View.OnClickListener {

	static final int ANGLE_COUNT = 5;

	/** Recent smoothed angles in degrees, oldest first. */
	float[] angles = new float[ANGLE_COUNT];
	float pitch90 = 89.5f;
	SharedPreferences prefs;

	SensorManager sensorManager;
	AngleSmoother smoother;
	boolean accel;
	float height1;
	int distanceUnit;
	TextView angleText;
	TextView distanceText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		smoother = new AngleSmoother(this);
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

		Preview.setEnabled(true);
		Preview.setMirrored(false);
		setContentView(R.layout.measure);
		angleText = (TextView) findViewById(R.id.measure_angle);
		distanceText = (TextView) findViewById(R.id.measure_distance);
		findViewById(R.id.measure_calibrate).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		pitch90 = Float.valueOf(prefs.getString("pitch90", "89.5"));
		height1 = Float.valueOf(prefs.getString("height1", "1.5"));
		distanceUnit = Integer.valueOf(prefs.getString("distanceunit", "0"));
		// Main turns isaccel off on models whose accelerometer pitch is unusable; they use the
		// orientation sensor.
		accel = prefs.getBoolean("isaccel", true);
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(accel
				? Sensor.TYPE_ACCELEROMETER : Sensor.TYPE_ORIENTATION),
				SensorManager.SENSOR_DELAY_UI);
		AppHelper.applyDisplay(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		sensorManager.unregisterListener(this);
	}

	@Override
	public void onClick(View v) {
		new MeasureHolder(this).createDialog().show();
	}

	/**
	 * Same rule as SmartRuler: sends pitch90 to 90 and keeps 0 and 180 fixed.
	 */
	final float toScreenAngle(float angle) {
		if (angle < pitch90)
			return angle * 90 / pitch90;
		return (angle - pitch90) * 90 / (180 - pitch90) + 90;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Angle from straight down: 0 lying flat, 90 held upright with the camera level.
		float angle;
		if (accel)
			angle = (float) Math.toDegrees(Math.atan2(event.values[1], event.values[2]));
		else
			angle = -event.values[1];
		System.arraycopy(angles, 1, angles, 0, ANGLE_COUNT - 1);
		angles[ANGLE_COUNT - 1] = smoother.smoothAngle(angle);

		float screenAngle = toScreenAngle(angles[ANGLE_COUNT - 1]);
		angleText.setText(AppHelper.toUnit(screenAngle) + "˚");
		// At or above the horizon there is no ground point to measure.
		if (screenAngle < 0 || screenAngle >= 90) {
			distanceText.setText(R.string.measure_no_distance);
		} else {
			float distance = height1 * (float) Math.tan(Math.toRadians(screenAngle));
			distanceText.setText(AppHelper.toUnit(distance) + " "
					+ getString(distanceUnit == 1 ? R.string.measure_feet : R.string.measure_meter));
		}
	}

}

package kr.evbebex.compass;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.TextView;

import kr.evbebex.tools.AppHelper;
import kr.evbebex.tools.R;

/**
 * Compass (compasskind 0): heading in degrees from the accelerometer and the magnetic sensor.
 * Metal detector (1): magnetic field strength in microtesla.
 */
public class SmartCompass extends Activity implements SensorEventListener {

	static final int KIND_COMPASS = 0;
	static final int KIND_METAL = 1;

	int compassKind;
	SensorManager sensorManager;
	Sensor magneticSensor;
	TextView valueText;

	float[] gravity;
	float[] geomagnetic;
	float[] rotationMatrix = new float[9];
	float[] orientation = new float[3];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		compassKind = Integer.valueOf(prefs.getString("compasskind", "" + KIND_COMPASS));
		setContentView(R.layout.compass);
		((TextView) findViewById(R.id.compass_title)).setText(
				compassKind == KIND_METAL ? R.string.compass_metal : R.string.compass_heading);
		valueText = (TextView) findViewById(R.id.compass_value);

		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		magneticSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		if (magneticSensor == null)
			valueText.setText(R.string.no_magnetic_error);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (magneticSensor == null)
			return;
		sensorManager.registerListener(this, magneticSensor, SensorManager.SENSOR_DELAY_UI);
		if (compassKind == KIND_COMPASS)
			sensorManager.registerListener(this,
					sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_UI);
	}

	@Override
	protected void onPause() {
		super.onPause();
		sensorManager.unregisterListener(this);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
			gravity = event.values.clone();
		else
			geomagnetic = event.values.clone();

		if (compassKind == KIND_METAL) {
			if (geomagnetic == null)
				return;
			float strength = (float) Math.sqrt(geomagnetic[0] * geomagnetic[0]
					+ geomagnetic[1] * geomagnetic[1] + geomagnetic[2] * geomagnetic[2]);
			valueText.setText(AppHelper.toUnit(strength) + " µT");
		} else if (gravity != null && geomagnetic != null
				&& SensorManager.getRotationMatrix(rotationMatrix, null, gravity, geomagnetic)) {
			SensorManager.getOrientation(rotationMatrix, orientation);
			// Azimuth from -180..180 to 0..360, 0 being north.
			float heading = ((float) Math.toDegrees(orientation[0]) + 360) % 360;
			valueText.setText(AppHelper.toUnit(heading) + "˚");
		}
	}

}

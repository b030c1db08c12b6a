/*
 * Sensor listener that feeds SmartRuler's custom view. In level mode it takes the orientation
 * sensor's pitch and roll, subtracts the stored offsets and draws them. In other modes it keeps
 * the latest accelerometer and magnetometer readings. Each fresh magnetic reading is paired with
 * the latest gravity to build a rotation matrix. The axes are then remapped, the three angles
 * filtered, and azimuth, pitch and roll drawn.
 */
package kr.evbebex.ruler;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import kr.evbebex.tools.AppHelper;
import kr.evbebex.tools.R;

class OrientationListener implements SensorEventListener {

	final SmartRuler ruler;

	float[] rotationMatrix = new float[9];
	float[] remappedMatrix = new float[9];
	float[] inclinationMatrix = new float[9];

	float[] gravity = new float[3];
	float[] geomagnetic = new float[3];
	/**
	 * Set by each magnetic event and cleared after a computation, so angles are recomputed at most
	 * once per magnetic reading.
	 */
	boolean magneticReady = false;

	/**
	 * One filter per angle, in azimuth, pitch, roll order.
	 */
	AngleFilter[] angleFilters;
	float azimuth, pitch, roll;

	float orientation[] = new float[3];
	/**
	 * Counts accelerometer events since the last magnetic event.
	 */
	int missingMagneticCount = 0;

	OrientationListener(SmartRuler ruler) {
		this.ruler = ruler;
		angleFilters = new AngleFilter[] { new AngleFilter(ruler),
				new AngleFilter(ruler), new AngleFilter(ruler) };
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (ruler.rulerKind == SmartRuler.KIND_LEVEL) {
			// For the orientation sensor, values 1 and 2 hold pitch and roll in degrees.
			pitch = event.values[1] - SmartRuler.pitch0;
			roll = event.values[2] - SmartRuler.roll0;
			ruler.customView.setLevel(AppHelper.toUnit(pitch), AppHelper
					.toUnit(roll));
			ruler.customView.postInvalidate();

		} else {
			if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
				// Cloned because the framework may reuse the event's value array.
				gravity = event.values.clone();
				++missingMagneticCount;
				// After 200 accelerometer events with no magnetic event, the user is warned and
				// the shared listener is unregistered from all sensors.
				if (missingMagneticCount == 200) {
					AppHelper.showMessage(ruler, ruler
							.getString(R.string.magnetic_sensor_error));
					if (null != ruler.sensorManager)
						ruler.sensorManager.unregisterListener(ruler.sensorListener);
				}
			} else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
				geomagnetic = event.values.clone();
				magneticReady = true;
				missingMagneticCount = 0;
			}

			if (geomagnetic != null && gravity != null && magneticReady) {
				SensorManager.getRotationMatrix(rotationMatrix,
						inclinationMatrix, gravity, geomagnetic);
				SensorManager.remapCoordinateSystem(rotationMatrix,
						SensorManager.AXIS_X, SensorManager.AXIS_Z,
						remappedMatrix);
				SensorManager.getOrientation(remappedMatrix, orientation);
				azimuth = (float) Math.toDegrees(angleFilters[0]
						.filter(orientation[0]));
				// getOrientation yields radians; pitch is shown as 90 minus the filtered value, so
				// a filtered 0 reads 90. toScreenAngle then rescales it around the calibrated
				// pitch90.
				pitch = 90 - (float) Math.toDegrees(angleFilters[1]
						.filter(orientation[1]));
				// Roll is offset by 90 and by the stored rollZero calibration.
				roll = 90 + (float) Math.toDegrees(angleFilters[2]
						.filter(orientation[2])) - SmartRuler.rollZero;

				pitch = ruler.toScreenAngle(pitch);
				ruler.customView.setOrientation(AppHelper.toUnit(azimuth),
						AppHelper.toUnit(pitch), AppHelper.toUnit(roll));
				ruler.customView.postInvalidate();
				magneticReady = false;
			}
		}
	}

}

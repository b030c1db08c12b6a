/*
 * Robolectric tests of SmartMeasure. aim() stores the sensor choice, the distance unit and a
 * height of 1.5, registers one shadow sensor, starts the activity and sends ten identical readings
 * for a tilt measured from straight down. The tests check the angle and distance texts, the
 * calibration dialog that stores pitch90, and how AngleSmoother handles a sign flip near 180
 * degrees.
 */
package kr.evbebex.measure;

import static org.junit.Assert.assertEquals;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

import kr.evbebex.tools.R;

@RunWith(RobolectricTestRunner.class)
public class SmartMeasureTest {

	/** Starts SmartMeasure as Main does and aims it at the given angle from straight down. */
	private SmartMeasure aim(boolean accel, String unit, float degrees) {
		Context context = RuntimeEnvironment.getApplication();
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("isaccel", accel)
				.putString("distanceunit", unit).putString("height1", "1.5").commit();
		int type = accel ? Sensor.TYPE_ACCELEROMETER : Sensor.TYPE_ORIENTATION;
		ShadowSensorManager sensors = shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
		// Only the chosen sensor type is registered, so the activity can listen to nothing else.
		Sensor sensor = ShadowSensor.newInstance(type);
		sensors.addSensor(sensor);
		SmartMeasure measure = Robolectric.buildActivity(SmartMeasure.class).setup().get();
		double rad = Math.toRadians(degrees);
		// Gravity on the accelerometer splits into y = 9.8 sin and z = 9.8 cos of the tilt, e.g.
		// 44.75 degrees gives about (0, 6.90, 6.96). The orientation sensor gets the pitch as
		// -degrees in slot 1.
		float[] values = accel ? new float[] { 0, (float) (9.8 * Math.sin(rad)), (float) (9.8 * Math.cos(rad)) }
				: new float[] { 0, -degrees, 0 };
		// Fills the smoother's window and then angles[].
		for (int i = 0; i < 10; i++)
			sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, values).build());
		return measure;
	}

	private String text(SmartMeasure measure, int id) {
		return ((TextView) measure.findViewById(id)).getText().toString();
	}

	@Test
	public void showsDistanceFromHeightAndCalibratedAngle() {
		// 44.75 with pitch90 89.5 is 45 degrees on screen: distance = height.
		SmartMeasure measure = aim(true, "0", 44.75f);
		assertEquals("45.0˚", text(measure, R.id.measure_angle));
		assertEquals("1.5 m", text(measure, R.id.measure_distance));
		// Orientation sensor where Main turns isaccel off, in feet.
		measure = aim(false, "1", 44.75f);
		// Unit "1" shows the same number, 1.5, with the ft suffix.
		assertEquals("1.5 ft", text(measure, R.id.measure_distance));
	}

	@Test
	public void calibrateAveragesLevelAngleOnlyWithin83To97() {
		// 90.5 lies inside 83 to 97, so this calibration is accepted.
		SmartMeasure measure = aim(true, "0", 90.5f);
		measure.findViewById(R.id.measure_calibrate).performClick();
		// Confirms the calibration dialog; idling the main looper then runs the work the click
		// posted.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertEquals(90.0f, measure.pitch90, 0.001);
		// The new value is also written as the string "90.0".
		assertEquals("90.0", measure.prefs.getString("pitch90", ""));

		// 80 lies outside 83 to 97, so this calibration is refused.
		measure = aim(true, "0", 80f);
		measure.findViewById(R.id.measure_calibrate).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		// pitch90 stays at 90.0, the value the first calibration stored, which the new activity
		// reads back from the preferences.
		assertEquals(90.0f, measure.pitch90, 0.001);
		// The refusal toast names the rejected angle.
		assertEquals(measure.getString(R.string.calibrate_no) + " (80.0˚)", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void smootherFlipsWindowWhenSignChanges() {
		// null is passed for the constructor argument; only smoothAngle is exercised.
		AngleSmoother smoother = new AngleSmoother(null);
		// Six readings of 179 go in first.
		for (int i = 0; i < 6; i++)
			smoother.smoothAngle(179f);
		// A reading of -179 returns -179 rather than a mean near 0, because the window is flipped
		// to the new sign before averaging.
		assertEquals(-179f, smoother.smoothAngle(-179f), 0.001);
	}
}

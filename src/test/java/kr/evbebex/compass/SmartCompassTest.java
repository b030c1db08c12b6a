/*
 * Robolectric tests of the value text in SmartCompass. show() stores the compasskind preference,
 * registers an accelerometer and, if asked, a magnetic sensor in the shadow sensor manager, starts
 * the activity and feeds it one reading of each, then returns the text that is shown. Kind 0 shows
 * a heading, kind 1 shows the field strength, and without the magnetic sensor an error text
 * appears instead.
 */
package kr.evbebex.compass;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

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
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import kr.evbebex.tools.R;

@RunWith(RobolectricTestRunner.class)
public class SmartCompassTest {

	/**
	 * The shadow lets the tests add sensors and push events to whatever listeners the activity
	 * registered.
	 */
	private ShadowSensorManager sensors = shadowOf((SensorManager) RuntimeEnvironment
			.getApplication().getSystemService(Context.SENSOR_SERVICE));

	private String show(String kind, boolean magnetic) {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("compasskind", kind).commit();
		Sensor accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		Sensor field = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
		// Sensors are added before setup, so the activity finds them when it registers its
		// listeners.
		sensors.addSensor(accel);
		if (magnetic)
			sensors.addSensor(field);
		SmartCompass compass = Robolectric.buildActivity(SmartCompass.class).setup().get();
		// Lying flat, the field's horizontal part pointing to the device's left: top faces east.
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accel, new float[] { 0, 0, 9.8f }).build());
		// The field (-30, 0, -40) has a magnitude of sqrt(900 + 0 + 1600) = 50, which is the 50.0
		// µT the metal detector test expects.
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(field, new float[] { -30, 0, -40 }).build());
		return ((TextView) compass.findViewById(R.id.compass_value)).getText().toString();
	}

	@Test
	public void compassShowsHeading() {
		assertEquals("90.0˚", show("0", true));
	}

	@Test
	public void metalDetectorShowsFieldStrength() {
		assertEquals("50.0 µT", show("1", true));
	}

	@Test
	public void withoutMagneticSensorSaysSo() {
		// With no magnetic sensor, a reading is still sent, but the text stays at the error
		// message.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_magnetic_error),
				show("0", false));
	}
}

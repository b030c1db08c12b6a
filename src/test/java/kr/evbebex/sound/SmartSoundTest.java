/*
 * Drives the SmartSound meter activity under Robolectric. A shadowed MediaRecorder takes its peak
 * amplitude, busy start and failing stop from static fields that each test sets. Each test stores
 * the meter kind and other settings in the default shared preferences and builds the activity with
 * start. It then advances the main-looper clock with idle so the meter's scheduled readings run,
 * and checks the level the custom view holds. The shadow's fields and SmartSound's static limits
 * outlive a single test, so setUp resets them first, and the other test classes reuse start,
 * select and Mic.
 */
package kr.evbebex.sound;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaRecorder;
import android.preference.PreferenceManager;
import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import java.time.Duration;
import kr.evbebex.tools.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SmartSoundTest.Mic.class)
public class SmartSoundTest {

	/** The microphone: a fixed peak amplitude while recording, busy, or silent (stop throws). */
	@Implements(MediaRecorder.class)
	public static class Mic extends ShadowMediaRecorder {
		/**
		 * Static so a test can set it before the activity creates its recorder; the tests' own
		 * notes take 1 as 0 dB, 1000 as 60 dB and 10000 as 80 dB, that is twenty times the
		 * base-ten log.
		 */
		public static int amplitude;
		public static boolean busy, silent;

		@Implementation
		protected int getMaxAmplitude() {
			// Reports 0 outside the recording state, so a paused or stopped meter sees no sound
			// however high amplitude is set.
			return getState() == STATE_RECORDING ? amplitude : 0;
		}

		@Implementation
		protected void stop() {
			// The real stop runs first, so the recorder has already left recording when the
			// exception is thrown.
			super.stop();
			if (silent)
				throw new RuntimeException();
		}

		@Implementation
		protected void start() {
			// Throwing before super.start leaves the recorder out of the recording state, which is
			// the busy case the first test checks.
			if (busy)
				throw new IllegalStateException();
			super.start();
		}
	}

	SharedPreferences prefs;

	@Before
	public void setUp() {
		// Static fields persist between tests in the same run, so each is reset here; 1000 gives a
		// 60 dB reading.
		Mic.amplitude = 1000;
		Mic.busy = Mic.silent = false;
		SmartSound.gainLimit = 0;
		SmartSound.alarmLevel = 0;
		prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/**
	 * Writes meterkind before building, since the activity reads it while being set up; in these
	 * tests "0" gives the sound meter and "1" the vibration meter.
	 */
	public static ActivityController<SmartSound> start(SharedPreferences prefs, String kind) {
		prefs.edit().putString("meterkind", kind).commit();
		return Robolectric.buildActivity(SmartSound.class).setup();
	}

	/**
	 * Runs the main-looper tasks due within ms of simulated time, which is how the meter's
	 * periodic readings are delivered.
	 */
	static void idle(long ms) {
		ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	/**
	 * Builds a fresh menu through onCreateOptionsMenu so the item with that id exists; in these
	 * tests ids 1 to 4 open the value dialog, the title dialog, the record list and the alarm
	 * choice.
	 */
	public static void select(SmartSound sound, int id) {
		MenuBuilder menu = new MenuBuilder(sound);
		sound.onCreateOptionsMenu(menu);
		sound.onOptionsItemSelected(menu.findItem(id));
	}

	@Test
	public void soundMeterShowsCalibratedLevelUntilPaused() {
		prefs.edit().putString("soundcalibrate", "5").commit();
		ActivityController<SmartSound> c = start(prefs, "0");
		idle(1000);
		// 60 dB from amplitude 1000 plus the calibration of 5.
		assertEquals(65, c.get().customView.level, 0.01);
		// stop throws, as when paused before audio arrives; the meter still starts again.
		Mic.silent = true;
		c.pause();
		Mic.silent = false;
		Mic.amplitude = 10000;
		// The recorder is not recording while paused, so the new amplitude leaves the level at 65.
		idle(1000);
		assertEquals(65, c.get().customView.level, 0.01);
		c.resume();
		idle(1000);
		// After resume the 80 dB reading plus 5 gives 85.
		assertEquals(85, c.get().customView.level, 0.01);

		Mic.busy = true;
		// A second start whose recorder refuses to start shows the busy message as a toast.
		start(prefs, "0");
		assertEquals(c.get().getString(R.string.mic_busy_error), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void twentyQuietReadingsRaiseCalibrationAndGainStretches() {
		Mic.amplitude = 1; // 0 dB
		start(prefs, "0");
		// Readings come 200 ms apart, and 19 of them are not yet enough to store a calibration.
		idle(19 * 200);
		assertNull(prefs.getString("soundcalibrate", null));
		idle(200);
		// The twentieth quiet reading stores a calibration of 30.
		assertEquals("30", prefs.getString("soundcalibrate", null));

		// With a gain limit of 60 and a gap of 0.5, the asserted 90 lies 10 above the 80 dB
		// reading while calibration is 0.
		SmartSound.gainLimit = 60;
		prefs.edit().putString("sound0gap", "0.5").putString("soundcalibrate", "0").commit();
		Mic.amplitude = 10000; // 80 dB
		SmartSound sound = start(prefs, "0").get();
		idle(1000);
		assertEquals(90, sound.customView.level, 0.01);
	}

	@Test
	public void vibrationMeterShowsLevelAndSoundsAlarm() throws Exception {
		SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.SENSOR_SERVICE);
		Sensor accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sm).addSensor(accel);
		// With an alarm level of 40, a shake level between 50 and 80 sets off one tone.
		prefs.edit().putString("alarmlevel", "40").commit();
		SmartSound sound = start(prefs, "1").get();
		for (int shake = 0; shake < 2; shake++) {
			shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accel, new float[3]).build());
			Thread.sleep(100); // the listener reads the real clock
			// A change of 10 on each axis within 100 ms: log10(173 + 1) * 30 = 67; 76 the second
			// time, as the step back to rest falls in the same window.
			shadowOf(sm).sendSensorEventToListeners(
					SensorEventBuilder.newBuilder(accel, new float[] { 10, 10, 10 }).build());
			assertTrue(sound.customView.level > 50 && sound.customView.level < 80);
			assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
			// Then the alarm is turned off from the menu.
			select(sound, 4);
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		}
		// Picking the first item of the alarm choice stores an alarm level of "0".
		assertEquals("0", prefs.getString("alarmlevel", null));
	}

	@Test
	public void accelerometerLevelIsClampedTo0To129() {
		VibrationMeter meter = new VibrationMeter(RuntimeEnvironment.getApplication());
		meter.setView(new CustomView(RuntimeEnvironment.getApplication(), null));
		AccelerometerListener listener = new AccelerometerListener(meter);
		for (int offset : new int[] { 200, -200 }) {
			// An offset of 200 pushes a still reading above the top of the range and -200 below
			// zero, so the assertion sees the clamp at 129 or 0.
			SmartSound.vibrationOffset = offset;
			// Set on each pass so both offsets start from the same listener state.
			listener.windowTime = 1000;
			listener.onSensorChanged(SensorEventBuilder.newBuilder(
					ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER), new float[3]).build());
			assertEquals(offset > 0 ? 129 : 0, meter.level, 0);
		}
	}

	@Test
	public void valueDialogShowsValuesResetsAndCloses() {
		// sound0 holds 3 and the calibration 7; reset brings the calibration back to the sound0
		// value.
		prefs.edit().putString("sound0", "3").putString("soundcalibrate", "7").commit();
		ActivityController<SmartSound> c = start(prefs, "0");
		select(c.get(), 1);
		assertEquals(DialogSound.class.getName(),
				shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
		DialogSound dialog = Robolectric.buildActivity(DialogSound.class).setup().get();
		// The meter is paused as the dialog's activity would cover it; the dialog's texts are
		// static fields read after a second of simulated time.
		c.pause();
		idle(1000);
		assertEquals("1,000", DialogSound.valueText.getText().toString());
		// Amplitude 1000 is shown as 60 dB with the calibration of 7 added.
		assertEquals("dB = (60 +7) dB", DialogSound.dbText.getText().toString());
		dialog.findViewById(R.id.button_reset).performClick();
		assertEquals(3, SmartSound.calibration);
		assertEquals("3", prefs.getString("soundcalibrate", null));
		dialog.findViewById(R.id.button_close).performClick();
		assertTrue(dialog.isFinishing());
	}
}

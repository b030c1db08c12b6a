/*
 * Robolectric tests of SmartRuler, the drawing in its CustomView, and the DialogWidth and
 * PrefActivity screens it starts. setUp registers accelerometer, magnetic and orientation shadow
 * sensors, stores a 50 mm device width and clears Main.smartMode. start() stores rulerkind and
 * builds the activity, item() fakes a MenuItem whose every method returns the id, and send()
 * pushes repeated readings of one sensor type. The native graphics mode makes draw() produce real
 * pixels, which the first test reads back.
 */
package kr.evbebex.ruler;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;

import java.lang.reflect.Proxy;

import kr.evbebex.tools.Main;
import kr.evbebex.tools.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SmartRulerTest {

	/**
	 * The application that Robolectric creates for each test.
	 */
	final Context context = RuntimeEnvironment.getApplication();
	final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
	/**
	 * Set in setUp, not at construction, so each test gets the current application's manager.
	 */
	SensorManager sensors;
	ShadowSensorManager shadowSensors;

	@Before
	public void setUp() {
		sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		shadowSensors = shadowOf(sensors);
		for (int type : new int[] { Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_ORIENTATION })
			shadowSensors.addSensor(ShadowSensor.newInstance(type));
		// 50 mm spread over the 500 px test bitmap below gives 10 px per mm.
		prefs.edit().putString("devicewidth", "50").commit();
		// smartMode is static, so every test starts with it cleared, and one test sets it true to
		// open the settings.
		Main.smartMode = false;
	}

	ActivityController<SmartRuler> start(int kind) {
		// Stored as a string, e.g. kind 3 as "3".
		prefs.edit().putString("rulerkind", "" + kind).commit();
		return Robolectric.buildActivity(SmartRuler.class).setup();
	}

	static MenuItem item(int id) {
		// Every call on the proxy returns id boxed as an Integer, so getItemId() yields the id.
		return (MenuItem) Proxy.newProxyInstance(MenuItem.class.getClassLoader(),
				new Class<?>[] { MenuItem.class }, (proxy, method, args) -> id);
	}

	void send(int type, int count, float... values) {
		// Each round builds a fresh event with the same values for the default sensor of that
		// type.
		for (int i = 0; i < count; i++)
			shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(
					sensors.getDefaultSensor(type), values).build());
	}

	@Test
	public void opensStoredKindAndDrawsEachKind() {
		SmartRuler ruler = start(SmartRuler.KIND_LEVEL).get();
		assertEquals(SmartRuler.KIND_LEVEL, ruler.rulerKind);
		// Clicking the ruler view switches it to kind 0 and stores that kind.
		ruler.findViewById(R.id.ruler).performClick();
		assertEquals("0", prefs.getString("rulerkind", null));

		// 500 px over 50 mm: the cm ticks, the only ones reaching x = 50, stand every 100 px.
		CustomView view = ruler.customView;
		// A 500 x 800 bitmap, and layout gives the view the same size, so a pixel here is a view
		// pixel.
		Bitmap bitmap = Bitmap.createBitmap(500, 800, Bitmap.Config.ARGB_8888);
		view.layout(0, 0, 500, 800);
		view.draw(new Canvas(bitmap));
		int marked = 0;
		// Starts at y = 70 to skip the top edge. Every pixel at x = 50 that is not background must
		// lie within 1 px of a multiple of 100, e.g. 199 to 201 around 200.
		for (int y = 70; y < 800; y++)
			if (bitmap.getPixel(50, y) != SmartRuler.backColor) {
				marked++;
				assertEquals(Math.round(y / 100f) * 100, y, 1);
			}
		// At least seven centimetre ticks, as in 100 through 700.
		assertTrue(marked >= 7);

		view.setRulerKind(SmartRuler.KIND_PROTRACTOR_1);
		// A touch at (100, 300) sets the protractor's touchAngle.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 300, 0));
		assertEquals(135f, view.touchAngle, 0.01f);
		// Draws kinds 1 to 5 to check that each one draws without throwing.
		for (int kind = 1; kind <= 5; kind++) {
			view.setRulerKind(kind);
			view.draw(new Canvas(bitmap));
		}
	}

	@Test
	public void levelSubtractsStoredZeros() {
		// The zeros are stored as strings: pitch0 is 2 and roll0 is -1.
		prefs.edit().putString("pitch0", "2").putString("roll0", "-1").commit();
		SmartRuler ruler = start(SmartRuler.KIND_LEVEL).get();
		// Orientation values (0, 12, 5): pitch 12 - 2 = 10 and roll 5 - (-1) = 6.
		send(Sensor.TYPE_ORIENTATION, 1, 0, 12, 5);
		assertEquals(10f, ruler.customView.pitch, 0);
		assertEquals(6f, ruler.customView.roll, 0);
	}

	@Test
	public void kindSwitchReRegistersSensors() {
		SmartRuler ruler = start(SmartRuler.KIND_RULER).get();
		// The plain ruler registers no sensor listener.
		assertFalse(shadowSensors.hasListener(ruler.sensorListener));
		// Protractor 3 listens to the magnetic field sensor and uses the transparent display mode.
		ruler.onNavigationItemSelected(SmartRuler.KIND_PROTRACTOR_3, 0);
		assertTrue(shadowSensors.hasListener(ruler.sensorListener,
				sensors.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)));
		assertEquals(SmartRuler.MODE_TRANSPARENT, CustomView.displayMode);
		// The thread button switches the kind and unregisters the listener again.
		ruler.findViewById(R.id.thread).performClick();
		assertEquals(SmartRuler.KIND_THREAD, ruler.rulerKind);
		assertFalse(shadowSensors.hasListener(ruler.sensorListener));
	}

	@Test
	public void lostMagneticSensorShowsErrorOnceAndDropsListener() {
		SmartRuler ruler = start(SmartRuler.KIND_PROTRACTOR_2).get();
		// 199 accelerometer readings, one magnetic reading, then 199 more: the listener is still
		// there. The next accelerometer reading, the 200th since the magnetic one, drops it and
		// shows one toast.
		send(Sensor.TYPE_ACCELEROMETER, 199, 0, 0, 9.8f);
		send(Sensor.TYPE_MAGNETIC_FIELD, 1, 0, 20, 0);
		send(Sensor.TYPE_ACCELEROMETER, 199, 0, 0, 9.8f);
		assertTrue(shadowSensors.hasListener(ruler.sensorListener));
		send(Sensor.TYPE_ACCELEROMETER, 1, 0, 0, 9.8f);
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(ruler.getString(R.string.magnetic_sensor_error), ShadowToast.getTextOfLatestToast());
		assertFalse(shadowSensors.hasListener(ruler.sensorListener));
	}

	@Test
	public void toScreenAngleSendsPitch90To90() {
		prefs.edit().putString("pitch90", "80").commit();
		SmartRuler ruler = start(SmartRuler.KIND_RULER).get();
		// The asserts fit a two-piece linear map. Below pitch90 = 80, angles scale by 90/80, so 40
		// gives 45. From 80 to 180 the span maps onto 90 to 180, so 130 gives 90 + 50 * 90/100 =
		// 135.
		assertEquals(45f, ruler.toScreenAngle(40), 1e-4f);
		assertEquals(90f, ruler.toScreenAngle(80), 1e-4f);
		assertEquals(135f, ruler.toScreenAngle(130), 1e-4f);
		assertEquals(180f, ruler.toScreenAngle(180), 1e-4f);
	}

	@Test
	public void inputWidthInInchStoresMmAndRedraws() {
		// Inch unit, with 100 mm stored.
		prefs.edit().putString("distanceunit", "1").putString("devicewidth", "100").commit();
		ActivityController<SmartRuler> controller = start(SmartRuler.KIND_RULER);
		SmartRuler ruler = controller.get();
		// Item 4 opens DialogWidth with the width in the current unit: 100 / 25.4 = 3.937, shown
		// as "3.94".
		ruler.onOptionsItemSelected(item(4));
		Intent intent = shadowOf(ruler).getNextStartedActivity();
		assertEquals("3.94", intent.getStringExtra(SmartRuler.EXTRA_KEY));
		DialogWidth dialog = Robolectric.buildActivity(DialogWidth.class, intent).setup().get();
		assertEquals("inch", ((TextView) dialog.findViewById(R.id.unit)).getText().toString());
		((TextView) dialog.findViewById(R.id.width)).setText("5");
		dialog.findViewById(R.id.button_ok).performClick();
		assertTrue(dialog.isFinishing());
		// Cycling the lifecycle makes the ruler read the width again: 5 * 25.4 = 127 mm.
		controller.pause().stop().restart().start().resume();
		assertEquals(127f, SmartRuler.deviceWidth, 0);
	}

	/**
	 * Opens DialogWidth with the given starting text, types a value and presses OK; a finishing
	 * dialog means the value was accepted.
	 */
	DialogWidth clickOk(String opened, String typed) {
		DialogWidth dialog = Robolectric.buildActivity(DialogWidth.class,
				new Intent(context, DialogWidth.class).putExtra(SmartRuler.EXTRA_KEY, opened)).setup().get();
		((TextView) dialog.findViewById(R.id.width)).setText(typed);
		dialog.findViewById(R.id.button_ok).performClick();
		return dialog;
	}

	@Test
	public void widthRangeAndUnitRules() {
		// The static unit is set directly, without a preference.
		SmartRuler.distanceUnit = SmartRuler.UNIT_MM;
		// A lone "." is rejected and the dialog stays open.
		assertFalse(clickOk("100.0", ".").isFinishing());
		// 49.9 is below the 50 to 250 mm range, and the toast names that range.
		assertFalse(clickOk("100.0", "49.9").isFinishing());
		assertTrue(ShadowToast.getTextOfLatestToast().contains("50.0 ~ 250.0"));
		// An empty field closes the dialog and keeps the opened value, 100.0.
		assertTrue(clickOk("100.0", "").isFinishing());
		assertEquals("100.0", prefs.getString("devicewidth", null));
		// The upper bound, 250, is accepted and stored as typed.
		assertTrue(clickOk("100.0", "250").isFinishing());
		assertEquals("250", prefs.getString("devicewidth", null));

		SmartRuler.distanceUnit = SmartRuler.UNIT_INCH;
		// 10.1 inches is over the 2 to 10 inch range.
		assertFalse(clickOk("3.94", "10.1").isFinishing());
		assertTrue(ShadowToast.getTextOfLatestToast().contains("2.0 ~ 10.0"));
		assertTrue(clickOk("3.94", "2").isFinishing());
		// 2 inches are stored in mm: 2 * 25.4 = 50.8.
		assertEquals("50.8", prefs.getString("devicewidth", null));

		// Opened without an extra; Cancel finishes and stores nothing.
		DialogWidth dialog = Robolectric.buildActivity(DialogWidth.class).setup().get();
		dialog.findViewById(R.id.button_cancel).performClick();
		assertTrue(dialog.isFinishing());
		assertEquals("50.8", prefs.getString("devicewidth", null));
	}

	@Test
	public void settingsShowLevelTopAndUnitChangeConvertsHeights() {
		// With smartMode false, PrefActivity finishes at once, as settingsFinishOutsideTrial
		// shows.
		Main.smartMode = true;
		prefs.edit().putString("devicewidth", "200").putString("height1", "1.5").commit();
		ActivityController<SmartRuler> controller = start(SmartRuler.KIND_RULER);
		// Item 2 starts PrefActivity.
		controller.get().onOptionsItemSelected(item(2));
		Intent intent = shadowOf(controller.get()).getNextStartedActivity();
		PrefActivity pref = Robolectric.buildActivity(PrefActivity.class, intent).setup().get();
		assertFalse(pref.isFinishing());
		assertTrue(((CheckBoxPreference) pref.findPreference("leveltop")).isChecked());
		((ListPreference) pref.findPreference("distanceunit")).setValue("1");
		controller.pause().stop().restart().start().resume();
		assertEquals("4.9", prefs.getString("height1", null));
		assertEquals(SmartRuler.UNIT_INCH, SmartRuler.distanceUnit);
	}

	@Test
	public void settingsFinishOutsideTrial() {
		// smartMode is false from setUp, so PrefActivity finishes right after setup.
		assertTrue(Robolectric.buildActivity(PrefActivity.class).setup().get().isFinishing());
	}

	@Test
	public void manualBarAndBackClosingDrawer() {
		ActivityController<SmartRuler> controller = start(SmartRuler.KIND_RULER);
		SmartRuler ruler = controller.get();
		// Item 3 shows the manual dialog.
		ruler.onOptionsItemSelected(item(3));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Item 5 hides the action bar, and pausing then stores isbaropened as false.
		ruler.onOptionsItemSelected(item(5));
		assertFalse(ruler.getSupportActionBar().isShowing());
		controller.pause();
		assertFalse(prefs.getBoolean("isbaropened", true));
		controller.resume();
		// The menu key brings the bar back once the looper runs what the key posted.
		ruler.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ruler.getSupportActionBar().isShowing());
		((SlidingDrawer) ruler.findViewById(R.id.sliding_drawer)).open();
		assertTrue(ruler.drawerOpened);
		ruler.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(ruler.drawerOpened);
		assertFalse(ruler.isFinishing());
		// The up arrow goes back to the launcher.
		ruler.onOptionsItemSelected(item(android.R.id.home));
		assertTrue(ruler.isFinishing());
	}
}

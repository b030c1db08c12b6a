/*
 * Saves one-second sound measurements as titled records through SmartSound's menu, lists them in
 * SQLListActivity, loads one back into the chart and deletes it. It also checks how ChartView
 * sizes its axes. save and list share the sound field: save builds the meter activity and list
 * opens the record list from it, so save must run first. Native graphics mode gives real bitmaps
 * and text metrics, which the drawing checks rely on.
 */
package kr.evbebex.sound.chart;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import java.util.Arrays;
import kr.evbebex.sound.SmartSound;
import kr.evbebex.sound.SmartSoundTest;
import kr.evbebex.tools.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SmartSoundTest.Mic.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecordTest {

	/**
	 * The meter activity built by the latest save call; list and the result delivery both use it.
	 */
	SmartSound sound;

	/** Measures 1 s at 60 dB, then saves it from the menu under title, or cancels. */
	void save(String title, int button) {
		SmartSoundTest.Mic.amplitude = 1000;
		sound = SmartSoundTest.start(PreferenceManager.getDefaultSharedPreferences(
				RuntimeEnvironment.getApplication()), "0").get();
		ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
		// Menu id 2 starts DialogTitle; its intent is replayed into a built activity, since
		// Robolectric only records the start.
		SmartSoundTest.select(sound, 2);
		Intent intent = shadowOf(sound).getNextStartedActivity();
		DialogTitle dialog = Robolectric.buildActivity(DialogTitle.class, intent).setup().get();
		((EditText) dialog.findViewById(R.id.title_edit)).setText(title);
		// Either button finishes the dialog; only OK stores a record, as the list below shows.
		dialog.findViewById(button).performClick();
		assertTrue(dialog.isFinishing());
	}

	SQLListActivity list() {
		// Menu id 3 starts the list for a result, so the chosen record comes back to the meter as
		// an activity result.
		SmartSoundTest.select(sound, 3);
		Intent intent = shadowOf(sound).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(SQLListActivity.class, intent).setup().get();
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void savedRecordIsListedLoadedAsChartAndDeleted() {
		// The width that Main seeds for this phone.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("devicewidth", "57.1").commit();
		save("Nothing", R.id.button_cancel);
		save("Hall", R.id.button_ok);
		SQLListActivity list = list();
		ListView view = list.getListView();
		// The cancelled save left no row, so only "Hall" is listed.
		assertEquals(1, view.getAdapter().getCount());
		View row = view.getAdapter().getView(0, null, view);
		assertEquals("Hall", ((TextView) row.findViewById(R.id.title_text)).getText().toString());
		assertTrue(((TextView) row.findViewById(R.id.date_text)).getText().length() > 0);

		shadowOf(view).performItemClick(0);
		// Hands the list's result intent to the meter, as the framework would after the list
		// finishes.
		shadowOf(sound).receiveResult(list.getIntent(),
				Activity.RESULT_OK, shadowOf(list).getResultIntent());
		ChartView chart = (ChartView) sound.findViewById(R.id.chart_view);
		assertEquals(View.VISIBLE, chart.getVisibility());
		assertEquals("Hall", chart.model.title);
		// Every reading of the one-second record was 60 dB, so that bucket holds 100 on the
		// percent axis.
		assertEquals(100, chart.values[60], 0);
		// Each text of the chart, its title too, stands inside the view.
		shadowOf(Looper.getMainLooper()).idle();
		chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				assertTrue(text, x >= 0 && x + paint.measureText(text) <= chart.getWidth()
						&& y + paint.ascent() >= 0 && y + paint.descent() <= chart.getHeight());
			}
		});

		// A long press on the row opens the options and keeps the list open.
		list = list();
		view = list.getListView();
		shadowOf(Looper.getMainLooper()).idle();
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 9, 9, 0));
		// One second held down is past the long-press timeout, so the release ends a long press
		// rather than a tap.
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		view.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 9, 9, 0));
		assertFalse(list.isFinishing());
		// The second option deletes the record, leaving the list empty.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals(0, view.getAdapter().getCount());
	}

	ChartView draw(int last, float peak) {
		// 130 buckets with the peak at index 1 and a 1 at index last, so last is the highest
		// bucket in use and peak the largest value.
		float[] values = new float[130];
		String[] labels = new String[130];
		Arrays.fill(labels, "0");
		values[1] = peak;
		values[last] = 1;
		ChartView chart = new ChartView(RuntimeEnvironment.getApplication(), null);
		chart.setModel(new ChartModel("t", "dB", "%", labels));
		chart.setValues(values);
		chart.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
		return chart;
	}

	@Test
	public void chartAxesRoundUp() {
		// For example, last 5 gives 7 columns and a peak of 7 a top of 10; the cases below show
		// both axes rounding up, with index 128 giving 129.
		ChartView chart = draw(5, 7);
		assertEquals(7, chart.xCount);
		assertEquals(10, chart.yMax, 0);
		chart = draw(23, 11);
		assertEquals(30, chart.xCount);
		assertEquals(15, chart.yMax, 0);
		chart = draw(128, 57);
		assertEquals(129, chart.xCount);
		assertEquals(70, chart.yMax, 0);
		assertEquals(100, draw(5, 98).yMax, 0);
	}
}

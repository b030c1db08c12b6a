package kr.evbebex.ruler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import kr.evbebex.tools.AppHelper;
import kr.evbebex.tools.R;

/**
 * Draws the kind SmartRuler chose from its static settings. Lengths follow deviceWidth: the
 * view's width in px over deviceWidth in mm gives px per mm.
 */
public class CustomView extends View {

	static int displayMode = SmartRuler.MODE_OPAQUE;

	// Thread gauge rows: metric pitches in mm and inch threads per inch.
	private static final float[] PITCHES = { 0.5f, 0.7f, 0.8f, 1f, 1.25f, 1.5f, 1.75f, 2f, 2.5f, 3f };
	private static final int[] TPI = { 32, 28, 24, 20, 18, 16, 14, 13, 12, 11 };

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int rulerKind = SmartRuler.KIND_RULER;
	float pitch, roll;
	// Protractor 1: the touched angle, 0 down the left edge, 90 across, 180 up.
	float touchAngle = 90;
	private float pxPerMm, top;

	public CustomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Each layout starts with the background drawn; protractor 3 then turns it off.
		displayMode = SmartRuler.MODE_OPAQUE;
	}

	/** MODE_TRANSPARENT draws no background, so the camera preview shows through. */
	static void setDisplayMode(int mode) {
		displayMode = mode;
	}

	void setRulerKind(int kind) {
		rulerKind = kind;
		invalidate();
	}

	void setLevel(float pitch, float roll) {
		this.pitch = pitch;
		this.roll = roll;
	}

	/** Protractors show pitch, 90 when the device stands upright; azimuth is not shown. */
	void setOrientation(float azimuth, float pitch, float roll) {
		this.pitch = pitch;
		this.roll = roll;
	}

	/** Redraws after the action bar was shown or hidden, so the texts clear it. */
	void refresh() {
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (rulerKind != SmartRuler.KIND_PROTRACTOR_1)
			return super.onTouchEvent(event);
		touchAngle = (float) Math.toDegrees(Math.atan2(event.getX(),
				event.getY() - getHeight() / 2f));
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		pxPerMm = w / SmartRuler.deviceWidth;
		top = AppHelper.calcPaddingTop(SmartRuler.barOpened, w, h, SmartRuler.isTablet);
		if (displayMode == SmartRuler.MODE_OPAQUE)
			canvas.drawColor(SmartRuler.backColor);
		paint.setColor(Color.BLACK);
		paint.setStrokeWidth(1);
		paint.setStyle(Paint.Style.FILL);
		// mainTextSize is in points, 1 pt = 0.3528 mm.
		paint.setTextSize(SmartRuler.mainTextSize * 0.3528f * pxPerMm);

		switch (rulerKind) {
		case SmartRuler.KIND_RULER:
			drawScale(canvas, h, false);
			if (SmartRuler.vhSide)
				drawScale(canvas, w, true);
			if (SmartRuler.calibrateText)
				canvas.drawText(getContext().getString(R.string.ruler_width_text)
						+ SmartRuler.deviceWidth + " mm", w / 3f, h / 2f, paint);
			break;
		case SmartRuler.KIND_PROTRACTOR_1:
			drawDial(canvas, touchAngle);
			break;
		case SmartRuler.KIND_PROTRACTOR_2:
			drawDial(canvas, pitch);
			canvas.drawText(roll + "\u00b0", w / 2f, top + 2 * paint.getTextSize(), paint);
			break;
		case SmartRuler.KIND_PROTRACTOR_3:
			paint.setColor(Color.RED);
			canvas.drawLine(w / 2f - w / 8f, h / 2f, w / 2f + w / 8f, h / 2f, paint);
			canvas.drawLine(w / 2f, h / 2f - w / 8f, w / 2f, h / 2f + w / 8f, paint);
			canvas.drawText(pitch + "\u00b0", w / 2f, h / 2f - w / 6f, paint);
			break;
		case SmartRuler.KIND_LEVEL:
			drawLevel(canvas, w, h);
			break;
		case SmartRuler.KIND_THREAD:
			drawThreads(canvas, w, h);
			break;
		}
	}

	/** Ticks from the top left corner down the left edge, or along the top edge. */
	private void drawScale(Canvas canvas, float length, boolean horizontal) {
		boolean inch = SmartRuler.distanceUnit == SmartRuler.UNIT_INCH;
		// mm: a tick per mm, labelled per cm; inch: a tick per 1/16 inch, labelled per inch.
		int perLabel = inch ? 16 : 10;
		float step = inch ? pxPerMm * 25.4f / 16 : pxPerMm;
		for (int i = 0; i <= length / step; i++) {
			float mm = i % perLabel == 0 ? 6 : i % (perLabel / 2) == 0 ? 4.5f
					: inch && i % 2 == 1 ? 2 : 3;
			float pos = i * step, len = mm * pxPerMm;
			if (horizontal)
				canvas.drawLine(pos, 0, pos, len, paint);
			else
				canvas.drawLine(0, pos, len, pos, paint);
			if (i % perLabel == 0) {
				String label = "" + (SmartRuler.lengthLong + i / perLabel * SmartRuler.lengthScale);
				if (horizontal)
					canvas.drawText(label, pos + 2, len + paint.getTextSize(), paint);
				else
					canvas.drawText(label, len + 4, pos + paint.getTextSize() / 2, paint);
			}
		}
	}

	/** Half circle on the left edge, centred on its middle, with a needle at the angle. */
	private void drawDial(Canvas canvas, float angle) {
		float cy = getHeight() / 2f, r = Math.min(getWidth(), cy) * 0.9f;
		for (int d = 0; d <= 180; d++) {
			float in = d % 10 == 0 ? 0.88f : d % 5 == 0 ? 0.92f : 0.96f;
			double a = Math.toRadians(d);
			float sin = (float) Math.sin(a), cos = (float) Math.cos(a);
			canvas.drawLine(sin * r * in, cy + cos * r * in, sin * r, cy + cos * r, paint);
			if (d % 30 == 0)
				canvas.drawText("" + d, sin * r * 0.75f, cy + cos * r * 0.75f, paint);
		}
		double a = Math.toRadians(angle);
		paint.setColor(Color.RED);
		canvas.drawLine(0, cy, (float) Math.sin(a) * r, cy + (float) Math.cos(a) * r, paint);
		canvas.drawText("" + AppHelper.toUnit(angle) + "\u00b0", r / 3, cy - r / 2, paint);
		paint.setColor(Color.BLACK);
	}

	/** A round bubble for pitch and roll and a bar for roll, at the top when levelTop. */
	private void drawLevel(Canvas canvas, int w, int h) {
		float cx = w / 2f, cy = h / 2f, r = Math.min(w, h) / 3f;
		// The bubble runs to the high side, at the rim for 45 degrees or more.
		float dx = -Math.max(-1, Math.min(1, roll / 45)) * r;
		float dy = Math.max(-1, Math.min(1, pitch / 45)) * r;
		float barY = SmartRuler.levelTop ? top + r / 3 : h - r / 3;
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawCircle(cx, cy, r, paint);
		canvas.drawCircle(cx, cy, r / 6, paint);
		canvas.drawRect(cx - r, barY - r / 8, cx + r, barY + r / 8, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.rgb(76, 175, 80));
		canvas.drawCircle(cx + dx, cy + dy, r / 6, paint);
		canvas.drawCircle(cx + dx, barY, r / 8, paint);
		paint.setColor(Color.BLACK);
		canvas.drawText(tilt(pitch) + " / " + tilt(roll), cx - r / 2, cy - r - paint.getTextSize(), paint);
	}

	/** tiltUnit 0 gives degrees, 1 the slope in percent. */
	private String tilt(float degrees) {
		if (SmartRuler.tiltUnit == 1)
			return AppHelper.toUnit((float) Math.tan(Math.toRadians(degrees)) * 100) + "%";
		return degrees + "\u00b0";
	}

	/** Rows of 60 degree teeth: metric, inch or both by threadType. */
	private void drawThreads(Canvas canvas, int w, int h) {
		int metric = SmartRuler.threadType == SmartRuler.THREAD_TYPE_INCH ? 0 : PITCHES.length;
		int inch = SmartRuler.threadType == SmartRuler.THREAD_TYPE_METRIC ? 0 : TPI.length;
		float rowHeight = (h - top) / (metric + inch);
		paint.setStyle(Paint.Style.STROKE);
		for (int row = 0; row < metric + inch; row++) {
			float period = (row < metric ? PITCHES[row] : 25.4f / TPI[row - metric]) * pxPerMm;
			float y = top + rowHeight * (row + 1) - 2, depth = period * 0.866f;
			Path path = new Path();
			path.moveTo(0, y);
			for (float x = 0; x < w * 0.6f; x += period) {
				path.lineTo(x + period / 2, y - depth);
				path.lineTo(x + period, y);
			}
			canvas.drawPath(path, paint);
			String label = row < metric ? "M " + PITCHES[row] : TPI[row - metric] + " TPI";
			paint.setStyle(Paint.Style.FILL);
			canvas.drawText(label, w * 0.65f, y, paint);
			paint.setStyle(Paint.Style.STROKE);
		}
		paint.setStyle(Paint.Style.FILL);
	}

}

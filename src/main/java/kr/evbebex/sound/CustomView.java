package kr.evbebex.sound;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows the current level as a number over WaveRenderer's wave, and counts the samples per level
 * 0..129 for a saved record.
 */
public class CustomView extends View {

	boolean soundActive = false;
	boolean vibrationActive = false;
	float centerX;
	float centerY;
	// WaveRenderer sizes the wave from this view.
	View waveView = this;

	float level = 0;
	final int[] counts = new int[130];
	int sampleCount = 0;
	private final WaveRenderer wave = new WaveRenderer(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CustomView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	void addSoundSample(float level) {
		addSample(level);
	}

	void addVibrationSample(float level) {
		addSample(level);
	}

	private void addSample(float level) {
		this.level = level;
		wave.addSample(level);
		counts[Math.max(0, Math.min(129, (int) level))]++;
		sampleCount++;
	}

	/**
	 * The share of the samples at each level in %, e.g. 3 of 4 samples at 60 gives 75 at index 60.
	 */
	float[] getShares() {
		float[] shares = new float[counts.length];
		for (int i = 0; i < counts.length; i++)
			shares[i] = counts[i] * 100f / Math.max(1, sampleCount);
		return shares;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		centerX = w / 2f;
		centerY = h / 2f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		paint.setColor(Color.GREEN);
		canvas.drawPath(wave.buildPath(), paint);

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.WHITE);
		paint.setTextSize(getHeight() / 8f);
		String text = Integer.toString(Math.round(level));
		canvas.drawText(text, centerX - paint.measureText(text) / 2, getHeight() / 5f, paint);
	}
}

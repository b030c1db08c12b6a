/*
 * Turns accelerometer events into a vibration level. Each axis passes through its own AxisFilter,
 * and the length of the filtered vector is summed. Once the elapsed time reaches the meter's
 * sampleInterval, the sum is scaled to a per-second rate, mapped logarithmically, clamped and
 * written to the meter's level. The listener reads and writes shared state on VibrationMeter and
 * static settings on SmartSound, and the meter's view must be set before events arrive.
 */
package kr.evbebex.sound;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import kr.evbebex.tools.AlarmHelper;
import kr.evbebex.tools.R;

class AccelerometerListener implements SensorEventListener {
	
	final VibrationMeter meter;
	
	AxisFilter[] axisFilters = null;
	float filtered[] = new float[3];
	float sum = 0;
	float magnitude;
	long lastTime = System.currentTimeMillis();
	long elapsed;
	
	/**
	 * Milliseconds accumulated in the current window; it is reset together with sum after each
	 * level is produced.
	 */
	long windowTime = 0;
	
	AccelerometerListener(VibrationMeter meter) {
		this.meter = meter;
		this.axisFilters = new AxisFilter[] { new AxisFilter(meter),
				new AxisFilter(meter), new AxisFilter(meter) };
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
	
	public void onSensorChanged(SensorEvent event) {
		filtered[0] = this.axisFilters[0].filter(event.values[0]);
		filtered[1] = this.axisFilters[1].filter(event.values[1]);
		filtered[2] = this.axisFilters[2].filter(event.values[2]);
		magnitude = (float) Math.sqrt(filtered[0] * filtered[0] + filtered[1]
				* filtered[1] + filtered[2] * filtered[2]);
		sum += magnitude;

		// For the first event this measures from construction, later from the previous event;
		// adding elapsed to lastTime moves it to the current time.
		elapsed = System.currentTimeMillis() - this.lastTime;
		this.lastTime += elapsed;
		this.windowTime += elapsed;

		if (this.windowTime >= this.meter.sampleInterval) {
			// This gives the sum per second: for example, a sum of 2.0 over 100 ms gives 20.
			this.meter.level = sum * 1000 / this.windowTime;

			if (SmartSound.showValues && DialogVibration.valueText != null) {
				DialogVibration.valueText
						.setText(this.meter.formatLevel((int) this.meter.level));
				DialogVibration.dbText.setText(this.meter.context
						.getString(R.string.vibration_db2)
						+ Integer.toString(30
								+ SmartSound.vibrationCalibration)
						+ " = ("
						+ Integer.toString(30)
						+ (SmartSound.vibrationCalibration >= 0 ? " +" : " ")
						+ Integer.toString(SmartSound.vibrationCalibration)
						+ ")");
			}

			// With calibration 0 and offset 0, a rate of 20 becomes log10(21)*30 ≈ 39.7. The +1
			// keeps a zero rate at 0 rather than negative infinity.
			this.meter.level = (float) (Math.log10(this.meter.level + 1)
					* (SmartSound.vibrationCalibration + 30))
					+ SmartSound.vibrationOffset;

			if (this.meter.level > this.meter.maxLevel) {
				this.meter.level = this.meter.maxLevel;
			} else if (this.meter.level < 0) {
				this.meter.level = 0;
			}

			if (this.meter.view.vibrationActive) {
				
				if ((SmartSound.alarmLevel > 0)
						&& (this.meter.level >= SmartSound.alarmLevel)) {
					AlarmHelper.alarm(-1);
				}
				this.meter.view.addVibrationSample(this.meter.level);
				this.meter.view.postInvalidate();
			}
			this.windowTime = 0;
			sum = 0;
		}
	}
}

/*
 * Averages the last four nonzero amplitudes held in a ring buffer, filling slots that are still
 * empty with the current input; a zero input returns 0 and leaves the buffer unchanged.
 */
package kr.evbebex.sound;

class AmplitudeSmoother {
	
	final SoundMeter owner;
	
	final int windowSize = 4;
	float[] buffer = new float[windowSize];
	int index = 0;
	
	AmplitudeSmoother(SoundMeter owner) {
		this.owner = owner;
	}
	
	final float smooth(float input) {

		if (input != 0) {

			this.index += 1;

			if (this.index > this.buffer.length - 1) {
				this.index = 0;
			}
			this.buffer[this.index] = input;

			// For example, inputs 100 then 200 give 100, then (100+200+200+200)/4 = 175.
			float sum = 0;
			for (float sample : this.buffer) {
				if (sample == 0) {
					sample = input;
				}
				sum += sample;
			}
			return sum / this.buffer.length;
		}

		return 0;
	}
}

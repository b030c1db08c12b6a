package kr.evbebex.sound;

class AmplitudeSmoother {
	
	final SoundMeter owner;
	
	final int windowSize = 4;
	float[] buffer = new float[4];
	int index = 0;
	
	AmplitudeSmoother(SoundMeter owner) {
		this.owner = owner;
	}
	
	/**
	 * Averages the last four nonzero inputs. Empty slots count as the current input, and an input
	 * of 0 returns 0 without changing the buffer.
	 */
	final float smooth(float input) {

		if (input != 0) {

			this.index += 1;

			if (this.index > this.buffer.length - 1) {
				this.index = 0;
			}
			this.buffer[this.index] = input;

			float t = 0;
			for (float a : this.buffer) {
				if (a == 0) {
					a = input;
				}
				t += a;
			}
			return t / (float) this.buffer.length;
		}

		return 0;
	}
}

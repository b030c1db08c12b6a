/*
 * Returns how far an axis reading moved since the previous call, as an absolute difference; the
 * first call returns 0.
 */
package kr.evbebex.sound;

class AxisFilter {
	
	final VibrationMeter owner;
	
	final int windowSize = 4;
	float[] buffer = new float[windowSize];
	int index = 0;
	float output;
	boolean first = true;
	
	AxisFilter(VibrationMeter owner) {
		this.owner = owner;
	}
	
	final float filter(float input) {
		
		if(this.first) {
			this.output = 0;
			this.first = false;
		} else {
			// buffer[index] still holds the previous input, because the index advances only after
			// this read.
			this.output = Math.abs(this.buffer[this.index] - input);
		}
		
		this.index += 1;
		
		if(this.index > this.buffer.length - 1)
		{
			this.index = 0;
		}
		this.buffer[this.index] = input;
			
		return this.output;		
	}	
}

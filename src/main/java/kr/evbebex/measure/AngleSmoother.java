/*
 * Smooths a stream of angle readings with a six-slot ring buffer, returning the mean of the buffer
 * after the highest and lowest samples are dropped.
 */
package kr.evbebex.measure;

class AngleSmoother {
	float[] samples;
	final int windowSize;
	int cursor;
	
    final SmartMeasure measure;
    
    AngleSmoother(SmartMeasure measure) {
        this.measure = measure;
        windowSize = 6;
        samples = new float[windowSize];
        cursor = 0;
    }
    
	final float smoothAngle(float angle) {
		// cursor still marks the previous sample, so a sign change against it larger than one
		// negates the whole buffer.
		if (samples[cursor] * angle < -1.0f) {
			for (int i = 0; i < samples.length; ++i)
				samples[i] *= -1.0f;
		}
		++cursor;
		if (cursor > samples.length - 1)
			cursor = 0;
		samples[cursor] = angle;
		float minimum = 360.0f;
		float maximum = -360.0f;
		float sum = 0.0f;
		for (float value : samples) {
			maximum = Math.max(maximum, value);
			minimum = Math.min(minimum, value);
			sum += value;
		}
		return (sum - maximum - minimum) / (samples.length - 2);
	}
	
}

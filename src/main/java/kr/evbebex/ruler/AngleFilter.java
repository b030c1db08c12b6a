package kr.evbebex.ruler;

/**
 * Smooths one angle in radians. Each step moves a part of the way to the new reading, taking
 * the short way round, so readings near +pi and -pi do not average to 0.
 */
class AngleFilter {

	final SmartRuler ruler;
	private static final float FACTOR = 0.2f;
	private float value;
	private boolean started = false;

	AngleFilter(SmartRuler ruler) {
		this.ruler = ruler;
	}

	float filter(float radians) {
		if (!started) {
			value = radians;
			started = true;
			return value;
		}
		float diff = radians - value;
		if (diff > Math.PI)
			diff -= 2 * Math.PI;
		else if (diff < -Math.PI)
			diff += 2 * Math.PI;
		value += diff * FACTOR;
		if (value > Math.PI)
			value -= 2 * Math.PI;
		else if (value < -Math.PI)
			value += 2 * Math.PI;
		return value;
	}

}

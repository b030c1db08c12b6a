/*
 * Keeps the latest 50 samples in a ring buffer and turns them into a mirrored zigzag Path centered
 * on the view. Each sample adds one point offset by its value on one side of the center line and
 * one point on the other. Layout is recomputed on the first build, after reset(), or when the
 * view's centerY changes.
 */
package kr.evbebex.sound;

import android.graphics.Path;

class WaveRenderer {
	final CustomView view;
	final int capacity = 50;
	float samples[] = new float[capacity];
	int writeIndex = 0;
	int readStart = 0;
	float originX;
	float originY;
	float segmentWidth;
	float segmentHeight;
	float stepX;
	float stepY;
	boolean wrapped = false;
	boolean needsLayout = true;
	Path path = new Path();

	WaveRenderer(CustomView view) {
		this.view = view;
	}

	final void reset() {
		this.readStart = 0;
		this.writeIndex = 0;
		this.wrapped = false;
		this.needsLayout = true;
	}

	final void addSample(float value) {
		// The index advances before writing, so slot 0 is first filled only when the buffer wraps.
		this.writeIndex++;

		if (this.writeIndex > this.samples.length - 1) {
			this.writeIndex = 0;
			this.wrapped = true;
		}
		this.samples[this.writeIndex] = value;
	}

	final Path buildPath() {
		if (this.needsLayout || this.originY != this.view.centerY) {

			this.segmentWidth = this.view.waveView.getWidth() * 0.75F;

			this.segmentHeight = (this.view.waveView.getHeight() / 2) * 0.7F;

			this.originX = this.view.centerX - this.segmentWidth / 2.0F;

			this.originY = this.view.centerY;

			// Fifty samples take two steps each, so 100 steps span the segment; a value of 120
			// reaches the full segment height.
			this.stepX = this.segmentWidth / 100.0F;

			this.stepY = this.segmentHeight / 120.0F;

			this.needsLayout = false;
		}
		this.path.reset();

		int slot = 0;

		if (this.wrapped) {

			this.path.moveTo(this.originX, this.originY);

			for (int i = 0; i < capacity; i++) {

				if (i == 0) {
					// Reading starts at the oldest sample: with writeIndex 7 it reads slots 8..49,
					// then 0..7.
					this.readStart = this.writeIndex + 1;
				}
				slot = this.readStart + i;
				if (slot > this.samples.length - 1) {
					slot -= capacity;
				}
				this.path.lineTo(this.originX + this.stepX * (i * 2 + 1), this.originY
						+ this.stepY * this.samples[slot]);

				this.path.lineTo(this.originX + this.stepX * (i * 2 + 2), this.originY - this.stepY
						* this.samples[slot]);
			}
		} else {

			// Before wrapping, the curve is right-aligned: with writeIndex 10 it starts at step 80
			// and ends at step 100.
			this.path.moveTo(this.originX + this.stepX * (capacity - this.writeIndex) * 2.0F, this.originY);

			for (int i = 0; i < this.writeIndex; i++) {
				slot = this.readStart + i + 1;
				if (slot > this.samples.length - 1) {
					slot -= capacity;
				}
				this.path.lineTo(this.originX + this.stepX * (capacity - this.writeIndex) * 2.0F
						+ this.stepX * (i * 2 + 1), this.originY + this.stepY * this.samples[slot]);

				this.path.lineTo(this.originX + this.stepX * (capacity - this.writeIndex) * 2.0F + this.stepX
						* (i * 2 + 2), this.originY - this.stepY * this.samples[slot]);
			}
		}

		return this.path;
	}
}

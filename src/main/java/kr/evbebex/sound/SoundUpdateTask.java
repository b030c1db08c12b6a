/*
 * Drives sound polling: each run calls update() and reposts the shared update task 200 ms later;
 * an exception skips the repost and ends the loop.
 */
package kr.evbebex.sound;

class SoundUpdateTask implements Runnable {
	
	final SmartSound sound;
	
	SoundUpdateTask(SmartSound sound) {
		this.sound = sound;
	}

	public void run() {
		try {
			this.sound.soundMeter.update();
			this.sound.handler.postDelayed(this.sound.updateTask, 200L);
		} catch(Exception ex) {ex.printStackTrace();}
	}
}

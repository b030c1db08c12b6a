/*
 * Plays a beep on the alarm stream at full volume through one ToneGenerator, which is created on
 * the first call and kept for all later calls.
 */
package kr.evbebex.tools;

import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * Sounds a short beep when a meter reaches its alarm level.
 */
public final class AlarmHelper {

    static final int DEFAULT_LENGTH = 200;
    static ToneGenerator tone;

    /**
     * Beeps for length ms; -1 gives the default length.
     */
    public static void alarm(int length) {
        if (tone == null)
            tone = new ToneGenerator(AudioManager.STREAM_ALARM, ToneGenerator.MAX_VOLUME);
        // Any negative length, not only -1, gives 200 ms; zero and positive lengths are passed
        // through unchanged.
        tone.startTone(ToneGenerator.TONE_PROP_BEEP, length < 0 ? DEFAULT_LENGTH : length);
    }
}

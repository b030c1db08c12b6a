/*
 * Measures sound level by running a MediaRecorder from the microphone into /dev/null and polling
 * its peak amplitude. Readings stay at zero until startRecording() succeeds. setView() must come
 * before the first positive reading, since update() then dereferences the view. update() turns the
 * smoothed peak into decibels, applies SmartSound's gain and calibration, may raise and persist
 * that calibration, and feeds the result to the view; stopRecording() ends the recorder.
 */
package kr.evbebex.sound;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaRecorder;
import android.preference.PreferenceManager;
import android.widget.Toast;

import java.text.DecimalFormat;

import kr.evbebex.tools.AppHelper;
import kr.evbebex.tools.R;

public class SoundMeter 
{
	private MediaRecorder recorder = null;
	private CustomView view;
	private AmplitudeSmoother smoother = new AmplitudeSmoother(this);

	int calibrationCount=0;
	private Context context;
	
	public SoundMeter(Context context)
	{
		this.context = context;
	}
	
	/**
	 * Values of 1000 and above get grouping separators, so 12345 becomes 12,345 in an English
	 * locale.
	 */
	private String formatLevel(int level)
    {
        if (level < 1000)
                return Integer.toString(level);
        else
        {
                DecimalFormat formatter = new DecimalFormat("#,###"); 
                return formatter.format(level);
        }
    }
	
	public void startRecording() 
	{
		// A non-null recorder means recording is already running, so repeated calls do nothing.
		if (recorder == null) 
		{
			try
			{
				recorder = new MediaRecorder();
				recorder.setAudioSource(MediaRecorder.AudioSource.MIC); 
	    		recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP); 
	    		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB); 
	    		recorder.setOutputFile("/dev/null"); 
				recorder.prepare();
				recorder.start();
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				// On failure the recorder is released and stays null, so readLevel() returns 0 and
				// update() draws nothing.
				if (recorder != null)
					recorder.release();
				recorder = null;
				AppHelper.showMessage(context, context.getString(R.string.mic_busy_error));
			}
		}
	}
	
	public void setView(CustomView view)
	{
		this.view = view;
	}
	
	public void stopRecording() 
	{
		String model = android.os.Build.MODEL;
		if (recorder != null) 
		{
			try {
				recorder.stop();
				// For a fixed list of device models the reference is dropped without release();
				// every other model is released.
				if(model.equals("PC36100") || model.equals("Desire HD") ||  model.equals("001HT") || 
					model.equals("T-Mobile G2") || model.equals("HTC Desire Z") ||  model.equals("HTC Vision")) {
					recorder = null;
				} else {
					recorder.release();
					recorder = null;
				}
			} catch(IllegalStateException e) {
				// The recorder stays set on this path, so a later startRecording() will not create
				// a new one.
				e.printStackTrace();
			} catch (Exception ex) {
				ex.printStackTrace();
				// stop() throws when no audio has arrived yet; release so the next start begins anew.
				recorder.release();
				recorder = null;
			}
		}
	}
	
	public void update() 
	{
		float maxAmplitude = readLevel();
		float amplitudeDb;
		
		// A zero reading (no recorder, or silence) skips everything, leaving calibrationCount
		// unchanged.
		if(maxAmplitude > 0)
		{
			// For example, a peak of 1000 gives 60 dB.
			amplitudeDb = (float)(20 * Math.log10(maxAmplitude));
			
	        if(SmartSound.gainLimit > 0 && SmartSound.gainFactor != 0)
	        {
	            // For example, 60 dB with gainLimit 50 and factor 0.5 becomes 65.
	            amplitudeDb += (amplitudeDb - SmartSound.gainLimit) * SmartSound.gainFactor; // apply gain factor 
	        }
	        // The text shows the decibels before calibration is added.
	        if(SmartSound.showValues && DialogSound.valueText != null) {
	        	DialogSound.valueText.setText(this.formatLevel((int)maxAmplitude));
	       	  	DialogSound.dbText.setText(context.getString(R.string.sound_db2) + " = (" + Integer.toString(Math.round(amplitudeDb)) + (SmartSound.calibration >= 0 ? " +" : " ")
	       	  						 			+ Integer.toString(SmartSound.calibration) + ") dB");
	        }
			amplitudeDb += SmartSound.calibration;
			// after 20 consecutive readings at or below 10 dB, raise the stored calibration
			if (amplitudeDb <= 10) 
			{
					calibrationCount++;
					// This fires only on the twentieth reading. The count keeps rising afterwards,
					// so the adjustment repeats only after a reading above 10 resets it. At 5 dB
					// the calibration grows by 25, stored as a string under soundcalibrate.
					if (calibrationCount == 20) 
					{
						SmartSound.calibration = SmartSound.calibration + (int)(30 - amplitudeDb);
						
						SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
						SharedPreferences.Editor editor = prefs.edit();
						editor.putString("soundcalibrate", Integer.toString(SmartSound.calibration));
						editor.commit();
						Toast.makeText(this.context, "Calibration added=" + (int)(30 - amplitudeDb), Toast.LENGTH_LONG).show();
						
					}
				
			} 
			else
			 {
				calibrationCount=0;
			}
	
			if (view.soundActive) 
			{
				this.view.addSoundSample(amplitudeDb );
				this.view.postInvalidate();
			}			
		}
	}

	public float readLevel()
	{
		float amplitude = 0;
		
		if (recorder != null) 
		{
			// getMaxAmplitude() reports the peak since its previous call, so each 200 ms poll sees
			// that interval's peak.
			amplitude = smoother.smooth(recorder.getMaxAmplitude());
		}
		return amplitude;
		
	}
}

/*
 * Owns the vibration state that AccelerometerListener updates. start() registers that listener on
 * the first accelerometer at game rate, and stop() unregisters it. A non-null sensorManager marks
 * the started state, so repeated start() calls do nothing until stop().
 */
package kr.evbebex.sound;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.text.DecimalFormat;
import java.util.List;

import kr.evbebex.tools.AppHelper;
import kr.evbebex.tools.R;

public class VibrationMeter {
	
	float level;
	CustomView view;
	Context context;
	/**
	 * Upper clamp the listener applies to level.
	 */
	final float maxLevel = 129;
	private final int interval = 30;
	/**
	 * Length in milliseconds of each averaging window; it is 160 on one device model.
	 */
	int sampleInterval = 100;	

	private SensorManager sensorManager = null;
	private final SensorEventListener listener = new AccelerometerListener(this);
	
	public VibrationMeter(Context context){
		this.context = context;
		if (android.os.Build.MODEL.equals("Nexus 7")) {
			sampleInterval = 160;
		}
	}
	
	String formatLevel(int level)
    {
        if (level < 1000)
                return Integer.toString(level);
        else
        {
                DecimalFormat formatter = new DecimalFormat("#,###"); 
                return formatter.format(level);
        }
    }
    protected void start()
    {
    	if(sensorManager == null)
    	{
	    	sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	
	    	List<Sensor> sensorList = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
	    	if (sensorList.size() > 0)
	    	{
	    		sensorManager.registerListener( listener, sensorList.get(0), SensorManager.SENSOR_DELAY_GAME );
	    	}
	    	else
	    	{
				// sensorManager stays set on this path, so start() will not retry until stop() is
				// called.
				AppHelper.showMessage(context, context.getString(R.string.magnetic_sensor_error));
	    	}
    	}
    }
    public void setView(CustomView view)
    {
    	this.view = view;
    }
    protected void stop()
    {
    	if(sensorManager != null)
    	{
	    	sensorManager.unregisterListener(listener);
	    	sensorManager = null;
    	}	
    }
}

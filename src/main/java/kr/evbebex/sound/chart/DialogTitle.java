/*
 * Activity showing the dialog_title layout, with its OK and cancel buttons given an OkListener and
 * a CancelListener built with this activity.
 */
package kr.evbebex.sound.chart;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

import kr.evbebex.tools.R;

public class DialogTitle extends Activity 
{
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.dialog_title);

		Button button = (Button)findViewById(R.id.button_ok);
		button.setOnClickListener(new OkListener(this));
		button = (Button)findViewById(R.id.button_cancel);
		button.setOnClickListener(new CancelListener(this));
	}
}

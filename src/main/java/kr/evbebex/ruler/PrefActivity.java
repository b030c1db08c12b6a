/*
 * Settings screen for the ruler, loaded from a preference resource, with an up button that closes
 * it. It ticks the leveltop box when SmartRuler.levelTop is true. It closes itself at once when
 * Main.smartMode is false and either Main.smartCount exceeds 20 or the current time is past
 * Main.startDate.
 */
package kr.evbebex.ruler;

import android.os.Bundle;
import android.preference.CheckBoxPreference;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.MenuItem;

import kr.evbebex.tools.Main;
import kr.evbebex.tools.R;

public class PrefActivity extends SherlockPreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings_ruler);

		getSupportActionBar().setIcon(R.drawable.icon_ruler);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        
        CheckBoxPreference checkboxPref = (CheckBoxPreference)findPreference("leveltop");
        if (SmartRuler.levelTop)
			checkboxPref.setChecked(true);

    	if ((Main.smartCount > 20 || System.currentTimeMillis() > Main.startDate.getTimeInMillis()) 
    			&& !Main.smartMode) {
    		finish();
 		}
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            break;
        }

        // The home item still reaches the superclass handler after finish.
        return super.onOptionsItemSelected(item);
    }

}

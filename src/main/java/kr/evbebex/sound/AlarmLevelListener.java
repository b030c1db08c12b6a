package kr.evbebex.sound;

import android.content.DialogInterface;
import android.preference.PreferenceManager;

import kr.evbebex.tools.R;

/**
 * Stores the chosen vibration alarm level as alarmlevel and applies it at once.
 */
class AlarmLevelListener implements DialogInterface.OnClickListener {

	final SmartSound sound;

	AlarmLevelListener(SmartSound sound) {
		this.sound = sound;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String level = sound.getResources().getStringArray(R.array.alarm_level_values)[which];
		PreferenceManager.getDefaultSharedPreferences(sound).edit().putString("alarmlevel", level).commit();
		SmartSound.alarmLevel = Integer.valueOf(level);
		dialog.dismiss();
	}
}

/*
 * On confirmation, resets the settings through Main's prefs and prefsEditor, then reseeds them and
 * refreshes the menu titles.
 */
package kr.evbebex.tools;

import android.content.DialogInterface;

/**
 * Clears the stored settings, so loadSettings seeds them again from DeviceDefaults. The launch
 * count stays, as the trial check reads it.
 */
class InitOkListener implements DialogInterface.OnClickListener {

    final Main main;

    InitOkListener(Main main) {
        this.main = main;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Read before clear(), because the same chain wipes it; it is 0 if it was never stored.
        int count = main.prefs.getInt("smartcount", 0);
        main.prefsEditor.clear().putInt("smartcount", count).commit();
        // Runs after the commit, so loadSettings finds the cleared settings.
        main.loadSettings();
        main.refreshMenuTitles();
    }
}

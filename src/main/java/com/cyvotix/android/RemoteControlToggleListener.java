package com.cyvotix.android;

import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceManager;

final class RemoteControlToggleListener implements Preference.OnPreferenceChangeListener {

    private SettingsActivity activity;

    RemoteControlToggleListener(SettingsActivity activity) {
        this.activity = activity;
    }

    /**
     * Decides from the stored "remoteControl" value, not from newValue. The checks are exclusive:
     * true disables both local preferences, and false or missing enables them.
     */
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        /**********************************************************************
         * Read app settings from the "default" preferences file..
        **********************************************************************/
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(
            this.activity.getBaseContext());
    
        // Disable the local settings while remote control is on
        if ((prefs.getBoolean("remoteControl", false) == true)) {
            this.activity.primaryLocalPreference.setEnabled(false);
            this.activity.secondaryLocalPreference.setEnabled(false);
        }
        if ((prefs.getBoolean("remoteControl", false) == false)) {
            this.activity.primaryLocalPreference.setEnabled(true);
            this.activity.secondaryLocalPreference.setEnabled(true);
        }
        return true;
    }
}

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
     * Decides from newValue, since the change is not yet stored. The checks are exclusive: true
     * disables both local preferences, and false enables them.
     */
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        /**********************************************************************
         * Read app settings from the "default" preferences file..
        **********************************************************************/
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(
            this.activity.getBaseContext());
    
        // Disable the local settings while remote control is on
        if (Boolean.TRUE.equals(newValue)) {
            this.activity.primaryLocalPreference.setEnabled(false);
            this.activity.secondaryLocalPreference.setEnabled(false);
        }
        if (!Boolean.TRUE.equals(newValue)) {
            this.activity.primaryLocalPreference.setEnabled(true);
            this.activity.secondaryLocalPreference.setEnabled(true);
        }
        return true;
    }
}

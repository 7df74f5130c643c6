/*
 * Preference change listener for settings screens that always returns true, so the framework
 * stores every new value as it was given.
 */
package com.cyvotix.android;

import android.preference.Preference;

final class AcceptPreferenceChangeListener implements Preference.OnPreferenceChangeListener {

    private SettingsActivity activity;

    AcceptPreferenceChangeListener(SettingsActivity activity) {
        this.activity = activity;
    }

    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Accept the change to the preference displays.
        return true;
    }
}

/*
 * Preference click handler that launches the MapSelector activity for a result and reports the
 * click as handled.
 */
package com.cyvotix.android;

import android.content.Intent;
import android.preference.Preference;

final class OpenMapSelectorListener implements Preference.OnPreferenceClickListener {

    private SettingsActivity activity;

    OpenMapSelectorListener(SettingsActivity activity) {
        this.activity = activity;
    }

    public boolean onPreferenceClick(Preference preference) {
        // Open the map selector and wait for its result
        this.activity.startActivityForResult(new Intent(this.activity, MapSelector.class), 243);
        return true;
    }
}

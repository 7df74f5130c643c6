package com.cyvotix.android;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceManager;

final class ProxyToggleListener implements Preference.OnPreferenceClickListener {

    private SettingsActivity activity;

    ProxyToggleListener(SettingsActivity activity) {
        this.activity = activity;
    }

    /**
     * The two checks on "proxyOn" are exclusive, so exactly one of start or stop runs per click. A
     * missing key counts as off and stops the service.
     */
    public boolean onPreferenceClick(Preference preference) {
        /**********************************************************************
         * Read app settings from the "default" preferences file..
        **********************************************************************/
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(
            this.activity.getBaseContext());

        // Start the proxy if the status flag is set to on
        if ((prefs.getBoolean("proxyOn", false) == true)) {
            this.activity.startService(new Intent(this.activity, ProxyLocationService.class));
        }
        // Stop the proxy if the status flag is set to off
        if ((prefs.getBoolean("proxyOn", false) == false)) {
            this.activity.stopService(new Intent(this.activity, ProxyLocationService.class));
        }
        return true;
    }
}

/*
 * Preference screen that wires each setting to its listener and disables the local privacy
 * settings while remote control is on. restoreDefaults clears the reset keys, writes their
 * defaults again and rebuilds the whole screen so the widgets show the new values.
 * onActivityResult saves a location returned by the map selector as a geo URI string under
 * spoofLocation.
 */
package com.cyvotix.android;

import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

/**
 * The settings screen, built from res/xml/preferences.xml.
 */
public class SettingsActivity extends PreferenceActivity {

	/** The settings of preferences.xml, which restore defaults resets. */
	private static final String[] keys = { "privacyControl", "moveRadius",
			"proxyOn", "remoteControl", "statusMessages" };

	// The local privacy settings, disabled while remote control is on
	Preference primaryLocalPreference;
	Preference secondaryLocalPreference;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showPreferences();
	}

	private void showPreferences() {
		addPreferencesFromResource(R.xml.preferences);
		// One listener instance serves all three settings that only need their new value accepted.
		AcceptPreferenceChangeListener accept = new AcceptPreferenceChangeListener(this);
		primaryLocalPreference = findPreference("privacyControl");
		secondaryLocalPreference = findPreference("moveRadius");
		primaryLocalPreference.setOnPreferenceChangeListener(accept);
		secondaryLocalPreference.setOnPreferenceChangeListener(accept);
		findPreference("statusMessages").setOnPreferenceChangeListener(accept);
		findPreference("proxyOn").setOnPreferenceClickListener(new ProxyToggleListener(this));
		findPreference("remoteControl").setOnPreferenceChangeListener(new RemoteControlToggleListener(this));
		findPreference("replacementLocation").setOnPreferenceClickListener(new OpenMapSelectorListener(this));
		findPreference("restoreDefaults").setOnPreferenceClickListener(new RestoreDefaultsClickListener(this));

		// Read once when the screen is built; later toggles go through
		// RemoteControlToggleListener.
		boolean remoteControl = PreferenceManager.getDefaultSharedPreferences(this)
				.getBoolean("remoteControl", false);
		primaryLocalPreference.setEnabled(!remoteControl);
		secondaryLocalPreference.setEnabled(!remoteControl);
	}

	/**
	 * Puts the settings back to their defaults and shows them.
	 */
	static void restoreDefaults(SettingsActivity activity) {
		SharedPreferences.Editor editor = PreferenceManager
				.getDefaultSharedPreferences(activity).edit();
		// Only these keys are removed; spoofLocation is not among them, so the saved replacement
		// location survives a reset.
		for (String key : keys) {
			editor.remove(key);
		}
		editor.commit();
		// With readAgain true the XML defaults are applied again, filling in each key just
		// removed.
		PreferenceManager.setDefaultValues(activity, R.xml.preferences, true);
		// Dropping the old screen first keeps showPreferences from adding a second copy of every
		// preference to it.
		activity.setPreferenceScreen(null);
		activity.showPreferences();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// 243 is the request code the map selector is started with; a back press returns no
		// RESULT_OK, so nothing is saved.
		if (requestCode == 243 && resultCode == RESULT_OK) {
			Location chosen = (Location) intent.getExtras().get("com.cyvotix.android.LocationData");
			PreferenceManager.getDefaultSharedPreferences(this).edit()
					.putString("spoofLocation", GeoUri.toGeoUri(chosen)).commit();
		}
	}
}

package com.cyvotix.android;

import android.content.DialogInterface;
import android.content.SharedPreferences;

/**
 * Records acceptance of the eula as true under the given key, whichever button carries this
 * listener.
 */
final class EulaAcceptListener implements DialogInterface.OnClickListener {
    /**  the reference to the simple eula class */
	private SimpleEula eula;
    /** the Shared Preferences. */
	private final SharedPreferences preferences;
	/** the Shared Preferences key for which to write in case of yes. */
	private final String key;

	/**
     * Construct with class, preferences and key.
     * 
     * @param eulaToSet
     * @param sharedPreferences
     * @param preferenceKey
     */
	EulaAcceptListener(final SimpleEula eulaToSet,
			final SharedPreferences sharedPreferences,
			final String preferenceKey) {
		this.eula = eulaToSet;
		this.preferences = sharedPreferences;
		this.key = preferenceKey;
	}

    /**
     * Override onClick, so we can write yes to the Shared Preferences.
     * 
     * @param dialog
     *            the dialog
     * @param which
     *            the button clicked
     */
	public final void onClick(final DialogInterface dialog, final int which) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(key, true);
		// commit writes synchronously, so the flag is stored before the dialog closes.
		editor.commit();
		dialog.dismiss();
	}
}

/*
 * Shows a license dialog once for each version code of the app. showEula reads the package's
 * versionCode and builds a preference key from it. Only when that key is not yet true in the
 * default shared preferences does it pass the call time to licenseChecker, assemble the dialog
 * text from string resources and show a dialog that can't be cancelled. Every Android call goes
 * through the activity passed to the constructor rather than through this object, so the instance
 * is used as a plain helper and is never started as an activity.
 */
package com.cyvotix.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.android.vending.licensing.AESObfuscator;
import com.android.vending.licensing.PreferenceObfuscator;

/**
 * Displays an EULA ("End User License Agreement") dialog once for every
 * version of the application. Call {@link #showEula()} from the first
 * activity.
 */
public class SimpleEula extends Activity {
	// Placeholder salt; replace with the application's own random bytes
	private static final byte[] salt = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	/**
	 * Joined with the version code to form the per-version key; for versionCode 7 the key is
	 * eula_7, so raising the version code makes the dialog appear again.
	 */
	private String eulaPrefix = "eula_";
	/**
	 * Key under which the time of the showEula call is handed to licenseChecker.
	 */
	private String timestampKey = "eulats";
	/**
	 * Created only on the path where the dialog is shown, so it stays null when the EULA was
	 * already accepted.
	 */
	private PreferenceObfuscator licenseChecker;
	/**
	 * Host activity that supplies context, package manager, resources and preferences for every
	 * call in this class.
	 */
	Activity activity;

	public SimpleEula(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Looks up this package's info through the host activity; if the package manager reports the
	 * name as unknown, the stack trace is printed and null is returned.
	 */
	private PackageInfo getPackageInfo() {
		PackageInfo pi = null;
		try {
			pi = activity.getPackageManager().getPackageInfo(
					activity.getPackageName(), PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return pi;
	}

	/**
	 * Displays the EULA if necessary. This displays the dialog if the user has
	 * not already accepted the EULA for the current version, and stores the
	 * time of the call in the obfuscated preferences.
	 */
	public final void showEula() {
		PackageInfo versionInfo = getPackageInfo();

		// The eulaKey changes every time you increment the version number in
		// the AndroidManifest.xml
		final String eulaKey = eulaPrefix + versionInfo.versionCode;

		long ts2 = System.currentTimeMillis();
		
		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);

		// Defaults to false, so a first run or a new version code shows the dialog; once the key
		// is true for this version the method does nothing more.
		boolean hasBeenShown = preferences.getBoolean(eulaKey, false);
		if (hasBeenShown == false) {

			// write the current proxy setting back explicitly
			preferences.edit().putBoolean("proxyOn", preferences.getBoolean("proxyOn", false)).commit();
			
			String title = activity.getString(R.string.app_name) + " v"
					+ versionInfo.versionName;

			String deviceID = Settings.Secure.getString(
					activity.getContentResolver(), Settings.Secure.ANDROID_ID);

			// The wrapper is built from the salt, the package name and the device ID, and writes
			// into the same default preferences that hold the EULA flag; the commit below persists
			// what was passed to it.
			licenseChecker = new PreferenceObfuscator(preferences, new AESObfuscator(salt, activity.getPackageName(), deviceID));
			licenseChecker.a(timestampKey, Long.toString(ts2));
			licenseChecker.commit();
			String message = activity
					.getString(R.string.app_name_updates_eula_title)
					+ "\n\n"
					+ activity.getString(R.string.app_name_updates)
					+ "\n\n"
					+ activity.getString(R.string.app_name_eula)
					+ "\n\n"
					+ activity.getString(R.string.app_name_privacy_policy);
			// Because of setCancelable(false), back can't dismiss the dialog, so the user must
			// pick OK, whose listener gets the preferences and eulaKey, or Cancel.
			AlertDialog.Builder builder = new AlertDialog.Builder(activity)
					.setTitle(title).setCancelable(false)
					.setMessage(message)
					.setPositiveButton(android.R.string.ok,
							new EulaAcceptListener(SimpleEula.this, preferences,
									eulaKey))
					.setNegativeButton(android.R.string.cancel,
							new EulaFinishListener(SimpleEula.this));

			builder.create().show();
		}
	}

}

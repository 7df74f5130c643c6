/*
 * Base for map screens that check the licence when they start. checkLicense shows the progress
 * spinner and starts the check. The answer lands in static flags that outlive any single activity.
 * displayResult then hides the spinner from whatever thread calls it. Subclasses must call this
 * onCreate before setting their content, because the window feature has to be requested first.
 */
package com.cyvotix.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;

import com.android.vending.licensing.LicenseChecker;
import com.google.android.maps.MapActivity;

/**
 * Checks the licence on start; LicenseCallback records the answer in the static flags and shows
 * dialog 0, the unlicensed dialog, on every refusal or error.
 */
public abstract class LicenseCheckActivity extends MapActivity {

	/**
	 * Static, so a later instance of any subclass sees the answer of an earlier check in the same
	 * process.
	 */
	static boolean licensed = false;
	static boolean checking = false;
	static boolean checkDone = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
	}

	/**
	 * Shows the progress and asks the licence server for access.
	 */
	protected void checkLicense() {
		checking = true;
		setProgressBarIndeterminateVisibility(true);
		new LicenseChecker(this).checkAccess(new LicenseCallback(this));
	}

	/**
	 * Hides the progress once the answer is in.
	 */
	protected void displayResult() {
		// Posted to the UI thread because the answer can arrive on another thread, where views
		// must not be touched.
		runOnUiThread(new HideProgressRunnable(this));
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Dialog 0: unlicensed
		return new AlertDialog.Builder(this)
				.setTitle(R.string.activity_license_unlicensed_dialog_title)
				.setMessage(R.string.activity_license_unlicensed_dialog_body)
				.setCancelable(false)
				.setPositiveButton(R.string.activity_license_unlicensed_dialog_quit_button,
						new StopServiceClickListener(this))
				.setOnKeyListener(new BackKeyListener(this)).create();
	}
}

package com.cyvotix.android;

import android.util.Log;

/**
 * Receives license check results for LicenseCheckActivity and stores them in its static flags.
 */
public final class LicenseCallback implements com.android.vending.licensing.j {

    /**  the activity of the licence check. */
    private LicenseCheckActivity activity;
    
    /**
     * construct with activity.
     * 
     * @param checkActivity
     */
    protected LicenseCallback(final LicenseCheckActivity checkActivity) {
        this.activity =  checkActivity;
    }

    /** Called when the license check allows use. */
    @Override
    public void a() {
        Log.i("LicenseCheckActivity", "Allow");
        // Returning here also leaves checking and checkDone unchanged.
        if (activity.isFinishing()) {
            // Don't update UI if Activity is finishing.
                return;
        }
        activity.getString(R.string.activity_license_allow);
        // Runs before the flags below change.
        activity.displayResult();
        LicenseCheckActivity.licensed = true;
        LicenseCheckActivity.checking = false;
        LicenseCheckActivity.checkDone = true;
    }
   

    /** Called when the license check does not allow use. */
    @Override
    public void b() {
        Log.i("LicenseCheckActivity", "Don't Allow");
        if (activity.isFinishing()) {
        // Don't update UI if Activity is finishing.
                return;
        }
        activity.getString(R.string.activity_license_dont_allow);
        activity.displayResult();
        LicenseCheckActivity.licensed = false;
        LicenseCheckActivity.checking = false;
        LicenseCheckActivity.checkDone = true;
        // Dialog id 0 follows every denial and error.
        activity.showDialog(0);
    }

    /** Called when the license check fails with an application error. */
    @Override
	public void a(com.android.vending.licensing.r errorCode) {
        Log.i("LicenseCheckActivity", "Error: " + errorCode);
        if (activity.isFinishing()) {
        // Don't update UI if Activity is finishing.
                return;
        }
        // licensed is cleared before displayResult, unlike the other two callbacks.
        LicenseCheckActivity.licensed = false;
        String.format(activity.getString(R.string.activity_license_application_error), errorCode);
        LicenseCheckActivity.checking = false;
        LicenseCheckActivity.checkDone = true;
        activity.displayResult();
        activity.showDialog(0);
    }
}

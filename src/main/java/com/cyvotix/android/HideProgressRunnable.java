/*
 * Runnable that turns off the indeterminate progress indicator of the LicenseCheckActivity it
 * holds.
 */
package com.cyvotix.android;

final class HideProgressRunnable implements Runnable {

    private LicenseCheckActivity activity;

    HideProgressRunnable(LicenseCheckActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.setProgressBarIndeterminateVisibility(false);
    }
}

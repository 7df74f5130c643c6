/*
 * Dialog button handler that stops ProxyLocationService and then finishes the
 * LicenseCheckActivity.
 */
package com.cyvotix.android;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

final class StopServiceClickListener implements DialogInterface.OnClickListener {

    private LicenseCheckActivity activity;

    StopServiceClickListener(LicenseCheckActivity activity) {
        this.activity = activity;
    }

    /**
     * Stops the service, then finishes the activity.
     */
    public void onClick(DialogInterface dialogInterface, int i) {
        // Try to stop the service
        try {
            activity.stopService(new Intent(activity, ProxyLocationService.class));
        } catch (Throwable e) {
            Log.w(this.activity.getPackageName().getClass().getName(),
                "Failed to unbind from the service.", e);
        }
        // Sits outside the try block, so the activity finishes even when stopping the service
        // throws; that error is only logged.
        activity.finish();
    }
}

/*
 * Dialog key listener that logs and finishes the LicenseCheckActivity on any key event, returning
 * true so the dialog does no further handling of the key.
 */
package com.cyvotix.android;

import android.content.DialogInterface;
import android.util.Log;
import android.view.KeyEvent;

final class BackKeyListener implements DialogInterface.OnKeyListener {

    private LicenseCheckActivity activity;

    BackKeyListener(LicenseCheckActivity activity) {
        this.activity = activity;
    }

    public boolean onKey (DialogInterface dialog, int keyCode, KeyEvent event) {
        Log.i("LicenseCheckActivity", "Key Listener");
        this.activity.finish();
        return true;
    }
}

/*
 * Dialog cancel listener that does nothing when the dialog is cancelled.
 */
package com.cyvotix.android;

import android.content.DialogInterface;

final class NoOpCancelListener implements DialogInterface.OnCancelListener {

    public void onCancel(DialogInterface dialog) {
        // Do nothing.
    }
}

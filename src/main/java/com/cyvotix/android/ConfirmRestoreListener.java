/*
 * Click handler for the restore-defaults confirmation dialog: the positive button calls
 * SettingsActivity.restoreDefaults, while the negative button, like any other, does nothing.
 */
package com.cyvotix.android;

import android.content.DialogInterface;

final class ConfirmRestoreListener implements DialogInterface.OnClickListener {

    private SettingsActivity activity;

    ConfirmRestoreListener(SettingsActivity activity) {
        this.activity = activity;
    }

    public void onClick (DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                SettingsActivity.restoreDefaults(this.activity);
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                break;
        }
    }
}

/*
 * View click listener that dismisses the dialog it was built with, whichever view was clicked.
 */
package com.cyvotix.android;

import android.app.Dialog;
import android.view.View;

final class DismissDialogListener implements View.OnClickListener {
    private final Dialog dialog;

    DismissDialogListener(Dialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View v) {
        dialog.dismiss();
    }
}

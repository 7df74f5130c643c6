/*
 * Dialog button handler that finishes the activity it holds; the given context must be an
 * Activity, or the cast throws ClassCastException.
 */
package com.cyvotix.android;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

final class FinishActivityListener implements DialogInterface.OnClickListener {

    private final Context context;

    FinishActivityListener(Context context) {
        this.context = context;
    }

    public void onClick(DialogInterface dialog, int which) {
        ((Activity) context).finish();
    }
}

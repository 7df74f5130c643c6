/*
 * Dialog button handler that opens the system developer settings screen, trying one intent action
 * first and falling back to a second.
 */
package com.cyvotix.android;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

final class DevSettingsClickListener implements DialogInterface.OnClickListener {

    private final Context context;

    DevSettingsClickListener(Context context) {
        this.context = context;
    }

    public void onClick(DialogInterface dialog, int which) {
        try {
            // If nothing resolves this action, startActivity throws ActivityNotFoundException and
            // the catch tries the other action; a failure there is not caught.
            context.startActivity(new Intent("com.android.settings.APPLICATION_DEVELOPMENT_SETTINGS"));
        } catch (ActivityNotFoundException e) {
            // Fall back to the standard developer settings action.
            context.startActivity(new Intent("android.settings.APPLICATION_DEVELOPMENT_SETTINGS"));
        }
    }
}

/*
 * Preference click handler for restoring defaults: it shows a long toast, then opens a
 * confirmation dialog whose two buttons share one ConfirmRestoreListener, which tells them apart
 * by button id. Nothing is reset here; only the positive answer leads to
 * SettingsActivity.restoreDefaults.
 */
package com.cyvotix.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.Preference;
import android.widget.Toast;

final class RestoreDefaultsClickListener implements Preference.OnPreferenceClickListener {

    private SettingsActivity activity;

    RestoreDefaultsClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    public boolean onPreferenceClick(Preference preference) {
        /**********************************************************************
         * Tell the user we're about to dump their defaults with a toast...
        **********************************************************************/
        Toast.makeText(this.activity.getBaseContext(),
            R.string.activity_settings_restoreDefaults_toast,
            Toast.LENGTH_LONG).show();
    
        /**********************************************************************
         * Confirm with the user if they really want us to do this...
        **********************************************************************/
        DialogInterface.OnClickListener dialogClickListener = new ConfirmRestoreListener(this.activity);             
        // The builder takes the activity rather than the base context, because showing a dialog
        // needs an activity window.
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);          
        builder.setMessage(R.string.activity_settings_restoreDefaults_confirm_dialog_message)
            .setPositiveButton(
                R.string.activity_settings_restoreDefaults_confirm_dialog_button_positive,
                dialogClickListener) 
            .setNegativeButton(
                R.string.activity_settings_restoreDefaults_confirm_dialog_button_negative,
                dialogClickListener).show();
        // Returns before the user answers; any reset happens later, in the button callback.
        return true;
    }
}

/*
 * Tests what the status screen does at launch: the once-per-version EULA, the licence check and
 * its unlicensed dialog, and the rating dialog that appears after enough launches and days. Each
 * Host.launch builds a new status screen within the same test. Preferences and the static licence
 * flags carry over between those launches.
 */
package com.cyvotix.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * The showing AlertDialog with the given title, or null if there is none.
     */
    private static AlertDialog shownWithTitle(String title) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog instanceof AlertDialog
                    && title.equals(shadowOf((AlertDialog) dialog).getTitle().toString())) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    private static Dialog rateDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // The rating dialog is the one showing dialog that is not an AlertDialog.
            if (dialog.isShowing() && !(dialog instanceof AlertDialog)) {
                return dialog;
            }
        }
        return null;
    }

    private static Button button(Dialog dialog, String prefix) {
        // The first child of the dialog's content holds its buttons; a button is matched by text
        // prefix, and a missing one fails with that prefix as the message.
        ViewGroup buttons = (ViewGroup) dialog.findViewById(android.R.id.content);
        ViewGroup layout = (ViewGroup) buttons.getChildAt(0);
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (child instanceof Button && ((TextView) child).getText().toString().startsWith(prefix)) {
                return (Button) child;
            }
        }
        throw new AssertionError(prefix);
    }

    @Test
    public void eulaShowsOncePerVersionAndCancelFinishes() {
        StatusActivity first = Host.launch(true).get();
        AlertDialog eula = shownWithTitle("CyvoTix v1.0");
        assertNotNull(eula);
        // The stamp must not be stored as a bare number.
        String stamp = Host.prefs().getString("eulats", null);
        assertNotNull(stamp);
        assertFalse("stored obfuscated", stamp.matches("\\d+"));

        Host.click(eula.getButton(DialogInterface.BUTTON_POSITIVE));
        // Accepting stores the per-version flag eula_1, so the second launch shows no EULA;
        // removing the flag brings the dialog back.
        assertTrue(Host.prefs().getBoolean("eula_1", false));
        assertFalse(first.isFinishing());

        Host.launch(true);
        assertNull(shownWithTitle("CyvoTix v1.0"));

        Host.prefs().edit().remove("eula_1").commit();
        StatusActivity third = Host.launch(true).get();
        Host.click(shownWithTitle("CyvoTix v1.0").getButton(DialogInterface.BUTTON_NEGATIVE));
        // Declining finishes the screen and leaves the flag unset.
        assertTrue(third.isFinishing());
        assertFalse(Host.prefs().getBoolean("eula_1", false));
    }

    @Test
    public void licenceIsRefusedAndTheUnlicensedDialogFinishes() {
        StatusActivity activity = Host.launch(true).get();
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.activity_license_check_toast)));
        // Under Robolectric the check completes with a refusal, which sets the flags and shows the
        // unlicensed dialog.
        assertTrue(LicenseCheckActivity.checkDone);
        assertFalse(LicenseCheckActivity.licensed);
        AlertDialog unlicensed = shownWithTitle(activity.getString(R.string.activity_license_unlicensed_dialog_title));
        assertNotNull(unlicensed);
        assertFalse(shadowOf(unlicensed).isCancelable());

        Host.click(unlicensed.getButton(DialogInterface.BUTTON_POSITIVE));
        // Quit both finishes the screen and stops the proxy service.
        assertTrue(activity.isFinishing());
        Intent stopped = shadowOf(Host.app()).getNextStoppedService();
        assertEquals(ProxyLocationService.class.getName(), stopped.getComponent().getClassName());

        StatusActivity again = Host.launch(true).get();
        AlertDialog dialog = shownWithTitle(again.getString(R.string.activity_license_unlicensed_dialog_title));
        // Any key, here volume up, also finishes the screen.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        Host.idle();
        assertTrue(again.isFinishing());
    }

    @Test
    public void rateDialogAfterTenLaunchesAndFiveDays() {
        SharedPreferences rater = Host.app().getSharedPreferences("com.cyvotix.apprater", Context.MODE_PRIVATE);
        // Eight earlier launches and a first launch 518,400,000 ms (six days) ago, which is past
        // the five-day limit.
        rater.edit().putLong("launchCount", 8L)
                .putLong("dateFirstLaunch", System.currentTimeMillis() - 6L * 24 * 3600 * 1000).commit();
        Host.launch(true);
        // The ninth launch is still short of ten.
        assertNull("ninth launch", rateDialog());

        Host.launch(true);
        Dialog dialog = rateDialog();
        assertNotNull(dialog);
        // Remind closes the dialog without setting showNoMore, so the next launch shows it again.
        Host.click(button(dialog, "Remind"));
        assertFalse(dialog.isShowing());
        assertFalse(rater.getBoolean("showNoMore", false));

        Host.launch(true);
        dialog = rateDialog();
        Host.click(button(dialog, "Rate"));
        Intent market = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals("market://details?id=com.cyvotix.android", market.getDataString());
        assertFalse(dialog.isShowing());

        Host.launch(true);
        // No sets showNoMore, and after that no launch shows the dialog.
        Host.click(button(rateDialog(), "No"));
        assertTrue(rater.getBoolean("showNoMore", false));

        Host.launch(true);
        assertNull(rateDialog());
    }
}

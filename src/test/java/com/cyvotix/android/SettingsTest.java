/*
 * Robolectric tests for the settings screen, which each test reaches through the status screen's
 * menu and drives by clicking list rows as a user would. Each check reads the stored value back
 * from the shared preferences given by Host.prefs and then looks at the side effect. These are the
 * status screen's policy text, starting and stopping the proxy service, local settings turned off
 * under remote control, the restore-defaults confirmation, and the replacement location coming
 * back from MapSelector.
 */
package com.cyvotix.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.preference.ListPreference;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** Opens the settings screen through the status screen's menu. */
    private static SettingsActivity open() {
        // A new status screen is built on every call, so each call also gives a new settings
        // activity, separate from any one already open.
        StatusActivity status = Host.launch(true).get();
        shadowOf(status).clickMenuItem(R.id.menu_item_settings);
        Intent intent = shadowOf(Host.app()).getNextStartedActivity();
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
    }

    /** Clicks the setting in the list, as a user does. */
    private static void click(SettingsActivity settings, String key) {
        ListView list = settings.getListView();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Items are compared by identity, which works because the root adapter holds the
            // Preference objects themselves.
            if (adapter.getItem(i) == settings.findPreference(key)) {
                // No row view is passed; the preference screen finds the clicked preference by
                // position alone. Host.idle then runs whatever the click posted.
                list.performItemClick(null, i, adapter.getItemId(i));
                Host.idle();
                return;
            }
        }
        // The click fails with the key as its message when no top-level row holds that preference.
        throw new AssertionError(key);
    }

    @Test
    public void privacyControlChangesThePolicyText() {
        SettingsActivity settings = open();
        click(settings, "privacyControl");
        // Item 2 is the list's third entry, and the next assert shows its stored value is MAX.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        Host.idle();
        assertEquals("MAX", Host.prefs().getString("privacyControl", null));
        // A new status screen reads the stored level at build time. MAX with the proxy off picks
        // the proxyOn_false variant of the policy text.
        StatusActivity status = Host.launch(true).get();
        assertEquals(status.getText(R.string.activity_status_policy_text_privacyControl_max_proxyOn_false),
                ((TextView) status.findViewById(R.id.activePolicies)).getText().toString());

        click(settings, "statusMessages");
        // The default passed in is true, so this passes only if false was really stored, not
        // because the key is missing.
        assertFalse(Host.prefs().getBoolean("statusMessages", true));
        assertFalse(Host.launch(true).get().statusMessagesEnabled);
    }

    @Test
    public void proxySettingStartsAndStopsTheService() {
        SettingsActivity settings = open();
        click(settings, "proxyOn");
        // The reverse default, false, likewise proves a stored true. Turning the proxy on must
        // start ProxyLocationService, and turning it off must stop it.
        assertTrue(Host.prefs().getBoolean("proxyOn", false));
        assertEquals(ProxyLocationService.class.getName(),
                shadowOf(Host.app()).getNextStartedService().getComponent().getClassName());
        click(settings, "proxyOn");
        assertFalse(Host.prefs().getBoolean("proxyOn", true));
        assertEquals(ProxyLocationService.class.getName(),
                shadowOf(Host.app()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void remoteControlDisablesTheLocalSettings() {
        SettingsActivity settings = open();
        click(settings, "remoteControl");
        assertTrue(Host.prefs().getBoolean("remoteControl", false));
        // Both local preferences are turned off on the screen that is already open, without a
        // rebuild.
        assertFalse(settings.primaryLocalPreference.isEnabled());
        assertFalse(settings.secondaryLocalPreference.isEnabled());

        // A newly built screen must also read the stored flag and start with the local preferences
        // off. The first screen is still live and is clicked again below.
        SettingsActivity reopened = open();
        assertFalse(reopened.primaryLocalPreference.isEnabled());

        click(settings, "remoteControl");
        assertTrue(settings.primaryLocalPreference.isEnabled());
        assertTrue(settings.secondaryLocalPreference.isEnabled());
    }

    @Test
    public void restoreDefaultsAsksThenResets() {
        SettingsActivity settings = open();
        // Values that differ from the defaults are seeded first, so that a reset can be told apart
        // from no change.
        Host.prefs().edit().putString("privacyControl", "MAX").putBoolean("statusMessages", false)
                .putBoolean("eula_1", true).commit();

        click(settings, "restoreDefaults");
        // The restore click shows a toast before its confirm dialog. Choosing the negative button
        // must leave the values untouched.
        assertEquals(settings.getString(R.string.activity_settings_restoreDefaults_toast),
                ShadowToast.getTextOfLatestToast());
        Host.click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
        assertEquals("MAX", Host.prefs().getString("privacyControl", null));

        click(settings, "restoreDefaults");
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        Host.click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        // After confirming, privacyControl is back to MED, statusMessages is true and eula_1 is
        // true. The ListPreference on the open screen shows MED without being reopened.
        assertEquals("MED", Host.prefs().getString("privacyControl", null));
        assertTrue(Host.prefs().getBoolean("statusMessages", false));
        assertTrue(Host.prefs().getBoolean("eula_1", false));
        assertEquals("MED", ((ListPreference) settings.findPreference("privacyControl")).getValue());
    }

    @Test
    public void replacementLocationOpensTheSelectorAndStoresTheChoice() {
        SettingsActivity settings = open();
        click(settings, "replacementLocation");
        // The row starts MapSelector for a result, and the request is read back to get the exact
        // intent to answer.
        IntentForResult request = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(MapSelector.class.getName(), request.intent.getComponent().getClassName());

        MapSelector selector = Robolectric.buildActivity(MapSelector.class, request.intent).setup().get();
        selector.getRealOverlay();
        // The selector's result intent is delivered to the settings screen as if MapSelector had
        // finished with RESULT_OK.
        shadowOf(settings).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(selector).getResultIntent());
        Location chosen = (Location) shadowOf(selector).getResultIntent().getExtras().get("com.cyvotix.android.LocationData");
        // The chosen Location arrives under the LocationData extra and is stored as its geo URI
        // string under spoofLocation.
        assertEquals(GeoUri.toGeoUri(chosen), Host.prefs().getString("spoofLocation", null));
    }
}

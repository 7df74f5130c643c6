/*
 * Robolectric tests that walk the app's secondary screens from the status screen's options menu:
 * the alerts list filled by the proxy service, the report of installed apps that ask for location,
 * and the share and about entries. Each test builds the status screen, clicks a menu item, takes
 * the intent that click started and builds the target activity from that intent. This way the menu
 * wiring is checked along with the screen itself. Fake packages are put into the shadow package
 * manager before the reports screen is built, so its background load sees them.
 */
package com.cyvotix.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /** Picks the item in the screen's menu and returns what it started. */
    private static Intent menu(android.app.Activity screen, int item) {
        // The click goes through the activity's own menu handling; getNextStartedActivity then
        // takes the oldest unread start off the queue, so each call uses up one intent and gives
        // null if the item started nothing.
        shadowOf(screen).clickMenuItem(item);
        return shadowOf(Host.app()).getNextStartedActivity();
    }

    private static void install(String name, String label, String permission) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.versionName = "1";
        // Every fake app asks for INTERNET plus the given permission, so only the second entry
        // decides whether the reports screen counts it.
        info.requestedPermissions = new String[] {Manifest.permission.INTERNET, permission};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        // A non-localized label lets the package manager return the label with no string resource
        // behind it.
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(Host.app().getPackageManager()).installPackage(info);
    }

    @Test
    public void alertsListWhatTheProxyRecordedAndClear() throws Exception {
        // Starting and then destroying the service is expected to leave exactly two alert rows,
        // newest first: stopped at position 0 and started at position 1.
        ServiceController<ProxyLocationService> service = Host.service();
        Thread.sleep(20);
        service.destroy();
        StatusActivity status = Host.launch(true).get();

        AlertsActivity alerts = Robolectric.buildActivity(AlertsActivity.class,
                menu(status, R.id.menu_item_alerts)).setup().get();
        ListAdapter list = alerts.getListAdapter();
        assertEquals(2, list.getCount());
        // The adapter's item is a Cursor already moved to that row, so the column is read straight
        // from it.
        Cursor newest = (Cursor) list.getItem(0);
        assertEquals(alerts.getString(R.string.service_alert_stopped),
                newest.getString(newest.getColumnIndex("description")));
        // Row 1 is checked through getView with no view to reuse, so the row layout is inflated
        // and its description binding is tested too.
        View row = list.getView(1, null, alerts.getListView());
        assertEquals(alerts.getString(R.string.service_alert_started),
                ((TextView) row.findViewById(R.id.activity_view_alerts_row_description)).getText().toString());

        // After Clear the adapter must be empty at once, with no idle or requery in between.
        Host.click(Host.withText(alerts.getWindow().getDecorView(), alerts.getText(R.string.activity_alerts_clear)));
        assertEquals(0, alerts.getListAdapter().getCount());
        assertEquals(PkgInfoView.class.getName(),
                menu(alerts, R.id.menu_item_reports).getComponent().getClassName());
    }

    @Test
    public void reportsListTheAppsThatRequestLocation() throws Exception {
        install("org.example.maps", "Maps", Manifest.permission.ACCESS_FINE_LOCATION);
        install("org.example.atlas", "atlas", Manifest.permission.ACCESS_COARSE_LOCATION);
        install("org.example.notes", "Notes", Manifest.permission.CAMERA);
        StatusActivity status = Host.launch(true).get();

        PkgInfoView reports = Robolectric.buildActivity(PkgInfoView.class,
                menu(status, R.id.menu_item_reports)).setup().get();
        // The app list loads in the background; this waits at most 100 rounds of 50 ms (about 5
        // s), calling Host.idle each round, and stops as soon as any row appears.
        for (int i = 0; i < 100 && reports.adapter.getCount() == 0; i++) {
            Thread.sleep(50);
            Host.idle();
        }
        assertFalse(reports.dialog.isShowing());
        // Three rows are expected: Maps (fine), atlas (coarse) and the app under test. Notes asks
        // only for CAMERA and is left out.
        assertEquals(3, reports.adapter.getCount());
        // Labels are expected in case-insensitive order. A plain string compare would put
        // lowercase atlas after Maps, because capitals sort first.
        String[] labels = {"atlas", "CyvoTix", "Maps"};
        int[] permissions = {R.string.activity_reports_applist_row_permissions_coarse,
                R.string.activity_reports_applist_row_permissions_coarse_fine,
                R.string.activity_reports_applist_row_permissions_fine};
        for (int i = 0; i < 3; i++) {
            View row = reports.adapter.getView(i, null, reports.getListView());
            assertEquals("Name: " + labels[i], ((TextView) row.findViewById(
                    R.id.activity_view_reports_listrow_toptext)).getText().toString());
            assertEquals("Permissions: " + reports.getString(permissions[i]), ((TextView) row.findViewById(
                    R.id.activity_view_reports_listrow_bottomtext)).getText().toString());
            assertNotNull(reports.adapter.getItem(i).getIcon());
        }
        // The title text counts the listed apps, here 3.
        assertEquals("3 apps request location", ((TextView) reports.findViewById(
                R.id.activity_view_reports_applist_title)).getText().toString());
    }

    @Test
    public void shareAndAbout() {
        StatusActivity status = Host.launch(true).get();
        Intent chooser = menu(status, R.id.menu_item_share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share item starts a chooser, and the ACTION_SEND intent that carries the text is
        // wrapped inside it as EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(status.getText(R.string.share_intent_plaintext_content).toString(),
                share.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());

        // About starts no activity; it shows an AlertDialog, which is read back as the latest
        // dialog shown.
        shadowOf(status).clickMenuItem(R.id.menu_item_about);
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("About CyvoTix", shadowOf(about).getTitle().toString());
        // The dialog's view is a single TextView that holds the version line first and then the
        // about text.
        String text = ((TextView) shadowOf(about).getView()).getText().toString();
        assertTrue(text, text.startsWith("Version 1.0"));
        assertTrue(text.contains(status.getString(R.string.dialog_about_content)));
    }
}

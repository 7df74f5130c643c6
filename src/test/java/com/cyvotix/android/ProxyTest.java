/*
 * Tests the proxy end to end under Robolectric. The status screen's switch starts, binds and stops
 * the service. The service's loops feed the gps and network test providers according to privacy
 * mode. The status screen follows fixes, provider changes, the zoom buttons and the mock location
 * setting. The service's loops run on real threads, so the tests poll the location manager with
 * sleeps and drain main-thread effects with Host.idle.
 */
package com.cyvotix.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.android.maps.GeoPoint;

@RunWith(RobolectricTestRunner.class)
public class ProxyTest {

    private ServiceController<ProxyLocationService> service;

    @After
    public void stopService() {
        if (service != null) {
            service.destroy();
        }
    }

    private static Location waitForFix(String provider, long newerThan) throws InterruptedException {
        // Polls up to 100 times at 100 ms, about ten seconds, for a fix strictly newer than
        // newerThan, and returns null if none arrives.
        for (int i = 0; i < 100; i++) {
            Location fix = Host.locationManager().getLastKnownLocation(provider);
            if (fix != null && fix.getTime() > newerThan) {
                return fix;
            }
            Thread.sleep(100);
        }
        return null;
    }

    @Test
    public void switchTurnsTheProxyOnAndOff() throws Exception {
        StatusActivity activity = Host.launch(true).get();
        service = Host.service();
        ImageView proxySwitch = activity.findViewById(R.id.activity_status_proxy_switch);
        TextView policy = activity.findViewById(R.id.activePolicies);

        proxySwitch.performClick();
        // Runs the bind and the toast that the click queued.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Host.prefs().getBoolean("proxyOn", false));
        Intent started = shadowOf(Host.app()).getNextStartedService();
        assertEquals(ProxyLocationService.class.getName(), started.getComponent().getClassName());
        // Host.service registered this service's binder, so the screen's bind yields this very
        // instance.
        assertSame(service.get(), activity.proxyService);
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.activity_status_toast_connected_to_service)));
        assertEquals(R.drawable.ic_launcher_cyvotix, shadowOf(proxySwitch.getDrawable()).getCreatedFromResId());
        assertEquals(activity.getText(R.string.activity_status_policy_text_privacyControl_med_proxyOn_true),
                policy.getText().toString());
        // the running proxy's fix reaches the status screen
        Location fix = waitForFix(LocationManager.GPS_PROVIDER, 0);
        Host.idle();
        assertEquals(Location.convert(fix.getLatitude(), Location.FORMAT_DEGREES) + ", "
                + Location.convert(fix.getLongitude(), Location.FORMAT_DEGREES), activity.lastGpsLocation.getText().toString());

        // The preference and the stop request take effect at once, while the unbind shows only
        // after the idle below.
        proxySwitch.performClick();
        assertFalse(Host.prefs().getBoolean("proxyOn", true));
        Intent stopped = shadowOf(Host.app()).getNextStoppedService();
        assertEquals(ProxyLocationService.class.getName(), stopped.getComponent().getClassName());
        Host.idle();
        assertNull(activity.proxyService);
        assertEquals(R.drawable.ic_launcher_placemark, shadowOf(proxySwitch.getDrawable()).getCreatedFromResId());
        assertEquals(activity.getText(R.string.activity_status_policy_text_privacyControl_med_proxyOn_false),
                policy.getText().toString());
        // every location source is off: the dialog offers to turn them on
        AlertDialog sources = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.setup_gps_location_on_text), shadowOf(sources).getMessage().toString());
        Host.click(sources.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", shadowOf(Host.app()).getNextStartedActivity().getAction());
    }

    @Test
    public void serviceFeedsTheTestProvidersByMode() throws Exception {
        Host.launch(true);
        Host.prefs().edit().putString("spoofLocation", "geo:48.8566,2.3522;u=7").commit();
        // One millisecond earlier, so a fix stamped in the same millisecond as the start still
        // counts as newer.
        long start = System.currentTimeMillis() - 1;
        service = Host.service();

        // MED: the saved location, on both providers
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location fix = waitForFix(provider, start);
            assertNotNull(provider, fix);
            assertEquals(48.8566, fix.getLatitude(), 1e-9);
            assertEquals(2.3522, fix.getLongitude(), 1e-9);
            // u=7 in the saved URI becomes the accuracy of every fix.
            assertEquals(7f, fix.getAccuracy(), 0f);
        }

        // MAX, re-read on the next cycle: points within moveRadius (10 m) of it
        Host.prefs().edit().putString("privacyControl", "MAX").putString("moveRadius", "B").commit();
        // The newest fix so far; the MAX fixes must come after it.
        long med = Host.locationManager().getLastKnownLocation(LocationManager.GPS_PROVIDER).getTime();
        Location fix = waitForFix(LocationManager.GPS_PROVIDER, med);
        // An exact match with the saved point can only be a MED fix, stamped after the change
        // because its cycle had begun before it; the fix after that must be MAX.
        if (fix.getLatitude() == 48.8566 && fix.getLongitude() == 2.3522) {
            // a MED cycle was under way
            fix = waitForFix(LocationManager.GPS_PROVIDER, fix.getTime());
        }
        float[] distance = new float[1];
        Location.distanceBetween(48.8566, 2.3522, fix.getLatitude(), fix.getLongitude(), distance);
        // Half a metre over the 10 m radius is allowed as slack, and a distance above 0 shows the
        // point did move.
        assertTrue("moved " + distance[0] + " m", distance[0] <= 10.5f);
        assertTrue(distance[0] > 0f);

        // MIN: the test provider is turned off and gets nothing more
        Host.prefs().edit().putString("privacyControl", "MIN").commit();
        // Waits up to ten seconds for the loop to turn the provider off.
        for (int i = 0; i < 100 && Host.locationManager().isProviderEnabled(LocationManager.GPS_PROVIDER); i++) {
            Thread.sleep(100);
        }
        assertFalse(Host.locationManager().isProviderEnabled(LocationManager.GPS_PROVIDER));
        long last = Host.locationManager().getLastKnownLocation(LocationManager.GPS_PROVIDER).getTime();
        // After the last fix, nothing newer arrives within ten seconds.
        assertNull(waitForFix(LocationManager.GPS_PROVIDER, last));

        // back to MED: the test provider is turned on again and gets the saved location
        Host.prefs().edit().putString("privacyControl", "MED").commit();
        assertNotNull(waitForFix(LocationManager.GPS_PROVIDER, last));
        assertTrue(Host.locationManager().isProviderEnabled(LocationManager.GPS_PROVIDER));
    }

    private static Location fix(String provider, double lat, double lon) {
        Location location = new Location(provider);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setAccuracy(20f);
        location.setTime(System.currentTimeMillis());
        // Time, elapsed time and accuracy are all set, because a test location without them counts
        // as incomplete and is turned down.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    @Test
    public void statusScreenFollowsEachFix() {
        ActivityController<StatusActivity> controller = Host.launch(true);
        StatusActivity activity = controller.get();
        LocationManager manager = Host.locationManager();
        // Goes through the proxied manager from Host.testProviders, so the shadow delivers the
        // fixes; idle then passes them to the screen's listeners.
        manager.setTestProviderLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER, 40.0, -74.0));
        manager.setTestProviderLocation(LocationManager.NETWORK_PROVIDER, fix(LocationManager.NETWORK_PROVIDER, 40.02, -74.04));
        Host.idle();

        assertEquals("40, -74", activity.lastGpsLocation.getText().toString());
        assertEquals("40.02, -74.04", activity.lastNetLocation.getText().toString());
        assertEquals(8, activity.lastGpsFixTime.getText().length());
        assertEquals(40000000, activity.gpsOverlay.getCenter().getLatitudeE6());
        assertEquals(-74040000, activity.networkOverlay.getCenter().getLongitudeE6());
        // zoomed to fit both, centred between them
        GeoPoint center = activity.mapView.getMapCenter();
        // The centre is the midpoint of the two fixes: (40.0 + 40.02) / 2 = 40.01 and (-74.0 -
        // 74.04) / 2 = -74.02, which are 40010000 and -74020000 in microdegrees.
        assertEquals(40010000, center.getLatitudeE6());
        assertEquals(-74020000, center.getLongitudeE6());
        assertTrue(activity.mapView.getZoomLevel() > 2);

        // a tap on the GPS dot shows its dialog
        Point dot = activity.mapView.getProjection().toPixels(activity.gpsOverlay.getCenter(), null);
        long now = SystemClock.uptimeMillis();
        activity.mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, dot.x, dot.y, 0));
        activity.mapView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, dot.x, dot.y, 0));
        assertEquals("Location", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // back on the screen, the dot starts from the provider's last fix
        controller.pause().resume();
        // After pause and resume the overlay is set again from the provider's last known fix.
        assertEquals(40000000, activity.gpsOverlay.getCenter().getLatitudeE6());
    }

    @Test
    public void providerToastsFollowTheStatusMessagesSetting() {
        ActivityController<StatusActivity> first = Host.launch(true);
        StatusActivity activity = first.get();
        shadowOf(Host.locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        shadowOf(Host.locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // Turning the network provider off and on makes the screen toast that it is enabled and
        // wait for a new fix.
        Host.idle();
        assertEquals("NETWORK enabled", ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.activity_status_net_location_text_waiting),
                activity.lastNetLocation.getText().toString());

        // a provider turned off while shown: leaving the screen still ends its updates
        shadowOf(Host.locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        first.pause();
        assertTrue(shadowOf(Host.locationManager()).getLocationRequests(LocationManager.NETWORK_PROVIDER).isEmpty());

        first.stop().destroy();
        // Cleared so that the latest toast can only come from the next launch.
        ShadowToast.reset();
        Host.prefs().edit().putBoolean("statusMessages", false).commit();
        activity = Host.launch(true).get();
        shadowOf(Host.locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(Host.locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Host.idle();
        // With statusMessages off the same change makes no toast, but the screen still waits for a
        // fix.
        assertNotEquals("GPS enabled", ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.activity_status_gps_location_text_waiting),
                activity.lastGpsLocation.getText().toString());
    }

    @Test
    public void zoomButtonsAndPolicyTap() {
        StatusActivity activity = Host.launch(true).get();
        LocationManager manager = Host.locationManager();
        manager.setTestProviderLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER, 10.0, 20.0));
        manager.setTestProviderLocation(LocationManager.NETWORK_PROVIDER, fix(LocationManager.NETWORK_PROVIDER, 10.5, 21.0));
        Host.idle();

        activity.onClickZoomNet(null);
        // The network button centres on the network fix, 10.5 degrees, at zoom 12.
        assertEquals(10500000, activity.mapView.getMapCenter().getLatitudeE6());
        assertEquals(12, activity.mapView.getZoomLevel());
        activity.onClickZoomGps(null);
        assertEquals(20000000, activity.mapView.getMapCenter().getLongitudeE6());
        activity.onClickZoomAll(null);
        // Zoom all centres between the fixes: (10.0 + 10.5) / 2 = 10.25, which is 10250000.
        assertEquals(10250000, activity.mapView.getMapCenter().getLatitudeE6());
        activity.onClickZoomNet(null);
        activity.onClickZoomProxy(null);
        // After the network zoom, the proxy button brings the centre back to longitude 20, the gps
        // fix's.
        assertEquals(20000000, activity.mapView.getMapCenter().getLongitudeE6());

        TextView policy = activity.findViewById(R.id.activePolicies);
        policy.performClick();
        policy.performClick();
        // Two taps leave the policy text on one line, and a third tap expands it again.
        assertEquals(1, policy.getMaxLines());
        policy.performClick();
        assertTrue(policy.getMaxLines() > 1);
    }

    @Test
    public void mockLocationsOffStopsTheProxy() {
        StatusActivity activity = Host.launch(true).get();
        service = Host.service();
        Host.click(activity.findViewById(R.id.activity_status_proxy_switch));
        // Cleared so that the next started activity can only come from the setting change.
        shadowOf(Host.app()).clearNextStartedActivities();

        Settings.Secure.putString(Host.app().getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION, "0");
        // The change is announced explicitly so the service's observer hears it, and idle runs the
        // observer on the main looper.
        Host.app().getContentResolver().notifyChange(
                Settings.Secure.getUriFor(Settings.Secure.ALLOW_MOCK_LOCATION), null);
        Host.idle();

        assertFalse(Host.prefs().getBoolean("proxyOn", true));
        assertEquals(ProxyLocationService.class.getName(),
                shadowOf(Host.app()).getNextStoppedService().getComponent().getClassName());
        Intent status = shadowOf(Host.app()).getNextStartedActivity();
        // The proxy is turned off and stopped, and the status screen is started again.
        assertEquals(StatusActivity.class.getName(), status.getComponent().getClassName());
    }

    @Test
    public void mockLocationDialogOpensDeveloperSettingsOrQuits() {
        StatusActivity activity = Host.launch(false).get();
        // Several dialogs can be up at launch, so the one with the mock location message is
        // searched for, with the latest dialog as the fallback.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (activity.getString(R.string.setup_mock_location_required_text)
                    .equals(shadowOf((AlertDialog) shown).getMessage().toString())) {
                dialog = (AlertDialog) shown;
            }
        }
        Host.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("com.android.settings.APPLICATION_DEVELOPMENT_SETTINGS",
                shadowOf(Host.app()).getNextStartedActivity().getAction());
        // Opening developer settings keeps the screen open, while quitting finishes it.
        assertFalse(activity.isFinishing());
        Host.click(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(activity.isFinishing());
    }
}

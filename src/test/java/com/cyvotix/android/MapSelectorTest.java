/*
 * Tests the map selector as reached from the status screen. It is opened for a result with request
 * code 243. Panning and selecting moves a new centre into spoofLocation. The tests also cover
 * switching satellite mode and leaving by back without any change.
 */
package com.cyvotix.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.location.Location;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import com.google.android.maps.GeoPoint;

@RunWith(RobolectricTestRunner.class)
public class MapSelectorTest {

    /**
     * Checks the request, then builds the selector from the very intent the status screen sent.
     */
    private static MapSelector open(IntentForResult request) {
        assertEquals(MapSelector.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(243, request.requestCode);
        return Robolectric.buildActivity(MapSelector.class, request.intent).setup().get();
    }

    /**
     * A horizontal drag at a fixed y of 100: down, a midpoint move, the end move and up, 10 ms
     * apart, so latitude stays put.
     */
    private static void drag(MapSelector selector, float fromX, float toX) {
        long now = SystemClock.uptimeMillis();
        float y = 100;
        selector.mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, y, 0));
        selector.mapView.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
        selector.mapView.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, toX, y, 0));
        selector.mapView.dispatchTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_UP, toX, y, 0));
    }

    @Test
    public void panAndSelectSavesTheNewCentre() {
        // geo:10,20 centres the selector on 10 and 20 degrees, which are 10000000 and 20000000 in
        // microdegrees.
        Host.prefs().edit().putString("spoofLocation", "geo:10,20").commit();
        StatusActivity status = Host.launch(true).get();
        Host.click(Host.withText(status.getWindow().getDecorView(),
                status.getText(R.string.activity_status_button_set_replacement)));
        IntentForResult request = shadowOf(status).getNextStartedActivityForResult();
        MapSelector selector = open(request);
        assertEquals(10000000, selector.mapView.getMapCenter().getLatitudeE6());
        assertEquals(20000000, selector.mapView.getMapCenter().getLongitudeE6());

        // Dragging from x 200 to x 100 pulls the map left and brings ground to the east into the
        // middle, so the centre's longitude grows.
        drag(selector, 200, 100);
        GeoPoint center = selector.mapView.getMapCenter();
        assertTrue(center.getLongitudeE6() > 20000000);
        assertEquals(10000000, center.getLatitudeE6());

        Host.click(Host.withText(selector.getWindow().getDecorView(), "Select"));
        assertTrue(selector.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());
        // Hands the selector's result back to the status screen, which stores it; the saved values
        // equal the centre divided by 1E6.
        shadowOf(status).receiveResult(request.intent, shadowOf(selector).getResultCode(),
                shadowOf(selector).getResultIntent());
        Location saved = GeoUri.parse(Host.prefs().getString("spoofLocation", null));
        assertEquals(center.getLatitudeE6() / 1E6, saved.getLatitude(), 1e-9);
        assertEquals(center.getLongitudeE6() / 1E6, saved.getLongitude(), 1e-9);
    }

    @Test
    public void satelliteToggleSwitchesTheMapMode() {
        StatusActivity status = Host.launch(true).get();
        // The search key opens the selector as well.
        status.onSearchRequested();
        MapSelector selector = open(shadowOf(status).getNextStartedActivityForResult());
        assertFalse(selector.mapView.isSatellite());
        // The toggle first reads Map; tapping it turns satellite on and relabels it Satellite.
        Host.click(Host.withText(selector.getWindow().getDecorView(), "Map"));
        assertTrue(selector.mapView.isSatellite());
        Host.click(Host.withText(selector.getWindow().getDecorView(), "Satellite"));
        assertFalse(selector.mapView.isSatellite());
    }

    @Test
    public void backChangesNothing() {
        Host.prefs().edit().putString("spoofLocation", "geo:10,20").commit();
        StatusActivity status = Host.launch(true).get();
        status.onSearchRequested();
        IntentForResult request = shadowOf(status).getNextStartedActivityForResult();
        MapSelector selector = open(request);
        drag(selector, 200, 100);
        // Back sets no RESULT_OK, so the stored geo:10,20 stays.
        selector.onBackPressed();
        assertTrue(selector.isFinishing());
        shadowOf(status).receiveResult(request.intent, shadowOf(selector).getResultCode(),
                shadowOf(selector).getResultIntent());
        assertEquals("geo:10,20", Host.prefs().getString("spoofLocation", null));
    }
}

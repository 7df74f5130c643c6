package com.cyvotix.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.google.android.maps.Projection;

import java.util.ArrayList;
import java.util.List;

/**************************************************************************
 * Listens to location updates from Android's Location Manager and draws
 * a dot with an accuracy circle surrounding the current location on the
 * MapView.
***************************************************************************/
public final class LocationOverlay extends ItemizedOverlay
    implements LocationListener {

    // The master list of map locations / info tags.
    private final List items = new ArrayList();

    // Context used to show dialogs
    private Context context;

    // The Android Location Manager, used to get/locate our location
    private LocationManager locationManager;

    // Drawable to show at the current location
    private Drawable marker;

    // Update interval in ms (5 sec)
    private long updateIntervalMs = 5000;

    // Screen point on the west edge of the accuracy circle
    private Point edgePoint;

    // Screen point of the current location
    private Point centerPoint;

    // The paint object to use for drawing things
    private Paint paint;

    // The drawable to draw here, and its size-related fields needed to compute
    // its drawing position
    private Drawable markerDrawable;

    // Size of the marker drawable
    private int markerWidth, markerHeight;

    // If we think we know where the user is, here it is. We keep the
    // Location because it includes accuracy, timing, speed, etc.
    private Location lastLocation;

    // And we also want the kind of point so we can draw using the MapView
    private GeoPoint center;

    // The pending update that will happen when we do get a location (e.g.,
    // a <code>Runnable</code> to update the MapController).
    private Runnable pendingUpdate = null;

    // Used for pending update logic.
    private boolean hasLocation = false;

    /**
     * boundCenter centres the default marker on its point. populate() must run before the first
     * draw or tap. The context must be an Activity for the debuggable check.
     */
    public LocationOverlay(Drawable marker, Context context) {
        super(ItemizedOverlay.boundCenter(marker));

        this.marker = marker;
        this.context = context;
        
        // Create an instance of the location manager
        this.locationManager = (LocationManager) context.getSystemService(
            Context.LOCATION_SERVICE);

        // Populate the overlay items
        populate();

        // Check if debug mode is enabled
        if(Utils.isDebuggable((Activity) this.context)) {
            this.updateIntervalMs = 5000;
        }
    }

    /**************************************************************************
     * Converts Location to GeoPoint object.
    **************************************************************************/
    private static GeoPoint toGeoPoint(Location loc) {
        // Microdegrees, truncated toward zero. Unlike Utils.toGeoPoint, a null argument is not
        // handled.
        int lat = (int) (loc.getLatitude() * 1E6);
        int lon = (int) (loc.getLongitude() * 1E6);
        return new GeoPoint(lat, lon);
    }

    /**************************************************************************
     * Call this to stop actually listening to updates...
    **************************************************************************/
    public void stopLocationUpdates() {
        // Removes the registration made in startLocationUpdates, where this overlay is the
        // listener.
        this.locationManager.removeUpdates(this);
    }

    /**************************************************************************
     * Sets the drawable shown at the current location.
    **************************************************************************/
    public void setMarkerDrawable(Drawable marker) {
        // Takes effect on the next draw and the next location update.
        this.marker = marker;
    }

    /**************************************************************************
     * Call this to start geolocation updating.
    **************************************************************************/
    public void startLocationUpdates(String provider) {
        // Updates arrive at most every updateIntervalMs and only after 25 m of movement. Callbacks
        // come on the calling thread's Looper, so call this from a Looper thread.
        this.locationManager.requestLocationUpdates(provider,
            this.updateIntervalMs, 25F, this);
        
        // lastLocation is non-null after this method, so a later runWhenLocated runs its Runnable
        // at once.
        Location location = this.locationManager.getLastKnownLocation(provider);
 
        // Default location
        double[] coords = {37.7749295, -122.4194155};

        // Start from the last known location if any, else from the default location
        if (location != null) {
             this.lastLocation = location;
             this.center = toGeoPoint(lastLocation);
        } else {
            location = new Location(provider);
            location.setLatitude(coords[0]);
            location.setLongitude(coords[1]);
            this.lastLocation = location;
            this.center = toGeoPoint(lastLocation);
        }
    }
    /**************************************************************************
     * Iff we have a location, run this Runnable now.
     * Otherwise, run it when we first get a location.
    **************************************************************************/
    public boolean runWhenLocated(Runnable doAfterUpdate)  {
        // Only one pending Runnable is kept, and a later call replaces it.
        if (this.lastLocation != null) {
            // we're there, just do it!
            doAfterUpdate.run();
            return true;
        } else {
            // remember it for later
            this.pendingUpdate = doAfterUpdate;
            return false;
        }
    }

    /**************************************************************************
     * If we have a location, return a GeoPoint representing it.
     * @return location (if known) otherwise <code>null</code>
    **************************************************************************/
    public GeoPoint getCenter() {
        // Null until startLocationUpdates, draw or a location update has set it.
        return this.center;
    }

    /**************************************************************************
     * Returns the overlay item at the given index.
    **************************************************************************/
    protected OverlayItem createItem(int i) {
        // i comes from ItemizedOverlay and lies within 0 to size() - 1.
        return (OverlayItem) items.get(i);
    }

    /**************************************************************************
     * Overrides the draw method and draws a dot where the user's location is
     * plus a circle that indicates the accuracy of the location.
    **************************************************************************/
    @Override
    public void draw(final Canvas canvas, final MapView mapv, 
        final boolean shadow) {

        // Fall back to the default location if none is known yet
        Location loc = this.lastLocation;
        // The fallback has no accuracy, so its accuracy is 0 and the circle below has radius 0.
        if (loc == null) {
            loc = new Location(LocationManager.GPS_PROVIDER);
            loc.setLatitude(37.7749295);
            loc.setLongitude(-122.4194155);
            this.lastLocation = loc;
            this.center = toGeoPoint(lastLocation);
        }

        // Create a new paint object
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setStrokeWidth(2);

        // By default the drawable passed into the constructor
        this.markerDrawable = this.marker;

        // Get its size
        this.markerWidth = this.markerDrawable.getIntrinsicWidth();
        this.markerHeight = this.markerDrawable.getIntrinsicHeight();

        // Screen point of the location
        this.centerPoint = new Point();

        // Screen point on the edge of the accuracy circle
        this.edgePoint = new Point();    

        // Get the screen projection of the dot
        Projection proj = mapv.getProjection();

        // Coordinates of the location
        double lat = loc.getLatitude();
        double lng = loc.getLongitude();
        
        // Accuracy of the location in meters
        float accuracy = loc.getAccuracy();

        /**********************************************************************
         * Work out the radius of the accuracy circle in pixels from the
         * length of one degree of longitude at this latitude.
        **********************************************************************/
        float[] result = new float[1];
        // Metres per degree of longitude at this latitude. At 37.77° it is about 88 km, so 100 m
        // of accuracy is about 0.00114° west.
        Location.distanceBetween(lat, lng, lat, lng + 1.0, result);
        float longitudeLineDistance = result[0];
        GeoPoint leftGeo = new GeoPoint(
            (int) (lat * 1000000),
            (int) ((lng - (accuracy / longitudeLineDistance)) * 1000000));
        
        // Create an "accuracy circle" around the dot
        proj.toPixels(leftGeo, this.edgePoint);
        proj.toPixels(this.center, this.centerPoint);
        // Horizontal pixel span of the accuracy. It is 0 when accuracy is 0.
        int radius = this.centerPoint.x - this.edgePoint.x;

        float centerX = this.centerPoint.x;
        float centerY = this.centerPoint.y;

        // Draw a filled circle with a blue line around it that indicates the accuracy of the location
        this.paint.setColor(0xff6666ff);
        this.paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(centerX, centerY, radius, this.paint);
        this.paint.setColor(0x186666ff);
        this.paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(centerX, centerY, radius, this.paint);

        // Draw the marker in the middle of the accuracy circle
        this.markerDrawable.setBounds((int) centerX - (this.markerWidth / 2),
            (int) centerY - (this.markerHeight / 2),
            (int) centerX + (this.markerWidth / 2),
            (int) centerY + (this.markerHeight / 2));
        // Integer halving drops a pixel from odd-sized markers.
        markerDrawable.draw(canvas);
    }

    // -------------------------------------------------------------------------
    // Start Methods that Implement the LocationListener Interface Class.
    // -------------------------------------------------------------------------

    /**************************************************************************
     * Overrides onLocationChanged. When called, runs any pending update and
     * sets the location and the title of the dot.
    **************************************************************************/
    @Override
    public void onLocationChanged(Location loc) {

        // hasLocation is never set in this class. The pending update runs on the first location
        // only, before lastLocation is set; later updates find lastLocation set and skip it.
        if (!this.hasLocation) {
            // Run any pending update.
            if (this.lastLocation == null) {
                if (this.pendingUpdate != null) {
                    pendingUpdate.run();
                }
            }
        }

        // Set the title for the dot
        OverlayItem item;
        // Replace the single item with one at the new fix, then populate() so ItemizedOverlay
        // refreshes its cached items.
        this.lastLocation = loc;
        this.center = toGeoPoint(lastLocation);
        item = new OverlayItem(center, "Location", null);
        item.setMarker(this.marker);

        this.items.clear();
        this.items.add(item);
        populate();
    }

    /**
     * Provider and status changes are ignored, and drawing relies only on the last fix.
     */
    @Override
    public void onProviderDisabled(String provider) {}

    @Override
    public void onProviderEnabled(String provider) {}

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {}

    /**************************************************************************
     * Handles the tap event. When a user taps the dot it shows a dialog with
     * the item's title and snippet.
    **************************************************************************/
    @Override
    protected boolean onTap(int index) {

        // Shows the item's title and snippet in a dialog, then returns true to consume the tap.
        boolean handled = false;
        OverlayItem item = (OverlayItem) items.get(index);

        if (item != null) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(context);
            dialog.setTitle(item.getTitle());
            dialog.setMessage(item.getSnippet());
            dialog.show();
            handled = true;
        }
        return handled;
    }

    /**************************************************************************
     * Number of overlay items.
    **************************************************************************/
    @Override
    public int size() {
        // 0 until the first location update, then 1.
        return this.items.size();
    }
}

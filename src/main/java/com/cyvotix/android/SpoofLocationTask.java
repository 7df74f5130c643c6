package com.cyvotix.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.google.android.maps.GeoPoint;

import java.util.Random;

/**************************************************************************
 * Background task that feeds spoofed locations to a location test provider
 * according to the privacy control mode stored in the preferences.
***************************************************************************/
public final class SpoofLocationTask extends AsyncTask {

    /**
     * Simple class name, kept as a log tag; none of the methods here read it.
     */
    private final String tag = this.getClass().getSimpleName();
    
    private Context context;
    private LocationManager locationManager;
    private String provider;
    private Random random;
    private SharedPreferences prefs;
    private String spoofLocation;
    private String moveRadiusCode;
    private int radiusMeters;
    private double latitude;
    private double longitude;
    private float accuracy;
    private int updateIntervalMs;
    
    /**
     * Divisor that turns offsetDistance into the angular distance used by the spherical formula
     * below.
     */
    private final double earthRadiusKm = 6371;
    private double offsetDistance;
    private double offsetBearing;

    /**
     * Loop condition. It starts true and this class never clears it, so the loop ends only by
     * interrupt or cancellation. Each pass re-reads "privacyControl", which defaults to "MED", so
     * a mode change takes effect on the next cycle.
     */
    private boolean running = true;
    
    public SpoofLocationTask(LocationManager locationManager, String provider,
        Context context) {
        
        // Defaults used until a saved spoof location is read. They also seed the preference on
        // first run.
        latitude = 37.7749295;
        longitude = -122.4194155;
        accuracy = 5.0f;
        updateIntervalMs = 2000;
        radiusMeters = 100;
        
        this.locationManager = locationManager;
        this.provider = provider;
        this.context = context;
        // Seeded from wall-clock time, so each task instance draws a different sequence of
        // offsets.
        this.random = new Random(System.currentTimeMillis());
        
        /**********************************************************************
         * Read app settings from the "default" preferences file..
        **********************************************************************/
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this.context);

        // Get the user's spoofed location from the prefs file..
        this.spoofLocation = this.prefs.getString("spoofLocation", null);
        
        // If the spoof location has never been set before, make a fake one.. 
        if(spoofLocation == null) {  
            // First run only: store the default coordinates as a geo URI. After this, reads of
            // "spoofLocation" return null only if the preference is cleared.
            Location location = new Location(this.provider);
            location.setLatitude(this.latitude);
            location.setLongitude(this.longitude);
            location.setAccuracy(this.accuracy);
            SharedPreferences.Editor editor = this.prefs.edit();
            editor.putString("spoofLocation", GeoUri.toGeoUri(location));
	        // commit() writes synchronously, so the value is stored before the loop first reads
	        // it.
	        editor.commit();
        } 
    }

    /**************************************************************************
     * Spoofed location mode:
     * MIN: Disables the spoofed location test provider.
     * MED: Provides a static spoofed location.
     * MAX: Picks a random location within a given radius of the spoofed
     * location.
    **************************************************************************/
    private Void spoofLoop() {

        // Thread loop that runs until the task is cancelled.
        while (this.running) {

            /*******************************************************************
             * Minimum mode:
            *******************************************************************/
            if (this.prefs.getString("privacyControl", "MED")
                .contentEquals("MIN")) {

                // Set the update interval to 5 secs
                this.updateIntervalMs = 5000;

                // Disables the spoofed provider if it exists
                if (this.locationManager.getProvider(this.provider) != null) {
                    // Mark the provider unavailable, then disable it. An IllegalArgumentException,
                    // for example when no test provider has this name, is logged and the loop
                    // carries on.
                    try {
                        this.locationManager.setTestProviderStatus(
                            this.provider,
                            LocationProvider.TEMPORARILY_UNAVAILABLE,
                            null,
                            System.currentTimeMillis());
                        this.locationManager
                            .setTestProviderEnabled(this.provider, false);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
            } /* end if MIN */

            /*******************************************************************
             * Medium mode:
             * Save / update the test provider in the location manager
            *******************************************************************/
            if (this.prefs.getString("privacyControl", "MED")
                .contentEquals("MED")) {

                // Set the update interval to 5 secs
                this.updateIntervalMs = 5000;

                // Set up mock location test provider in the location manager
                String testProvider = this.provider;
        
                // Get the medium location from a URI in the preferences file
                this.spoofLocation = this.prefs.getString("spoofLocation", null);
        
                // If a spoof location is saved, use that data instead
                // of the defaults.
                if(this.spoofLocation != null) {  
                    // The saved URI overrides the defaults, including accuracy. It is re-read
                    // every cycle, so a newly chosen location is published within one interval.
                    Location location = GeoUri.parse(this.spoofLocation);
                    this.latitude = location.getLatitude();
                    this.longitude = location.getLongitude();
                    this.accuracy = location.getAccuracy();
                }
            
                // Create a test location object
                Location location = new Location(testProvider);
                location.setLatitude(this.latitude);
                location.setLongitude(this.longitude);
                location.setAccuracy(this.accuracy);
                location.setTime(System.currentTimeMillis());
                location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());

                // Try to tell the location manager to use the test location
                try {
                    // The time is stamped just before publishing. On failure the exception is
                    // logged and the same step is retried next cycle. A provider that MIN mode
                    // disabled is enabled and made available again first.
                    if (!this.locationManager.isProviderEnabled(testProvider)) {
                        this.locationManager.setTestProviderEnabled(testProvider, true);
                        this.locationManager.setTestProviderStatus(testProvider,
                            LocationProvider.AVAILABLE, null, System.currentTimeMillis());
                    }
                    this.locationManager.setTestProviderLocation(testProvider,
                        location);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            } /* end if MED */

            /*******************************************************************
             * Max mode:
            *******************************************************************/
            if (this.prefs.getString("privacyControl", "MED")
                .contentEquals("MAX")) {

                // Set the update interval to 5 secs
                this.updateIntervalMs = 5000;

                // Set up mock location test provider in the location manager
                String testProvider = this.provider;
                
                // Get the medium location from a URI in the preferences file
                this.spoofLocation = this.prefs.getString("spoofLocation", null);
                
                // Move radius (A, B, C, D, E)
                this.moveRadiusCode = this.prefs.getString("moveRadius", null);
                // Codes A to E map to 1, 10, 100, 1000 and 10000. A missing or unknown code keeps
                // the previous radius, which starts at 100.
                if (this.moveRadiusCode != null) {
                    if (this.moveRadiusCode.contentEquals("A")) {
                        this.radiusMeters = 1;
                    } else if (this.moveRadiusCode.contentEquals("B")) {
                        this.radiusMeters = 10;
                    } else if (this.moveRadiusCode.contentEquals("C")) {
                        this.radiusMeters = 100;
                    } else if (this.moveRadiusCode.contentEquals("D")) {
                        this.radiusMeters = 1000;
                    } else if (this.moveRadiusCode.contentEquals("E")) {
                        this.radiusMeters = 10000;
                    }
                }

                // Calculate the offsets for this location sample
                this.offsetDistance = this.random.nextDouble() * this.radiusMeters / 1000.0;
                // Distance is uniform in [0, radius) and bearing uniform in [0, 360) degrees.
                // Uniform distance places more samples near the centre than near the edge.
                this.offsetBearing = this.random.nextDouble() * 360;
        
                // If a spoof location is saved, use that data instead
                // of the defaults.
                if(this.spoofLocation != null) {  
                    // The offset applies only when a location is saved. Otherwise the previous
                    // coordinates are sent again unchanged.
                    Location location = GeoUri.parse(this.spoofLocation);
            
                    // New latitude and longitude in degrees
                    double latitude = location.getLatitude();
                    double longitude = location.getLongitude();

                    // Convert this location to radians
                    latitude = Math.toRadians(latitude);
                    longitude = Math.toRadians(longitude);
                    // Destination-point formula on a sphere. With bearing 0, latitude2 equals
                    // latitude plus the angular distance and the longitude is unchanged.
                    double bearing = Math.toRadians(this.offsetBearing);

                    // Calculate the new latitude (spherical model)
                    double latitude2 = Math.asin(
                        Math.sin(latitude) * Math.cos(this.offsetDistance / this.earthRadiusKm)
                        + Math.cos(latitude) * Math.sin(this.offsetDistance / this.earthRadiusKm)
                        * Math.cos(bearing));
            
                    // Calculate the new longitude (spherical model)
                    double longitude2 = longitude + Math.atan2(
                        Math.sin(bearing) * Math.sin(this.offsetDistance / this.earthRadiusKm)
                        * Math.cos(latitude), Math.cos(this.offsetDistance / this.earthRadiusKm)
                        - Math.sin(latitude) * Math.sin(latitude2));
            
                    // Convert new latitude and longitude back to degrees
                    latitude2 = Math.toDegrees(latitude2);
                    longitude2 = Math.toDegrees(longitude2);
            
                    // Construct GeoPoint for display on the map
                    GeoPoint newPoint = new GeoPoint((int) (latitude2 * 1000000),
                        (int) (longitude2 * 1000000));
            
                    // Round trip through E6 integers truncates to 6 decimals. For example,
                    // 37.77492951 gives 37774929, which becomes 37.774929.
                    this.latitude = newPoint.getLatitudeE6() / 1000000.0;
                    this.longitude = newPoint.getLongitudeE6() / 1000000.0;
                    this.accuracy = location.getAccuracy();
                }
            
                // Create a test location object
                Location location = new Location(testProvider);
                location.setLatitude(this.latitude);
                location.setLongitude(this.longitude);
                location.setAccuracy(this.accuracy);
                location.setTime(System.currentTimeMillis());
                location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());

                // Try to tell the location manager to use the test location
                try {
                    // A provider that MIN mode disabled is enabled and made available again first
                    if (!this.locationManager.isProviderEnabled(testProvider)) {
                        this.locationManager.setTestProviderEnabled(testProvider, true);
                        this.locationManager.setTestProviderStatus(testProvider,
                            LocationProvider.AVAILABLE, null, System.currentTimeMillis());
                    }
                    this.locationManager.setTestProviderLocation(testProvider,
                        location);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            } /* end if MAX */
                   
            // Thread pause until next update cycle
            try {
                // An interrupt during the sleep, or one raised just after it, ends the task by
                // returning.
                Thread.sleep(this.updateIntervalMs);
            	if (Thread.currentThread().isInterrupted() ) {
                    throw new InterruptedException("");
                }
            } catch (InterruptedException e) {
                return null;
            }
            
            // Check if the task has been cancelled
            if (this.isCancelled()) {
                // Cancellation is checked once per cycle, after the sleep. A cancel without
                // interrupt therefore takes effect up to one interval later.
                break;
            }
        }

        return null;
    }

    /**************************************************************************
     * Background service loop executed in a separate thread.
    **************************************************************************/
    @Override
    protected final Object doInBackground(final Object... params) {

        // spoofLoop's result is ignored, so the task always yields null.
        spoofLoop();
        return null;
    }
}

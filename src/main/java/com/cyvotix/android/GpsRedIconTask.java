package com.cyvotix.android;

/**
 * Task which changes the colour of the GPS overlay icon to red.
 * 
 * 
 */
final class GpsRedIconTask implements Runnable {

    /** the reference to the status activity */
    private StatusActivity activity;

    /**
     * construct with activity reference.
     * 
     * @param activityToRun
     */
    GpsRedIconTask(StatusActivity activityToRun) {
        this.activity = activityToRun;
    }
    
    /**
     * Start the task.
     */
    public final void run() {
	// Swaps the GPS marker to red; invalidate redraws the map. Touches views, so run on the UI
	// thread.
	activity.gpsOverlay.setMarkerDrawable(activity.getApplicationContext().getResources().getDrawable(R.drawable.ic_maps_location_red));
	activity.mapView.invalidate();
    }
}

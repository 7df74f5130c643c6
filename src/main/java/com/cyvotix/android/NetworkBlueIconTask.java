package com.cyvotix.android;

/**
 * Task which changes the colour of the network overlay icon to blue.
 * 
 * 
 */
final class NetworkBlueIconTask implements Runnable {

    /** the reference to the status activity */
    private StatusActivity activity;

    /**
     * construct with activity reference.
     * 
     * @param activityToRun
     */
    NetworkBlueIconTask(StatusActivity activityToRun) {
        this.activity = activityToRun;
    }
    
    /**
     * Start the task.
     */
    public final void run() {
	// Swaps the network marker to blue; invalidate makes the map redraw it. Touches views, so run
	// on the UI thread.
	activity.networkOverlay.setMarkerDrawable(activity.getApplicationContext().getResources().getDrawable(R.drawable.ic_maps_location_blue));
	activity.mapView.invalidate();
    }
}

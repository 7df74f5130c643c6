package com.cyvotix.android;

/**
 * Sets the network marker blue and redraws the map; touches views, so run on the UI thread.
 */
final class NetworkBlueIconRefresh implements Runnable {

	/** the reference to the status activity */
	private StatusActivity activity;
	
	/**
	 * construct with activity reference.
	 * 
	 * @param activityToRun
	 */
	NetworkBlueIconRefresh(StatusActivity activityToRun) {
		this.activity = activityToRun;
	}
	
	/**
	 * Start the task.
	 */
	public final void run() {
		activity.networkOverlay.setMarkerDrawable(activity.getApplicationContext().getResources().getDrawable(R.drawable.ic_maps_location_blue));
		activity.mapView.invalidate();
	}
}

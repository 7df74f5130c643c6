/*
 * Runnable that swaps the GPS overlay marker to the red location icon and invalidates the map view
 * so it redraws.
 */
package com.cyvotix.android;

final class GpsRedIconRefresh  implements Runnable  {
	private StatusActivity activity;
	GpsRedIconRefresh(StatusActivity activityToRun){
		activity = activityToRun;
	}
	public final void run(){
		activity.gpsOverlay.setMarkerDrawable(activity.getApplicationContext().getResources().getDrawable(R.drawable.ic_maps_location_red));
		activity.mapView.invalidate();
	}
}

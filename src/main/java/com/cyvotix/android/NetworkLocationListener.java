package com.cyvotix.android;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationProvider;
import android.os.Bundle;
import android.text.format.DateFormat;

import java.util.Date;

/**
 * Shows network provider fixes and provider state on the status activity and its network overlay.
 */
final class NetworkLocationListener implements LocationListener {

	/** the reference to the status activity */
    private StatusActivity activity;

    /**
     * construct with activity
     * 
     * @param activityToRun
     */
    NetworkLocationListener(StatusActivity activityToRun) {
        this.activity = activityToRun;
    }
	/**
	 * Called when the location has changed.
	 * 
	 * @param location
	 *            the location
	 */
	public final void onLocationChanged(final Location location) {
		
		if (location != null) {
			String latString = Location.convert(location.getLatitude(), Location.FORMAT_DEGREES);
			String lonString = Location.convert(location.getLongitude(), Location.FORMAT_DEGREES);
			// The time shown is when the fix arrived on this device, not the time held in the
			// location.
			Date date = new Date(System.currentTimeMillis());
			activity.lastNetLocation.setText(latString+ ", " +lonString );
			activity.lastNetFixTime.setText(DateFormat.format(StatusActivity.timeFormat, date));
		}
		// The overlay and zoom are updated even for a null location; only the text rows skip it.
		activity.networkOverlay.onLocationChanged(location);
		activity.zoomToAllOverlays();
	}
	
	/**
	 * Called when the provider is disabled by the user. If requestLocationUpdates is called on
     * an already disabled provider, this method is called immediately.
	 * 
	 * @param provider
	 *            the provider
	 */
	public final void onProviderDisabled(final String provider) {
        // A null provider leaves the rows unchanged.
        if (provider != null) {
            activity.lastNetLocation.setText(R.string.activity_status_net_location_text_disabled);
            activity.lastNetFixTime.setText(R.string.activity_status_net_fixtime_text_disabled);
        }
	}

	/**
	 * Called when the provider is enabled by the user.
	 * 
	 * @param provider
	 *            the provider
	 */
	public final void onProviderEnabled(final String provider) {
		if (provider != null) {
			String toastText = provider.toUpperCase() + " " + activity.getText(R.string.activity_status_toast_net_enabled);
			StatusActivity.showStatusMessage(activity, toastText);
			activity.lastNetLocation.setText(R.string.activity_status_net_location_text_waiting);
			activity.lastNetFixTime.setText(R.string.activity_status_net_fixtime_text_waiting);
			
		}
	}

	public final void onStatusChanged(final String provider, final int status, final Bundle extras) {

		// Status values other than these three are ignored.
		switch (status) {
		case LocationProvider.OUT_OF_SERVICE:
			String oosToastText = provider.toUpperCase() + " " + activity.getText(R.string.activity_status_toast_net_out_of_service);
			StatusActivity.showStatusMessage(activity, oosToastText);
			break;
		case LocationProvider.TEMPORARILY_UNAVAILABLE:
			String tuToastText = provider.toUpperCase() + " " + activity.getText(R.string.activity_status_toast_net_temporarily_unavailable);
			StatusActivity.showStatusMessage(activity, tuToastText);
			break;
		case LocationProvider.AVAILABLE:
			String aToastText = provider.toUpperCase() + " " + activity.getText(R.string.activity_status_toast_net_now_available);
			StatusActivity.showStatusMessage(activity, aToastText);
			break;
		}
	}
}

/*
 * Content observer owned by ProxyLocationService that reads the GPS and network provider settings
 * and the mock-location setting through the service's content resolver on each change. When mock
 * locations are off it stops the service and stores proxyOn as false. Unless it returned early, it
 * then starts StatusActivity.
 */
package com.cyvotix.android;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.location.LocationManager;
import android.os.Handler;
import android.provider.Settings;

final class LocationModeObserver extends ContentObserver {
	
	/**
     * constructor for owner-service access
     * @param service the owning service
     * @param handler the handler
     */
    public LocationModeObserver(ProxyLocationService service, Handler handler) {
       super(handler);
       this.service = service;
    }

    // reference to service
    private ProxyLocationService service;

	public final boolean deliverSelfNotifications() {
    	// Returning true asks for change notifications this observer's own side causes as well.
    	return true;
    }
    
    public final void onChange(boolean selfChange){
		boolean gpsUserEnabledLocationUpdates  = Settings.Secure.isLocationProviderEnabled(service.contentResolver, LocationManager.GPS_PROVIDER);
		boolean netUserEnabledLocationUpdates  = Settings.Secure.isLocationProviderEnabled(service.contentResolver, LocationManager.NETWORK_PROVIDER);

		// A missing setting reads as 0, the same as mock locations disallowed, which leads to
		// stopping the service below.
		int mockLocations = Settings.Secure.getInt(service.contentResolver, Settings.Secure.ALLOW_MOCK_LOCATION, 0);
    	
		// nothing to do while no provider is enabled and mock locations are allowed
		if (!(gpsUserEnabledLocationUpdates || netUserEnabledLocationUpdates) && mockLocations != 0) return;

		if (mockLocations == 0) {
			service.stopService(new Intent(service, ProxyLocationService.class));
			SharedPreferences.Editor editor = service.preferences.edit();
			editor.putBoolean("proxyOn", false);
			editor.commit();
			
		}

		Intent statusIntent = new Intent(service.getBaseContext(), StatusActivity.class);
    	// NEW_TASK is needed because the activity is started from a service's application context,
    	// not from an activity.
    	statusIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		service.getApplication().startActivity(statusIntent);
    }
}

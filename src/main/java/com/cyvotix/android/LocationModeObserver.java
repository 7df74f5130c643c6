package com.cyvotix.android;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

/**
 * Reacts to settings changes, mainly the mock location setting, on behalf of the proxy service.
 */
final class LocationModeObserver extends ContentObserver {
	
	/**
     * constructor for owner-service access
     * @param service the owning service
     * @param h the handler
     */
    public LocationModeObserver(ProxyLocationService service, Handler h) {
       super(h);
       this.service = service;
    }

    // reference to service
    private ProxyLocationService service;

	/**
	 * Also called for changes this app makes itself.
	 */
	public final boolean deliverSelfNotifications() {
    	return true;
    }
    
    public final void onChange(boolean selfChange){
		boolean gpsUserEnabledLocationUpdates  = Settings.Secure.isLocationProviderEnabled(service.context, "gps");
		boolean netUserEnabledLocationUpdates  = Settings.Secure.isLocationProviderEnabled(service.context, "network");

		int mlocs = Settings.Secure.getInt(service.context, "mock_location", 0);
    	
		// nothing to do while no provider is enabled and mock locations are allowed
		if (!(gpsUserEnabledLocationUpdates || netUserEnabledLocationUpdates) && mlocs != 0) return;

		// With mock locations off, the proxy is stopped and proxyOn saved as false before the
		// status screen opens.
		if (mlocs == 0) {
			service.stopService(new Intent(service, ProxyLocationService.class));
			SharedPreferences.Editor editor = service.preferences.edit();
			editor.putBoolean("proxyOn", false);
			editor.commit();
			
		}

		Intent statusIntent = new Intent(service.getBaseContext(), StatusActivity.class);
    	// Needed because the activity is started from the application, not from an activity.
    	statusIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		service.getApplication().startActivity(statusIntent);
    }
}

/*
 * Background service that runs one never-ending spoofing loop per provider, from creation to
 * destruction, and watches the mock location setting. Each start and stop is logged as an alert.
 * Binding hands clients a ProxyBinder over this service.
 */
package com.cyvotix.android;

import android.app.Service;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.Settings;

/**
 * Feeds spoofed locations to the gps and network test providers while the proxy is on.
 */
public class ProxyLocationService extends Service {

	ContentResolver contentResolver;
	SharedPreferences preferences;
	private LocationModeObserver observer;
	private SpoofLocationTask gpsTask;
	private SpoofLocationTask networkTask;

	@Override
	public void onCreate() {
		super.onCreate();
		contentResolver = getContentResolver();
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// The Handler is created here on the main thread, so setting changes are handled there;
		// ProxyTest shows that turning mock locations off stops the proxy.
		observer = new LocationModeObserver(this, new Handler());
		contentResolver.registerContentObserver(
				Settings.Secure.getUriFor(Settings.Secure.ALLOW_MOCK_LOCATION), false, observer);

		// Both loops never end, so each gets a thread of the pool
		LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		gpsTask = new SpoofLocationTask(locationManager, LocationManager.GPS_PROVIDER, this);
		networkTask = new SpoofLocationTask(locationManager, LocationManager.NETWORK_PROVIDER, this);
		gpsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		networkTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		recordAlert(R.string.service_alert_started);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Sticky: if the system kills the process it recreates the service, and onCreate restarts
		// both loops.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Each bind gets a new binder; ProxyTest shows the status screen reaches this very service
		// instance through it.
		return new ProxyBinder(this);
	}

	@Override
	public void onDestroy() {
		// Cancelling with interrupt ends the loops, which would otherwise keep feeding the
		// providers after the service is gone.
		gpsTask.cancel(true);
		networkTask.cancel(true);
		contentResolver.unregisterContentObserver(observer);
		recordAlert(R.string.service_alert_stopped);
		super.onDestroy();
	}

	private void recordAlert(int descriptionId) {
		// The store is opened and closed for each alert, so nothing is held between the start
		// alert and the stop alert.
		AlertStore store = new AlertStore(this).open();
		store.insertAlert(getString(R.string.service_alert_name), getString(descriptionId));
		store.close();
	}
}

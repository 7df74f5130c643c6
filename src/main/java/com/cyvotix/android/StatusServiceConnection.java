package com.cyvotix.android;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.widget.Toast;

/**
 * Connection of the status activity to the proxy location service.
 * 
 * 
 */
final class StatusServiceConnection implements ServiceConnection {

	/** the reference to the status activity */
	private StatusActivity activity;

	/**
	 * contruct with activity
	 * 
	 * @param activityToRun
	 */
	public StatusServiceConnection(final StatusActivity activityToRun) {
		this.activity = activityToRun;
	}

	/**
	 * Keep a reference to the connected service and tell the user.
	 */
	public final void onServiceConnected(final ComponentName className,
			final IBinder localBinder) {
		// The cast assumes the service returned a ProxyBinder; any other binder throws
		// ClassCastException.
		ProxyBinder binder = (ProxyBinder) localBinder;
		activity.proxyService = binder.service;
		Toast.makeText(activity,
				activity.getText(R.string.activity_status_toast_connected_to_service), Toast.LENGTH_SHORT)
				.show();
	}

	public final void onServiceDisconnected(final ComponentName className) {
		// Cleared so the activity stops using a service that is gone; readers of proxyService must
		// allow null.
		activity.proxyService = null;
		Toast.makeText(activity,
				activity.getText(R.string.activity_status_toast_disconnected_from_service), Toast.LENGTH_SHORT)
				.show();
	}

}

/*
 * Main status screen: it shows the last GPS and network fixes as text and as map markers, and lets
 * the user switch the location proxy on or off, pick a replacement location and re-center the map.
 * onCreate wires the views, overlays and the EULA and rating dialogs. onStart reads the proxyOn
 * preference and starts and binds, or unbinds and stops, ProxyLocationService to match. onResume
 * checks that mock locations are allowed, installs test providers for disabled providers and
 * registers the listeners that onPause removes. The proxyOn and spoofLocation entries in the
 * default shared preferences are the state shared between this screen, its click handlers and the
 * service.
 */
package com.cyvotix.android;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;

import java.util.ArrayList;
import java.util.List;

/**
 * Status provides feedback to the user and gives the user a chance to change
 * proxy state or choose a new replacement target location.
 * 
 */
public class StatusActivity extends LicenseCheckActivity implements
		LocationListener {

	/**
	 * Value handed to setSingleLine on the next tap of the policy text; it starts false, so the
	 * first tap shows the text on several lines.
	 */
	private boolean activePoliciesSingleLine = false;
	private LocationManager locationManager;

	// TextViews for last known GPS and Network location and timestamp
	private static String proxyProvider = LocationManager.GPS_PROVIDER;
	/**
	 * These provider names are static, so every instance shares them; proxyProvider is reassigned
	 * in setupTestProvider and is what the proxy zoom button centers on.
	 */
	private static String gpsProvider = LocationManager.GPS_PROVIDER;
	private static String networkProvider = LocationManager.NETWORK_PROVIDER;
	private TextView gpsLabel;
	TextView lastGpsLocation;
	TextView lastGpsFixTime;
	private TextView netLabel;
	TextView lastNetLocation;
	TextView lastNetFixTime;
	private TextView activePoliciesView;
	/**
	 * Format for fix times with 24-hour hours, so a fix at 1:05:09 in the afternoon shows as
	 * 13:05:09.
	 */
	static final CharSequence timeFormat = "kk:mm:ss";
	private ImageView proxySwitch;

	/**
	 * Both overlays are added to mapView in onCreate; zoomToAllOverlays reads their centers to fit
	 * the map.
	 */
	MapView mapView;
	LocationOverlay gpsOverlay;
	LocationOverlay networkOverlay;

	// app-wide preferences
	private SharedPreferences preferences;

	// hold a reference to the bound service
	ProxyLocationService proxyService;

	/**
	 * Refreshed from the statusMessages preference, default true, at the end of every onStart;
	 * showStatusMessage shows nothing while it is false.
	 */
	boolean statusMessagesEnabled;

	/**
	 * Centers the map display on the provided {@link android.location.Location}
	 * 
	 * @param provided
	 *            Location to center the map display on
	 */
	private void centerMap(Location provided) {
		// GeoPoint takes integer microdegrees, so a latitude of 12.5 becomes 12500000; a null
		// location, as when a provider has no fix yet, leaves the map unchanged.
		if (provided != null) {
			GeoPoint gpt = new GeoPoint((int) (provided.getLatitude() * 1E6),
					(int) (provided.getLongitude() * 1E6));

			mapView.getController().animateTo(gpt);
			// Zoom level 12 is set after the animation starts, whatever the zoom was before.
			mapView.getController().setZoom(12);
		}
	}

	/**
	 * Shows a short toast near the top of the screen if status messages are
	 * enabled.
	 */
	static void showStatusMessage(StatusActivity activity, String message) {
		// Takes the activity as an argument so it can be called without an instance, and reads
		// that activity's flag.
		if (activity.statusMessagesEnabled) {
			Toast toast = Toast.makeText(activity.getBaseContext(), message,
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.TOP, 0, 100);
			toast.show();
		}
	}

	/**
	 * Zooms and centers the MapView to all of the geopoints provided.
	 * 
	 * @param markers
	 *            points that should all be visible
	 */
	private void zoomToFit(List<GeoPoint> markers) {
		// Starting from the extreme int values means the first marker replaces all four bounds.
		int maxLat = Integer.MIN_VALUE;
		int maxLon = Integer.MIN_VALUE;
		int minLat = Integer.MAX_VALUE;
		int minLon = Integer.MAX_VALUE;
		for (GeoPoint item : markers) {
			int lat = item.getLatitudeE6();
			int lon = item.getLongitudeE6();

			maxLat = Math.max(lat, maxLat);
			minLat = Math.min(lat, minLat);
			maxLon = Math.max(lon, maxLon);
			minLon = Math.min(lon, minLon);
		}

		// With no location yet there is nothing to fit, and the map stays as it is
		if (markers.isEmpty()) {
			return;
		}
		MapController mc = mapView.getController();
		// Latitudes are int microdegrees, so the difference is below 0.005 only when all latitudes
		// are equal, for example with one marker; in that case a fixed zoom of 17 is used instead
		// of a zero span.
		if (Math.abs(maxLat - minLat) < 0.005) {
			mc.setZoom(17);
		} else {
			// Example: latitudes 10000000 and 10020000 give a span of 20000, which is 0.02
			// degrees.
			mc.zoomToSpan(Math.abs(maxLat - minLat), Math.abs(maxLon - minLon));
		}
		// Centers on the middle of the bounding box; longitudes 5000000 and 5010000 give 5005000.
		// Microdegree values stay within plus or minus 180000000, so the sums fit in an int.
		mc.animateTo(new GeoPoint((maxLat + minLat) / 2, (maxLon + minLon) / 2));
	}

	/**
	 * Checks to make sure the test provider has been added
	 * 
	 * @return always true
	 */
	private boolean setupTestProvider(String providerID) {

		// proxyProvider is assigned first, so onClickZoomProxy afterwards centers on whichever
		// provider was set up last.
		proxyProvider = providerID;
		// If the provider exists and is enabled, its test location, status and enabled state are
		// cleared and it is removed. A SecurityException or IllegalArgumentException is only
		// printed, which skips the rest of that try block but not the rest of the method.
		if (locationManager.getProvider(proxyProvider) != null) {
			if (locationManager.isProviderEnabled(proxyProvider)) {
				try {
					locationManager.clearTestProviderLocation(proxyProvider);
					locationManager.clearTestProviderStatus(proxyProvider);
					locationManager.clearTestProviderEnabled(proxyProvider);
					locationManager.removeTestProvider(proxyProvider);
				} catch (SecurityException s) {
					s.printStackTrace();
				} catch (IllegalArgumentException i) {
					i.printStackTrace();
				}
			}
			// Reached after that removal, or directly when the existing provider was disabled: a
			// test provider with no requirements, low power and fine accuracy is added, enabled
			// and marked AVAILABLE with the current time.
			if (!locationManager.isProviderEnabled(proxyProvider)) {
				try {
					locationManager.addTestProvider(proxyProvider, false, false,
							false, false, false, false, false, Criteria.POWER_LOW,
							Criteria.ACCURACY_FINE);
					locationManager.setTestProviderEnabled(proxyProvider, true);
					locationManager.setTestProviderStatus(proxyProvider,
							LocationProvider.AVAILABLE, null,
							System.currentTimeMillis());
				} catch (SecurityException s) {
					s.printStackTrace();
				} catch (IllegalArgumentException i) {
					i.printStackTrace();
				}
			}
		}

		// Add the test provider if it does not exist yet
		if (locationManager.getProvider(proxyProvider) == null) {
			try {
				locationManager.addTestProvider(proxyProvider, false, false,
						false, false, false, false, false, Criteria.POWER_LOW,
						Criteria.ACCURACY_FINE);
				locationManager.setTestProviderEnabled(proxyProvider, true);
				locationManager.setTestProviderStatus(proxyProvider,
						LocationProvider.AVAILABLE, null,
						System.currentTimeMillis());
			} catch (SecurityException s) {
				s.printStackTrace();
			} catch (IllegalArgumentException i) {
				i.printStackTrace();
			}
		}
		// The calls in onResume ignore this result.
		return true;
	}

	/**
	 * Start a connection to the ProxyLocationService
	 */
	private void bindProxyService() {
		Intent proxyIntent = new Intent(this, ProxyLocationService.class);
		// BIND_AUTO_CREATE creates the service if it is not running; serviceConnection receives
		// the connect and disconnect callbacks.
		bindService(proxyIntent, serviceConnection, BIND_AUTO_CREATE);
	}

	/**
	 * Disconnect from the ProxyLocationService
	 */
	private void unbindProxyService() {
		try {
			// Android throws IllegalArgumentException when the connection was never bound;
			// catching Throwable lets onStart, onDestroy and the toggle call this whatever the
			// bind state.
			unbindService(serviceConnection);
		} catch (Throwable t) {
			Log.w("Status Activity",
					"Failed to unbind from the service", t);
		}
	}

	/**
	 * Sets up and handles the service disconnection and reconnection behavior.
	 */
	private ServiceConnection serviceConnection = new StatusServiceConnection(
			this);

	/**
	 * Collects the centers of the overlays that have one and fits the map to them; with neither,
	 * zoomToFit returns and the map stays where it is.
	 */
	final void zoomToAllOverlays() {

		List<GeoPoint> markers = new ArrayList<GeoPoint>();

		if (gpsOverlay.getCenter() != null) {
			markers.add(gpsOverlay.getCenter());
		}

		if (networkOverlay.getCenter() != null) {
			markers.add(networkOverlay.getCenter());
		}

		zoomToFit(markers);
	}

	/**
	 * Updates the policy text at the bottom of the screen
	 */
	private void updatePolicyText() {
		activePoliciesView = (TextView) findViewById(R.id.activePolicies);
		// Re-reads the default preferences on every call so the text follows the latest proxyOn
		// and privacyControl values; privacyControl defaults to MED.
		preferences = PreferenceManager
				.getDefaultSharedPreferences(getBaseContext());
		String privacyControl = preferences.getString("privacyControl", "MED");
		boolean proxyOn = preferences.getBoolean("proxyOn", false);

		String displayedText = null;

		// Six-way choice over privacyControl (MIN, MED or MAX) and proxyOn; MAX with proxyOn
		// false, for example, picks the max_proxyOn_false string. Any other privacyControl value
		// leaves displayedText null, and null is what setText receives.
		if (privacyControl.contentEquals("MIN") && proxyOn)
			displayedText = (String) getText(R.string.activity_status_policy_text_privacyControl_min_proxyOn_true);
		else if (privacyControl.contentEquals("MIN") && proxyOn == false)
			displayedText = (String) getText(R.string.activity_status_policy_text_privacyControl_min_proxyOn_false);
		else if (privacyControl.contentEquals("MED") && proxyOn)
			displayedText = (String) getText(R.string.activity_status_policy_text_privacyControl_med_proxyOn_true);
		else if (privacyControl.contentEquals("MED") && proxyOn == false)
			displayedText = (String) getText(R.string.activity_status_policy_text_privacyControl_med_proxyOn_false);
		else if (privacyControl.contentEquals("MAX") && proxyOn)
			displayedText = (String) getText(R.string.activity_status_policy_text_privacyControl_max_proxyOn_true);
		else if (privacyControl.contentEquals("MAX") && proxyOn == false)
			displayedText = (String) getText(R.string.activity_status_policy_text_privacyControl_max_proxyOn_false);

		activePoliciesView.setText(displayedText);

	}

	/**
	 * Opens the mapselector app
	 */
	private void openMapSelector() {
		Intent i = new Intent(this, MapSelector.class);
		// onActivityResult matches request code 243 to store the location chosen in MapSelector.
		startActivityForResult(i, 243);
	}

	/**
	 * Reports whether route data is plotted on the MapView.
	 * 
	 * @return always false
	 */
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
  protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

		super.onActivityResult(requestCode, resultCode, intent);

		// A cancelled selection leaves the stored replacement location unchanged.
		if (resultCode == RESULT_CANCELED) {
			String causeOfFailure = "Result Code = " + resultCode;
		} else {
			switch (requestCode) {
			case 243:
				try {
					SharedPreferences.Editor editor = PreferenceManager
							.getDefaultSharedPreferences(getBaseContext()).edit();
					// The chosen Location arrives in the extra com.cyvotix.android.LocationData
					// and is stored as spoofLocation in its geo URI form. Any exception, such as
					// missing extras, is swallowed and keeps the previous value.
					String replacementLocationURI = GeoUri.toGeoUri((Location) intent.getExtras().get("com.cyvotix.android.LocationData"));

					editor.putString("spoofLocation", replacementLocationURI);
					editor.commit();
				} catch (Exception e) {

				}
			}
		}
	}

	/**
	 * Toggles single line
	 * 
	 * @param v
	 *            the clicked view
	 */
	public void onClickActivePolicies(View v) {
		TextView activePolicies = (TextView) findViewById(R.id.activePolicies);
		// The flag is applied before it is flipped, so taps alternate between several lines and a
		// single line.
		activePolicies.setSingleLine(activePoliciesSingleLine);
		activePoliciesSingleLine = !activePoliciesSingleLine;
	}

	/**
	 * Toggles the proxy state using the privacyToggle button from the UI.
	 * 
	 * @param v
	 *            the clicked view
	 */
	public void onClickProxyToggle(View v) {
		// With the button, the main thing we do is turn the proxy service
		// on and off. This button is the primary entrance point from which
		// users can turn the service on and off.

		preferences = PreferenceManager
				.getDefaultSharedPreferences(getBaseContext());
		// The stored proxyOn decides which way to switch. The new value is committed before
		// anything else, so updatePolicyText, which re-reads the preference, shows the new state.
		boolean proxyOn = preferences.getBoolean("proxyOn", false);

		if (!proxyOn) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("proxyOn", true);
			editor.commit();

			Intent intent = new Intent(this, ProxyLocationService.class);
			// The service is started before binding, so it keeps running after this activity
			// unbinds; a failed bind is only logged.
			startService(intent);
			
			try {
				bindProxyService();
			} catch (Throwable t) {
				Log.w("Status Activity",
						"Failed to bind to the service.", t);
			}

			// Marker refresh tasks are handed to each overlay's runWhenLocated, and only for
			// providers that are currently enabled.
			if (locationManager.isProviderEnabled(gpsProvider)) {
				gpsOverlay.runWhenLocated(new GpsRedIconRefresh(this));
			}

			if (locationManager.isProviderEnabled(networkProvider)) {
				networkOverlay.runWhenLocated(new NetworkBlueIconRefresh(this));
			}
			mapView.invalidate();

			if (gpsLabel != null) {
				gpsLabel.setText("GPS");
				gpsLabel.setTextColor(Color.RED);
			}
			if (netLabel != null) {
				netLabel.setText("NET");
				netLabel.setTextColor(Color.BLUE);
			}

			// The cyvotix launcher icon marks the proxy as on; the placemark icon in the other
			// branch marks it as off.
			this.proxySwitch.setImageDrawable(getResources().getDrawable(R.drawable.ic_launcher_cyvotix));
			updatePolicyText();

		} else {

			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("proxyOn", false);
			editor.commit();

			try {
				// Unbinding comes before stopService because a service that is still bound is not
				// destroyed by stopService alone.
				unbindProxyService();
			} catch (Throwable t) {
				Log.w("Status Activity",
						"Failed to unbind from the service. Attempting stop anyway",
						t);
			}

			Intent intent = new Intent(this, ProxyLocationService.class);
			stopService(intent);
			if (locationManager.isProviderEnabled(gpsProvider)) {
				gpsOverlay.runWhenLocated(new GpsRedIconTask(this));
			}
			if (locationManager.isProviderEnabled(networkProvider)) {
				networkOverlay.runWhenLocated(new NetworkBlueIconTask(this));
			}
			mapView.invalidate();

			if (gpsLabel != null) {
				gpsLabel.setText("GPS");
				gpsLabel.setTextColor(Color.RED);
			}
			if (netLabel != null) {
				netLabel.setText("NET");
				netLabel.setTextColor(Color.BLUE);
			}

			this.proxySwitch.setImageDrawable(getResources().getDrawable(R.drawable.ic_launcher_placemark));
			updatePolicyText();

			// Once the proxy is off, if system settings have neither GPS nor network location
			// enabled, the MenuActions location dialog is shown.
			ContentResolver resolver = getContentResolver();
			boolean gpsEnabled = Settings.Secure.isLocationProviderEnabled(
					resolver, gpsProvider);
			boolean networkEnabled = Settings.Secure
					.isLocationProviderEnabled(resolver, networkProvider);

			if (!gpsEnabled && !networkEnabled) {
				MenuActions.showLocationDialog(this);
			}
		}
	}

	public void onClickSetReplacement(View v) {
		openMapSelector();
	}

	public void onClickZoomAll(View v) {
		zoomToAllOverlays();
	}

	/**
	 * Centers on that provider's last known fix; with no fix yet, centerMap leaves the map alone.
	 */
	public void onClickZoomGps(View v) {
		centerMap(locationManager.getLastKnownLocation(gpsProvider));
	}

	public void onClickZoomNet(View v) {
		centerMap(locationManager.getLastKnownLocation(networkProvider));
	}

	public void onClickZoomProxy(View v) {
		// proxyProvider is the provider that setupTestProvider last installed, and GPS until then.
		centerMap(locationManager.getLastKnownLocation(proxyProvider));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_status);

		setTitle(R.string.app_name_status);

		// Set the default values for the preferences
		PreferenceManager.setDefaultValues(this, R.xml.preferences, false);

		// EULA
		SimpleEula eula = new SimpleEula(this);
		// The EULA helper runs on every create but shows its dialog only for a version not yet
		// accepted; the license toast and checkLicense run either way.
		eula.showEula();
		Toast.makeText(this, getText(R.string.activity_license_check_toast),
				Toast.LENGTH_SHORT).show();
		checkLicense();

		// ApplicationRater
		// Show the rating dialog after 10 launches and 5 days (in ms)
		SharedPreferences raterPrefs = getSharedPreferences(
				"com.cyvotix.apprater", MODE_PRIVATE);
		// Rating bookkeeping lives in its own preferences file. Each launch raises launchCount,
		// and the first launch stamps dateFirstLaunch. From the tenth launch onward, once
		// 432000000 ms (5 days) have passed, the dialog is offered; showNoMore set to true stops
		// all of this.
		if (!raterPrefs.getBoolean("showNoMore", false)) {
			SharedPreferences.Editor raterEditor = raterPrefs.edit();
			long launchCount = raterPrefs.getLong("launchCount", 0L) + 1L;
			raterEditor.putLong("launchCount", launchCount);
			long dateFirstLaunch = raterPrefs.getLong("dateFirstLaunch", 0L);
			if (dateFirstLaunch == 0L) {
				dateFirstLaunch = System.currentTimeMillis();
				raterEditor.putLong("dateFirstLaunch", dateFirstLaunch);
			}
			if (launchCount >= 10L
					&& System.currentTimeMillis() >= dateFirstLaunch + 432000000L) {
				AppRater.showRatingDialog(this, raterEditor);
			}
			// The commit comes after showRatingDialog receives the editor, so any change it makes
			// through that editor is saved together with the counters.
			raterEditor.commit();
		}

		// Grab the locationManager
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		// Grab pointers to the TextView objects that will be populated in this
		// method
		this.gpsLabel = (TextView) findViewById(R.id.activity_status_gps_label);
		lastGpsLocation = (TextView) findViewById(R.id.last_gps_location);
		lastGpsFixTime = (TextView) findViewById(R.id.last_gps_fixtime);
		this.netLabel = (TextView) findViewById(R.id.activity_status_net_label);
		lastNetLocation = (TextView) findViewById(R.id.last_net_location);
		lastNetFixTime = (TextView) findViewById(R.id.last_net_fixtime);
		this.proxySwitch = (ImageView) findViewById(R.id.activity_status_proxy_switch);

		// If the GPS is enabled then get and use that data
		if (locationManager.isProviderEnabled(gpsProvider)) {
			// Each provider has three display states: disabled strings when the provider is off,
			// waiting strings when it is on but has no fix, and otherwise the coordinates as
			// decimal-degree strings plus the fix time.
			Location gpsTemp = locationManager.getLastKnownLocation(gpsProvider);
			if (gpsTemp != null) {
				String lat = Location.convert(gpsTemp.getLatitude(),
						Location.FORMAT_DEGREES);
				String lon = Location.convert(gpsTemp.getLongitude(),
						Location.FORMAT_DEGREES);
				java.util.Date currentDate = new java.util.Date(
						gpsTemp.getTime());
				lastGpsLocation.setText(lat + ", " + lon);
				lastGpsFixTime.setText(DateFormat.format(timeFormat,
						currentDate));
			} else {
				lastGpsLocation
						.setText(R.string.activity_status_gps_location_text_waiting);
				lastGpsFixTime
						.setText(R.string.activity_status_gps_fixtime_text_waiting);
			}
		} else {
			lastGpsLocation
					.setText(R.string.activity_status_gps_location_text_disabled);
			lastGpsFixTime
					.setText(R.string.activity_status_gps_fixtime_text_disabled);
		}

		// If the NETWORK is enabled, then get and use data from it
		if (locationManager.isProviderEnabled(networkProvider)) {
			Location netTemp = locationManager
					.getLastKnownLocation(networkProvider);
			if (netTemp != null) {
				double latitude = netTemp.getLatitude();
				double longitude = netTemp.getLongitude();
				String latString = Location
						.convert(latitude, Location.FORMAT_DEGREES);
				String lonString = Location
						.convert(longitude, Location.FORMAT_DEGREES);
				java.util.Date currentDate = new java.util.Date(
						netTemp.getTime());
				lastNetLocation.setText(latString + ", " + lonString);
				lastNetFixTime.setText(DateFormat.format(timeFormat,
						currentDate));
			} else {
				lastNetLocation
						.setText(R.string.activity_status_net_location_text_waiting);
				lastNetFixTime
						.setText(R.string.activity_status_net_fixtime_text_waiting);
			}
		} else {
			lastNetLocation
					.setText(R.string.activity_status_net_location_text_disabled);
			lastNetFixTime
					.setText(R.string.activity_status_net_fixtime_text_disabled);
		}

		mapView = (MapView) findViewById(R.id.mapview);
		mapView.setBuiltInZoomControls(true);
		Drawable networkDrawable = getResources().getDrawable(
				R.drawable.ic_maps_location_blue);
		Drawable gpsDrawable = getResources().getDrawable(
				R.drawable.ic_maps_location_red);

		// Each overlay gets its own marker, blue for network and red for GPS, along with this
		// activity; postInvalidate schedules one redraw after both are added.
		networkOverlay = new LocationOverlay(networkDrawable, this);
		gpsOverlay = new LocationOverlay(gpsDrawable, this);
		mapView.getOverlays().add(gpsOverlay);
		mapView.getOverlays().add(networkOverlay);
		mapView.postInvalidate();

	} // End onCreate

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
  protected void onDestroy() {
		super.onDestroy();
		try {
			// Releases only the binding; a service started with startService keeps running after
			// this activity is gone.
			unbindProxyService();
		} catch (Throwable t) {
			Log.w("Status Activity",
					"Failed to unbind from the service", t);
		}

		Log.i("Status Activity",
				"Activity destroyed");
	}

	/**
	 * Left empty: the updates registered in onResume go to gpsListener and networkListener, not to
	 * this activity.
	 */
	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
  public boolean onOptionsItemSelected(MenuItem item) {
		MenuActions.handleMenuItem(this, item);
		// Returning false after MenuActions handles the item lets normal menu processing continue.
		return false;
	}

	@Override
  protected void onPause() {
		super.onPause();
		// Removed whether or not the provider is still enabled: it may have been turned off since
		// onResume registered them.
		locationManager.removeUpdates(networkListener);
		// Each overlay's updates are stopped right after its listener is removed, mirroring the
		// pairs started in onResume.
		networkOverlay.stopLocationUpdates();
		locationManager.removeUpdates(gpsListener);
		gpsOverlay.stopLocationUpdates();
	
	}

	/**
	 * Ensures the Main Menu's Status option is disabled.
	 */
	@Override
  public boolean onPrepareOptionsMenu(Menu menu) {
		// Status is this screen, so its own menu entry is always disabled here.
		MenuItem item = menu.findItem(R.id.menu_item_status);
		item.setEnabled(false);

		return true;
	}

	@Override
  public void onProviderDisabled(String provider) {
	}

	@Override
  public void onProviderEnabled(String provider) {
	}

	@Override
  protected void onResume() {
		super.onResume();

		String isAllowed = Settings.Secure.getString(getContentResolver(),
				Settings.Secure.ALLOW_MOCK_LOCATION);
		// The setting counts as allowed only when its string equals 1; null or any other value
		// leads to the dialog.
		boolean mockLocationsAllowed = "1".equals(isAllowed);

		if (!mockLocationsAllowed) {

			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			// create a dialog box asking if the user wants to go to the settings
			// and enabled mock location.
			DialogInterface.OnCancelListener noOpCancelListener = new NoOpCancelListener();
			// Back can't dismiss the dialog. The positive button is given
			// DevSettingsClickListener, the negative button FinishActivityListener, and the cancel
			// listener does nothing.
			builder.setCancelable(false);
			builder.setTitle(R.string.app_name);
			builder.setMessage(R.string.setup_mock_location_required_text);
			builder.setPositiveButton(
					R.string.setup_mock_location_button_positive,
					new DevSettingsClickListener(this));
			builder.setNegativeButton(
					R.string.setup_mock_location_button_negative,
					new FinishActivityListener(this));
			builder.setOnCancelListener(noOpCancelListener);
			builder.show();

		} else {
			
			// With mock locations allowed, a test provider is set up only for a provider that is
			// currently disabled; enabled providers are left as they are.
			if (!locationManager.isProviderEnabled(networkProvider)) {
				setupTestProvider(networkProvider);
			}
			
			if (!locationManager.isProviderEnabled(gpsProvider)) {
				setupTestProvider(gpsProvider);
			}
		}

		ContentResolver resolver = getContentResolver();
		// preferences was loaded in onStart, which always runs before onResume, so it is not null
		// here.
		boolean proxyOn = preferences.getBoolean("proxyOn", false);
		boolean gpsEnabled = Settings.Secure.isLocationProviderEnabled(resolver,
				gpsProvider);
		boolean networkEnabled = Settings.Secure.isLocationProviderEnabled(
				resolver, networkProvider);
		// The location dialog is shown when proxyOn is set and at least one of GPS or network is
		// enabled in settings.
		if (proxyOn) {
			if (gpsEnabled || networkEnabled) {
				MenuActions.showLocationDialog(this);
			}
		}

		updatePolicyText();

		// Updates come at most every 5000 ms or 25 m and are registered only for enabled
		// providers; onPause removes both listeners whatever their state.
		if (locationManager.isProviderEnabled(networkProvider)) {
			locationManager.requestLocationUpdates(networkProvider, 5000L,
					25.0f, networkListener);
			networkOverlay.startLocationUpdates(networkProvider);
		}
		if (locationManager.isProviderEnabled(gpsProvider)) {
			locationManager.requestLocationUpdates(gpsProvider, 5000L,
					25.0f, gpsListener);
			gpsOverlay.startLocationUpdates(gpsProvider);
		}
	}

	@Override
  public boolean onSearchRequested() {
		openMapSelector();
		// The search key opens the map selector instead, and returning false reports that no
		// search was started.
		return false;
	}

	/**
	 * Get the icons updated
	 */
	@Override
	public void onStart() {
		super.onStart();
		boolean proxyOn = false;

		preferences = PreferenceManager
				.getDefaultSharedPreferences(getBaseContext());
		// proxyOn drives everything below: when on, the service is made sure to be started and
		// bound; when off, it is unbound and stopped. Markers, labels and the switch icon are
		// redrawn in both cases.
		proxyOn = preferences.getBoolean("proxyOn", false);

		if (proxyOn) {
			// Make sure the service is started. It will continue running
			// until someone calls stopService.
			ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
			boolean isRunning = false;
			// A running service counts if its class name contains com.cyvotix.android; only when
			// none does is ProxyLocationService started.
			for (ActivityManager.RunningServiceInfo service : manager
					.getRunningServices(Integer.MAX_VALUE)) {
				if (service.service.getClassName().contains(
						"com.cyvotix.android"))
					isRunning = true;
			}
			if (isRunning == false) {
				Intent i = new Intent(this, ProxyLocationService.class);
				startService(i);
			}
			// If binding throws, the service is started again and the bind is retried once; that
			// retry is outside the try.
			try {
				// Establish a connection with the service
				bindProxyService();
			} catch (Throwable t) {
				Log.w("Status Activity",
						"Failed to bind to the service. Attempting restart.", t);
				Intent i = new Intent(this, ProxyLocationService.class);
				startService(i);
				bindProxyService();
			}
			gpsOverlay.setMarkerDrawable(getResources().getDrawable(
					R.drawable.ic_maps_location_red));
			networkOverlay.setMarkerDrawable(getResources().getDrawable(
					R.drawable.ic_maps_location_blue));
			mapView.invalidate();

			if (gpsLabel != null) {
				gpsLabel.setText("GPS");
				gpsLabel.setTextColor(Color.RED);
			}

			if (netLabel != null) {
				netLabel.setText("NET");
				netLabel.setTextColor(Color.BLUE);
			}

			this.proxySwitch.setImageDrawable(getResources().getDrawable(R.drawable.ic_launcher_cyvotix));
		} else {
			try {
				// unbindProxyService catches its own errors, so stopService on the next lines is
				// always reached.
				unbindProxyService();
				Intent i = new Intent(this, ProxyLocationService.class);
				stopService(i);
			} catch (Throwable t) {
				Log.w("Status Activity",
						"Failed to unbind from the service.", t);
			}
			gpsOverlay.setMarkerDrawable(getResources().getDrawable(
					R.drawable.ic_maps_location_red));
			networkOverlay.setMarkerDrawable(getResources().getDrawable(
					R.drawable.ic_maps_location_blue));
			mapView.invalidate();

			if (gpsLabel != null) {
				gpsLabel.setText("GPS");
				gpsLabel.setTextColor(Color.RED);
			}

			if (netLabel != null) {
				netLabel.setText("NET");
				netLabel.setTextColor(Color.BLUE);
			}

			this.proxySwitch.setImageDrawable(getResources().getDrawable(R.drawable.ic_launcher_placemark));

		}
		// Read last on every start, so the flag picks up settings changed while the activity was
		// stopped.
		statusMessagesEnabled = preferences
				.getBoolean("statusMessages", true);
	}

	@Override
  public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	/**
	 * Sets up and handles the location provider's callbacks
	 */
	private LocationListener gpsListener = new GpsLocationListener(this);
	/**
	 * Both listeners are built with this activity when the object is constructed, before onCreate
	 * runs; they are registered in onResume and removed in onPause.
	 */
	private LocationListener networkListener = new NetworkLocationListener(this);

}

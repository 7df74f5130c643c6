/*
 * Map screen opened for a result. It centres on the saved replacement location and lets the user
 * pan and switch between map and satellite views. On Select it returns the map centre in the
 * result intent. Leaving by back sets no result, so the caller keeps its old location.
 */
package com.cyvotix.android;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;

/**
 * Lets the user pick the replacement location: the map's centre, under the crosshair.
 */
public class MapSelector extends MapActivity {

	CrosshairMapView mapView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.activity_mapselector_title);

		mapView = new CrosshairMapView(this);
		// The zoom is set first; without a saved location the map keeps its default centre.
		mapView.getController().setZoom(15);
		String spoofLocation = PreferenceManager.getDefaultSharedPreferences(this)
				.getString("spoofLocation", null);
		// A string GeoUri can't read gives null, which also leaves the map uncentred.
		Location saved = spoofLocation == null ? null : GeoUri.parse(spoofLocation);
		if (saved != null) {
			mapView.getController().setCenter(Utils.toGeoPoint(saved));
		}

		// Unchecked at first, so the button shows the map label, and a tap switches to satellite
		// and relabels it.
		ToggleButton satellite = new ToggleButton(this);
		satellite.setTextOn(getText(R.string.activity_mapselector_satellite));
		satellite.setTextOff(getText(R.string.activity_mapselector_map));
		satellite.setChecked(false);
		satellite.setOnCheckedChangeListener(new SatelliteToggleListener(this));

		Button select = new Button(this);
		select.setText(R.string.activity_mapselector_select);
		select.setOnClickListener(new MapSelectorClickListener(this));

		LinearLayout buttons = new LinearLayout(this);
		buttons.addView(satellite);
		buttons.addView(select);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(buttons);
		// Height 0 with weight 1 gives the map all the height left under the buttons.
		layout.addView(mapView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
		setContentView(layout);
	}

	/**
	 * Returns the map's centre as the chosen location and closes the selector.
	 */
	void getRealOverlay() {
		// Microdegrees divided by 1E6 give degrees, so 10000000 becomes 10.0. Only latitude and
		// longitude are set, so no altitude or accuracy goes back.
		GeoPoint center = mapView.getMapCenter();
		Location location = new Location("MapSelector");
		location.setLatitude(center.getLatitudeE6() / 1E6);
		location.setLongitude(center.getLongitudeE6() / 1E6);
		Intent result = new Intent();
		// The caller reads the location back under this same key in onActivityResult.
		result.putExtra("com.cyvotix.android.LocationData", location);
		setResult(RESULT_OK, result);
		finish();
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
}

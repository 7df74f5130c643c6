/*
 * Mirrors a compound button's checked state onto the selector's map view: checked turns satellite
 * imagery on, unchecked turns it off.
 */
package com.cyvotix.android;

import android.widget.CompoundButton;

final class SatelliteToggleListener implements CompoundButton.OnCheckedChangeListener {

	private MapSelector selector;
   
	SatelliteToggleListener(final MapSelector mapSelectorToSet) {
        this.selector = mapSelectorToSet;
    }
	
    public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
    	selector.mapView.setSatellite(isChecked);
	}
}

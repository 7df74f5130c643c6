/*
 * Click listener that forwards any click on its view to the selector's getRealOverlay call.
 */
package com.cyvotix.android;

import android.view.View;

final class MapSelectorClickListener implements View.OnClickListener {

	private MapSelector selector;
   
	MapSelectorClickListener(final MapSelector mapSelectorToSet) {
        this.selector = mapSelectorToSet;
    }
	
    public final void onClick(final View v) {
		selector.getRealOverlay();
	}
}

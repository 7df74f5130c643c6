/*
 * Map view with built-in zoom controls and clicks enabled that paints a crosshair bitmap over its
 * exact centre after the map is drawn.
 */
package com.cyvotix.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.google.android.maps.MapView;

public final class CrosshairMapView extends MapView {

    private Bitmap crosshairs;
    
    public CrosshairMapView(Context context) {
        super(context, "YOUR_MAPS_API_KEY");
        this.crosshairs =
            BitmapFactory.decodeResource(this.getResources(), R.drawable.crosshairs);
        this.setBuiltInZoomControls(true);
        this.setClickable(true);
        this.setEnabled(true);
	}

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Drawing the map first keeps the crosshair on top of the tiles and overlays.
        super.dispatchDraw(canvas);
        
        // Example: a 480 px wide view and a 40 px wide bitmap give x = 0.5 * 440 = 220, which
        // centres the bitmap.
        float x = 0.5f * (this.getWidth() - this.crosshairs.getWidth());
        float y = 0.5f * (this.getHeight() - this.crosshairs.getHeight());
        
        canvas.drawBitmap(this.crosshairs, x, y, null);
    }
}

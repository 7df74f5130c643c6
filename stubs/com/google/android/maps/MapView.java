// Stand-in for the Google Maps v1 add-on (com.google.android.maps), which no registry serves.
// A plain renderer: a plain background (another colour in satellite mode) with the overlays
// drawn over it in order; a drag pans the centre and a tap goes to the overlays.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {

    static final int MAX_ZOOM = 21;

    GeoPoint center = new GeoPoint(0, 0);
    int zoom = 2;
    private boolean satellite;
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final MapController controller = new MapController(this);
    private final Projection projection = new Projection(this);
    private float downX, downY, lastX, lastY;
    private boolean dragged;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The API key is ignored here; the library's MapView uses it to fetch the map tiles, which
     * this stub never draws.
     */
    public MapView(Context context, String apiKey) {
        super(context);
    }

    static double pixelsPerDegree(int zoom) {
        return 256.0 * (1 << zoom) / 360.0;
    }

    int width() {
        return getWidth() > 0 ? getWidth() : 256;
    }

    int height() {
        return getHeight() > 0 ? getHeight() : 256;
    }

    public MapController getController() {
        return controller;
    }

    public Projection getProjection() {
        return projection;
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public GeoPoint getMapCenter() {
        return center;
    }

    public int getZoomLevel() {
        return zoom;
    }

    /**
     * Does nothing here, while the library's MapView shows its own zoom buttons when this is on.
     */
    public void setBuiltInZoomControls(boolean on) {
    }

    public boolean isSatellite() {
        return satellite;
    }

    public void setSatellite(boolean on) {
        satellite = on;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(satellite ? Color.rgb(60, 90, 50) : Color.rgb(235, 230, 215));
        // Each overlay is drawn only once, with shadow false; the library draws every overlay with
        // shadow true first, then again with false.
        for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
            overlay.draw(canvas, this, false);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downX = lastX = event.getX();
            downY = lastY = event.getY();
            dragged = false;
            return true;
        case MotionEvent.ACTION_MOVE:
            if (Math.abs(event.getX() - downX) > 10 || Math.abs(event.getY() - downY) > 10) {
                dragged = true;
            }
            if (dragged) {
                double ppd = pixelsPerDegree(zoom);
                controller.setCenter(new GeoPoint(
                        (int) Math.round(center.getLatitudeE6() + (event.getY() - lastY) / ppd * 1E6),
                        (int) Math.round(center.getLongitudeE6() - (event.getX() - lastX) / ppd * 1E6)));
                lastX = event.getX();
                lastY = event.getY();
            }
            return true;
        case MotionEvent.ACTION_UP:
            if (!dragged) {
                GeoPoint tapped = projection.fromPixels((int) event.getX(), (int) event.getY());
                for (int i = overlays.size() - 1; i >= 0; i--) {
                    if (overlays.get(i).onTap(tapped, this)) {
                        break;
                    }
                }
                performClick();
            }
            return true;
        default:
            return super.onTouchEvent(event);
        }
    }
}

// Stand-in for the Google Maps v1 add-on (com.google.android.maps), which no registry serves.
package com.google.android.maps;

/** Moves and zooms its MapView. */
public class MapController {

    private final MapView mapView;

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    public void animateTo(GeoPoint point) {
        // The map is centred at once, whereas the library's animateTo pans there over time.
        setCenter(point);
    }

    public void setCenter(GeoPoint point) {
        mapView.center = point;
        mapView.invalidate();
    }

    public int setZoom(int zoomLevel) {
        mapView.zoom = Math.max(1, Math.min(MapView.MAX_ZOOM, zoomLevel));
        mapView.invalidate();
        return mapView.zoom;
    }

    /** Takes the closest zoom at which the spans, in microdegrees, fit in the view. */
    public void zoomToSpan(int latSpanE6, int lonSpanE6) {
        int zoom = MapView.MAX_ZOOM;
        while (zoom > 1 && (lonSpanE6 / 1E6 * MapView.pixelsPerDegree(zoom) > mapView.width()
                || latSpanE6 / 1E6 * MapView.pixelsPerDegree(zoom) > mapView.height())) {
            zoom--;
        }
        setZoom(zoom);
    }
}

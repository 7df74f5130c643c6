// Stand-in for the Google Maps v1 add-on (com.google.android.maps), which no registry serves.
package com.google.android.maps;

import android.graphics.Point;

/** Maps points to screen pixels and back, on a plain equirectangular plane. */
public class Projection {

    private final MapView mapView;

    Projection(MapView mapView) {
        this.mapView = mapView;
    }

    public Point toPixels(GeoPoint in, Point out) {
        if (out == null) {
            out = new Point();
        }
        double ppd = MapView.pixelsPerDegree(mapView.zoom);
        out.x = (int) Math.round(mapView.width() / 2.0
                + (in.getLongitudeE6() - mapView.center.getLongitudeE6()) / 1E6 * ppd);
        out.y = (int) Math.round(mapView.height() / 2.0
                - (in.getLatitudeE6() - mapView.center.getLatitudeE6()) / 1E6 * ppd);
        return out;
    }

    public GeoPoint fromPixels(int x, int y) {
        double ppd = MapView.pixelsPerDegree(mapView.zoom);
        return new GeoPoint(
                (int) Math.round(mapView.center.getLatitudeE6() - (y - mapView.height() / 2.0) / ppd * 1E6),
                (int) Math.round(mapView.center.getLongitudeE6() + (x - mapView.width() / 2.0) / ppd * 1E6));
    }
}

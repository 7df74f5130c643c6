// Stand-in for the Google Maps v1 add-on (com.google.android.maps), which no registry serves.
package com.google.android.maps;

import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/** An overlay of items; a tap on an item's marker reaches onTap(index). */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

    private final Drawable defaultMarker;
    private final List<Item> populated = new ArrayList<Item>();

    public ItemizedOverlay(Drawable defaultMarker) {
        this.defaultMarker = defaultMarker;
    }

    /** Centres the drawable's bounds on its point. */
    protected static Drawable boundCenter(Drawable marker) {
        int w = marker.getIntrinsicWidth();
        int h = marker.getIntrinsicHeight();
        marker.setBounds(-w / 2, -h / 2, w - w / 2, h - h / 2);
        return marker;
    }

    protected abstract Item createItem(int i);

    public abstract int size();

    /** Reads the items through createItem, once per change. */
    protected final void populate() {
        populated.clear();
        for (int i = 0; i < size(); i++) {
            populated.add(createItem(i));
        }
    }

    protected boolean onTap(int index) {
        return false;
    }

    @Override
    public boolean onTap(GeoPoint p, MapView mapView) {
        Projection projection = mapView.getProjection();
        Point tap = projection.toPixels(p, null);
        for (int i = populated.size() - 1; i >= 0; i--) {
            Item item = populated.get(i);
            Point at = projection.toPixels(item.getPoint(), null);
            // Every item is hit-tested against the default marker's size, even an item with its
            // own marker. The library tests each item's own marker through an overridable hitTest.
            int w = Math.max(defaultMarker.getIntrinsicWidth(), 1);
            int h = Math.max(defaultMarker.getIntrinsicHeight(), 1);
            Rect hit = new Rect(at.x - w / 2, at.y - h / 2, at.x + w / 2 + 1, at.y + h / 2 + 1);
            if (hit.contains(tap.x, tap.y)) {
                return onTap(i);
            }
        }
        return false;
    }
}

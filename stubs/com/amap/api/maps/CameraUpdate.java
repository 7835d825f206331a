// Stand-in for the AMap SDK's CameraUpdate: a move of the map's camera.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdate {
    private final LatLng target;
    private final LatLngBounds bounds;
    private final int width, height, padding;

    CameraUpdate(LatLng target, LatLngBounds bounds, int width, int height, int padding) {
        this.target = target;
        this.bounds = bounds;
        this.width = width;
        this.height = height;
        this.padding = padding;
    }

    /** The position after this move, from the current one; a bounds move zooms so the box fits. */
    CameraPosition apply(CameraPosition current, float maxZoom) {
        if (bounds == null) {
            return new CameraPosition(target, current.zoom);
        }
        LatLng sw = bounds.southwest, ne = bounds.northeast;
        LatLng centre = new LatLng((sw.latitude + ne.latitude) / 2, (sw.longitude + ne.longitude) / 2);
        double w = Math.abs(Projection.worldX(ne.longitude, 0) - Projection.worldX(sw.longitude, 0));
        double h = Math.abs(Projection.worldY(ne.latitude, 0) - Projection.worldY(sw.latitude, 0));
        double zx = w == 0 ? maxZoom : Math.log(Math.max(1, width - 2 * padding) / w) / Math.log(2);
        double zy = h == 0 ? maxZoom : Math.log(Math.max(1, height - 2 * padding) / h) / Math.log(2);
        float zoom = (float) Math.max(Projection.MIN_ZOOM, Math.min(maxZoom, Math.min(zx, zy)));
        return new CameraPosition(centre, zoom);
    }
}

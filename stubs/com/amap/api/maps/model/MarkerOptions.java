// Stand-in for the AMap SDK's MarkerOptions: what a new marker starts with.
package com.amap.api.maps.model;

public final class MarkerOptions {
    String title;
    float anchorU = 0.5f, anchorV = 1f;
    BitmapDescriptor icon;

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        anchorU = u;
        anchorV = v;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }
}

// Stand-in for the AMap SDK's Marker: a point on the map with a title and an info window.
package com.amap.api.maps.model;

import java.util.List;

public final class Marker {
    private LatLng position;
    private String title;
    private int period;

    /** Made by AMap.addMarker; mapMarkers is the map's list, which this marker joins. */
    public Marker(MarkerOptions options, List<Marker> mapMarkers) {
        this.title = options.title;
        mapMarkers.add(this);
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    /** The info window is drawn by the map's renderer, which is not here. */
    public void showInfoWindow() {
    }

    public void hideInfoWindow() {
    }
}

// Stand-in for the AMap SDK's MyLocationStyle: how the my-location dot is drawn.
package com.amap.api.maps.model;

public final class MyLocationStyle {
    private int strokeColor;

    public MyLocationStyle strokeColor(int color) {
        strokeColor = color;
        return this;
    }
}

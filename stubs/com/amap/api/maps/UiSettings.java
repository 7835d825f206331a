// Stand-in for the AMap SDK's UiSettings: which map controls show.
package com.amap.api.maps;

public final class UiSettings {
    /**
     * These values are only stored here, so no control shows or hides, unlike the SDK.
     */
    private boolean myLocationButtonEnabled, scaleControlsEnabled, zoomControlsEnabled = true, compassEnabled;
    private int logoPosition = AMapOptions.LOGO_POSITION_BOTTOM_LEFT;

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    public void setScaleControlsEnabled(boolean enabled) {
        scaleControlsEnabled = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }

    public void setLogoPosition(int position) {
        logoPosition = position;
    }
}

// Stand-in for the AMap location SDK's AMapLocation: an Android fix plus its error state.
package com.amap.api.location;

import android.location.Location;

import com.amap.api.location.core.AMapLocException;

public class AMapLocation extends Location {
    private final AMapLocException exception;

    public AMapLocation(Location fix) {
        super(fix);
        exception = new AMapLocException(0);
    }

    public AMapLocException getAMapException() {
        return exception;
    }
}

// Stand-in for the AMap location SDK's AMapLocation: an Android fix plus its error state.
package com.amap.api.location;

import android.location.Location;

import com.amap.api.location.core.AMapLocException;

public class AMapLocation extends Location {
    /** Error code of a request that got no fix. */
    public static final int ERROR_NO_FIX = 33;
    private final AMapLocException exception;

    public AMapLocation(Location fix) {
        super(fix);
        exception = new AMapLocException(0);
    }

    /** A failed location: no coordinates, the given error code. */
    public AMapLocation(String provider, int errorCode) {
        super(provider);
        exception = new AMapLocException(errorCode);
    }

    public AMapLocException getAMapException() {
        return exception;
    }
}

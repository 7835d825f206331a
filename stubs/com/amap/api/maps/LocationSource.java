// Stand-in for the AMap SDK's LocationSource (+ OnLocationChangedListener): who feeds the map its my-location fixes.
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {
    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}

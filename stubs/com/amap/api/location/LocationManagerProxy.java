// Stand-in for the AMap location SDK's LocationManagerProxy: Android LocationManager fixes as AMapLocations, address in extra "desc".
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.geocoder.GeocodeSearch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fixes are Android's own and are passed on without conversion, so they stay in WGS-84, unlike the
 * AMap SDK, whose fixes in mainland China come in GCJ-02 coordinates.
 */
public class LocationManagerProxy {
    /** One registration per app listener, as with Android's LocationManager: asking again replaces it. */
    private static final Map<AMapLocationListener, LocationListener> REQUESTS = new HashMap<AMapLocationListener, LocationListener>();
    private final Context context;
    private final LocationManager manager;
    private final List<AMapLocationListener> listeners = new ArrayList<AMapLocationListener>();
    private boolean gpsEnable;

    private LocationManagerProxy(Context context) {
        this.context = context.getApplicationContext();
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy(context);
    }

    public void setGpsEnable(boolean enable) {
        gpsEnable = enable;
    }

    /**
     * Fixes from the provider ("lbs": network, and GPS when enabled); a last known fix is handed on first,
     * or, with none, a failed location (0, 0 and an error code), as the SDK answers when it cannot locate.
     */
    public void requestLocationData(String provider, long minTime, float minDistance, final AMapLocationListener listener) {
        removeUpdates(listener);
        final LocationListener wrapper = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (REQUESTS.get(listener) == this) {
                    listener.onLocationChanged(wrap(location));
                }
            }
        };
        REQUESTS.put(listener, wrapper);
        listeners.add(listener);
        List<String> providers = new ArrayList<String>();
        if (LocationProviderProxy.AMapNetwork.equals(provider)) {
            providers.add(LocationManager.NETWORK_PROVIDER);
            if (gpsEnable) {
                providers.add(LocationManager.GPS_PROVIDER);
            }
        } else {
            providers.add(provider);
        }
        Location last = null;
        for (String p : providers) {
            if (manager.getAllProviders().contains(p)) {
                manager.requestLocationUpdates(p, minTime, minDistance, wrapper, Looper.getMainLooper());
                Location known = manager.getLastKnownLocation(p);
                if (known != null && (last == null || known.getTime() > last.getTime())) {
                    last = known;
                }
            }
        }
        final Location fix = last;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (fix != null) {
                    wrapper.onLocationChanged(fix);
                } else if (REQUESTS.get(listener) == wrapper) {
                    listener.onLocationChanged(new AMapLocation(provider, AMapLocation.ERROR_NO_FIX));
                }
            }
        });
    }

    public void removeUpdates(AMapLocationListener listener) {
        LocationListener wrapper = REQUESTS.remove(listener);
        listeners.remove(listener);
        if (wrapper != null) {
            manager.removeUpdates(wrapper);
        }
    }

    /** Ends every request made through this proxy. */
    public void destroy() {
        for (AMapLocationListener listener : new ArrayList<AMapLocationListener>(listeners)) {
            removeUpdates(listener);
        }
    }

    /** The SDK's older spelling of destroy(). */
    public void destory() {
        destroy();
    }

    private AMapLocation wrap(Location location) {
        AMapLocation result = new AMapLocation(location);
        String desc = describe(location);
        if (desc != null) {
            Bundle extras = location.getExtras() == null ? new Bundle() : new Bundle(location.getExtras());
            extras.putString("desc", desc);
            result.setExtras(extras);
        }
        return result;
    }

    private String describe(Location location) {
        if (!Geocoder.isPresent()) {
            return null;
        }
        try {
            List<Address> found = GeocodeSearch.getGeocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (found == null || found.isEmpty()) {
                return null;
            }
            Address a = found.get(0);
            if (a.getMaxAddressLineIndex() >= 0) {
                return a.getAddressLine(0);
            }
            StringBuilder s = new StringBuilder();
            for (String part : new String[]{a.getAdminArea(), a.getLocality(), a.getSubLocality(), a.getThoroughfare()}) {
                if (part != null) {
                    s.append(part);
                }
            }
            return s.length() == 0 ? null : s.toString();
        } catch (Exception e) {
            return null;
        }
    }
}

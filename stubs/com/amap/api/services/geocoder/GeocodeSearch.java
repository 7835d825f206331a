// Stand-in for the AMap services SDK's GeocodeSearch (+ OnGeocodeSearchListener): reverse geocoding by Android's Geocoder.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";
    /** Answer code when no address was found or the geocoder failed. */
    public static final int NO_ADDRESS = 1;

    private static Geocoder geocoder;
    private static Context geocoderContext;
    private final Context context;
    private OnGeocodeSearchListener listener;

    /**
     * The device geocoder every lookup here (and LocationManagerProxy's "desc") asks: one per application, so a
     * Robolectric test can answer it with shadowOf(GeocodeSearch.getGeocoder(app)).setFromLocation(...).
     */
    public static synchronized Geocoder getGeocoder(Context context) {
        Context app = context.getApplicationContext();
        if (geocoder == null || geocoderContext != app) {
            geocoder = new Geocoder(app);
            geocoderContext = app;
        }
        return geocoder;
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    public GeocodeSearch(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /** Looks up on a background thread; answers on the main thread with code 0, or NO_ADDRESS and a null result. */
    public void getFromLocationAsyn(final RegeocodeQuery query) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread("GeocodeSearch") {
            @Override
            public void run() {
                RegeocodeAddress address = null;
                try {
                    List<Address> found = Geocoder.isPresent() ? getGeocoder(context).getFromLocation(
                            query.getPoint().getLatitude(), query.getPoint().getLongitude(), 1) : null;
                    if (found != null && !found.isEmpty()) {
                        address = new RegeocodeAddress(found.get(0));
                    }
                } catch (Exception e) {
                    address = null;
                }
                final RegeocodeResult result = address == null ? null : new RegeocodeResult(query, address);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onRegeocodeSearched(result, result == null ? NO_ADDRESS : 0);
                        }
                    }
                });
            }
        }.start();
    }
}

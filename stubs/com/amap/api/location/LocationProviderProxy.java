// Stand-in for the AMap location SDK's LocationProviderProxy: provider names.
package com.amap.api.location;

public final class LocationProviderProxy {
    /** Network location; with setGpsEnable(true) GPS fixes come too. */
    public static final String AMapNetwork = "lbs";
}

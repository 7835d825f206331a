// Stand-in for the AMap services SDK's GeocodeResult: only named by the listener; the app makes no forward lookups.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}

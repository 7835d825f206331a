// Stand-in for the AMap services SDK's RegeocodeAddress: an address, read from an Android Address.
package com.amap.api.services.geocoder;

import android.location.Address;

public class RegeocodeAddress {
    private final String formatAddress, province, city, district, township;

    RegeocodeAddress(Address a) {
        province = a.getAdminArea();
        city = a.getLocality() != null ? a.getLocality() : a.getSubAdminArea();
        district = a.getSubLocality();
        // Township holds the street name here, whereas the SDK gives the town or sub-district.
        township = a.getThoroughfare();
        StringBuilder s = new StringBuilder();
        for (String part : new String[]{province, city, district, township}) {
            if (part != null) {
                s.append(part);
            }
        }
        formatAddress = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : s.length() > 0 ? s.toString() : null;
    }

    public String getFormatAddress() {
        return formatAddress;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getTownship() {
        return township;
    }
}

// Stand-in for the AMap location SDK (device): one fix, an android.location.Location with AMap's extra fields.
package com.amap.api.location;

import android.location.Address;
import android.location.Location;

public class AMapLocation extends Location {
    int errorCode;
    String errorInfo = "success";
    int locationType = 1;
    int satellites;
    int gpsAccuracyStatus;
    String city = "";
    String district = "";
    String street = "";
    String streetNum = "";
    String address = "";
    String adCode = "";

    /**
     * A GPS fix: error code 0, location type 1 (GPS), satellites from the fix's "satellites" extra, GPS
     * status 1 (good) at accuracy within 20 m, 0 (weak) beyond, -1 when the fix has no accuracy.
     */
    public AMapLocation(Location fix) {
        super(fix);
        satellites = fix.getExtras() == null ? 0 : fix.getExtras().getInt("satellites");
        gpsAccuracyStatus = !fix.hasAccuracy() ? -1 : fix.getAccuracy() <= 20 ? 1 : 0;
    }

    /** Android's Address has no administrative-division code, so adCode stays empty. */
    void setAddress(Address a) {
        city = text(a.getLocality());
        district = text(a.getSubLocality());
        street = text(a.getThoroughfare());
        streetNum = text(a.getSubThoroughfare());
        address = a.getMaxAddressLineIndex() >= 0 ? text(a.getAddressLine(0)) : city + district + street + streetNum;
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public int getLocationType() {
        return locationType;
    }

    public int getSatellites() {
        return satellites;
    }

    public int getGpsAccuracyStatus() {
        return gpsAccuracyStatus;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNum() {
        return streetNum;
    }

    public String getAddress() {
        return address;
    }

    public String getAdCode() {
        return adCode;
    }
}

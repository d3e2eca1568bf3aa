// Stand-in for the AMap 3D map SDK (renderer): how the own-location dot is shown, kept as given.
package com.amap.api.maps.model;

public class MyLocationStyle {
    public static final int LOCATION_TYPE_LOCATION_ROTATE = 4;
    public static final int LOCATION_TYPE_FOLLOW_NO_CENTER = 6;

    int strokeColor;
    int radiusFillColor;
    int myLocationType = LOCATION_TYPE_LOCATION_ROTATE;

    public MyLocationStyle strokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        radiusFillColor = color;
        return this;
    }

    public MyLocationStyle myLocationType(int type) {
        myLocationType = type;
        return this;
    }
}

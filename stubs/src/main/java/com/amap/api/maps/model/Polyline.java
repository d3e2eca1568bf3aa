// Stand-in for the AMap 3D map SDK (renderer): a line kept by the AMap model.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public class Polyline {
    private final List<Polyline> owner;
    List<LatLng> points;
    final float width;
    final int color;
    final BitmapDescriptor customTexture;

    /** owner: the map's list of lines, which remove() leaves. */
    public Polyline(List<Polyline> owner, PolylineOptions options) {
        this.owner = owner;
        points = new ArrayList<>(options.points);
        width = options.width;
        color = options.color;
        customTexture = options.customTexture;
    }

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<>(points);
    }

    public void remove() {
        owner.remove(this);
    }
}

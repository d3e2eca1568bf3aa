// Stand-in for the AMap 3D map SDK (renderer): a marker kept by the AMap model; its info window is a child view of the MapView.
package com.amap.api.maps.model;

import android.graphics.Point;
import android.view.View;

import com.amap.api.maps.AMap;

public class Marker {
    private final AMap map;
    private final LatLng position;
    private final String title;
    private final String snippet;
    final BitmapDescriptor icon;
    final float anchorU;
    final float anchorV;
    private Object object;
    private boolean infoWindowEnable = true;
    private View infoWindow;
    Point pixelPosition;

    public Marker(AMap map, MarkerOptions options) {
        this.map = map;
        position = options.position;
        title = options.title;
        snippet = options.snippet;
        icon = options.icon;
        anchorU = options.anchorU;
        anchorV = options.anchorV;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    /** Pins the marker to a screen pixel, so it stays there while the map moves. */
    public void setPositionByPixels(int x, int y) {
        pixelPosition = new Point(x, y);
    }

    public void setInfoWindowEnable(boolean enable) {
        infoWindowEnable = enable;
        if (!enable) {
            hideInfoWindow();
        }
    }

    public void showInfoWindow() {
        if (infoWindowEnable) {
            infoWindow = map.showInfoWindow(this);
        }
    }

    public boolean isInfoWindowShown() {
        return infoWindow != null && infoWindow.getParent() != null;
    }

    public void hideInfoWindow() {
        if (isInfoWindowShown()) {
            map.showInfoWindow(null);
        }
        infoWindow = null;
    }
}

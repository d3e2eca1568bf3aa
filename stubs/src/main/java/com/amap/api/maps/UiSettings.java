// Stand-in for the AMap 3D map SDK (renderer): the map's control switches, kept as given.
package com.amap.api.maps;

public class UiSettings {
    boolean myLocationButtonEnabled;
    boolean zoomControlsEnabled = true;

    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }
}

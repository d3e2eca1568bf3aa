// Stand-in for the AMap search SDK (outside server): the places a PoiSearch found.
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

public class PoiResult {
    final ArrayList<PoiItem> pois = new ArrayList<>();

    PoiResult() {
    }

    public ArrayList<PoiItem> getPois() {
        return pois;
    }
}

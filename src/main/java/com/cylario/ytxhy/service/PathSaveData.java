/*
 * Holds a list of AMap fixes together with a time string.
 */
package com.cylario.ytxhy.service;

import com.amap.api.location.AMapLocation;

import java.util.ArrayList;
import java.util.List;

public class PathSaveData {

    public List<AMapLocation> mAmaps = new ArrayList<>();

    public String time;

}

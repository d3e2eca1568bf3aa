/*
 * Bundles an AMap location fix, a code defaulting to "1", and a flag.
 */
package com.cylario.ytxhy.works.vo;

import com.amap.api.location.AMapLocation;

public class InspectionLocation {
    public AMapLocation aMapLocation;
    public String code = "1";
    public boolean isWellPoint;

}

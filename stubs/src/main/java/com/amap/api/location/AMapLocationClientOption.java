// Stand-in for the AMap location SDK (device): the client's settings; once, interval and needAddress are acted on.
package com.amap.api.location;

public class AMapLocationClientOption {
    AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    boolean needAddress = true;
    long httpTimeOut = 30000;
    boolean locationCacheEnable = true;
    boolean onceLocation;
    boolean sensorEnable;
    boolean gpsFirst;
    long interval = 2000;

    public void setLocationMode(AMapLocationMode mode) {
        locationMode = mode;
    }

    public void setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setHttpTimeOut(long millis) {
        httpTimeOut = millis;
    }

    public void setLocationCacheEnable(boolean enable) {
        locationCacheEnable = enable;
    }

    public void setOnceLocation(boolean once) {
        onceLocation = once;
    }

    public void setSensorEnable(boolean enable) {
        sensorEnable = enable;
    }

    public void setGpsFirst(boolean gpsFirst) {
        this.gpsFirst = gpsFirst;
    }

    public void setInterval(long millis) {
        interval = millis;
    }

    /**
     * The mode enum here holds only Hight_Accuracy, while the SDK's AMapLocationMode also offers
     * Battery_Saving and Device_Sensors.
     */
    public enum AMapLocationMode {
        Hight_Accuracy
    }
}

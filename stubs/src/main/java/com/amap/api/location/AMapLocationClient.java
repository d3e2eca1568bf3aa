// Stand-in for the AMap location SDK (device): hands the work to Android's LocationManager (GPS provider) and Geocoder.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

/**
 * Fixes come from the GPS provider on the main looper: one fix when the option is "once", else one every
 * option interval. With needAddress the address parts come from Geocoder; a failing or empty lookup leaves
 * them empty.
 */
public class AMapLocationClient {
    private final LocationManager manager;
    private final Geocoder geocoder;
    private final LocationListener gps = this::onFix;
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();

    public AMapLocationClient(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        geocoder = new Geocoder(context);
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        manager.removeUpdates(gps);
        if (option.onceLocation) {
            manager.requestSingleUpdate(LocationManager.GPS_PROVIDER, gps, Looper.getMainLooper());
        } else {
            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, option.interval, 0, gps, Looper.getMainLooper());
        }
    }

    public void stopLocation() {
        manager.removeUpdates(gps);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void onFix(Location fix) {
        AMapLocation location = new AMapLocation(fix);
        if (option.needAddress) {
            try {
                List<Address> found = geocoder.getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    location.setAddress(found.get(0));
                }
            } catch (IOException | IllegalArgumentException e) {
                // no address
            }
        }
        if (listener != null) {
            listener.onLocationChanged(location);
        }
    }
}

// Stand-in for the AMap 3D map SDK (renderer): Web Mercator projection of the camera onto the MapView's pixels.
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class Projection {
    private final CameraPosition camera;
    private final int width;
    private final int height;

    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
    }

    /** The camera target sits at the view centre; the world is 256 * 2^zoom pixels wide. */
    public Point toScreenLocation(LatLng latLng) {
        double world = 256 * Math.pow(2, camera.zoom);
        double dx = (latLng.longitude - camera.target.longitude) / 360 * world;
        double dy = (mercator(camera.target.latitude) - mercator(latLng.latitude)) * world;
        return new Point((int) Math.round(width / 2.0 + dx), (int) Math.round(height / 2.0 + dy));
    }

    private static double mercator(double latitude) {
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2)) / (2 * Math.PI);
    }
}

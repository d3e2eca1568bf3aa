// Stand-in for the AMap 3D map SDK (renderer): the map model keeping markers, polylines, camera and listeners.
package com.amap.api.maps;

import android.graphics.Point;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.maps.model.AMapGestureListener;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Listeners are kept in package-visible fields so a host in this package can fire them. The camera starts
 * at the SDK's default centre (Beijing, zoom 10); moveCamera applies the update and reports it at once
 * through the camera listener. The map-loaded listener runs once the MapView is attached and laid out.
 */
public class AMap {
    final MapView view;
    final List<Marker> markers = new ArrayList<>();
    final List<Polyline> polylines = new ArrayList<>();
    final UiSettings uiSettings = new UiSettings();
    CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10);
    MyLocationStyle myLocationStyle;
    boolean myLocationEnabled;
    OnMarkerClickListener onMarkerClickListener;
    InfoWindowAdapter infoWindowAdapter;
    OnInfoWindowClickListener onInfoWindowClickListener;
    OnMapClickListener onMapClickListener;
    OnCameraChangeListener onCameraChangeListener;
    OnMapLoadedListener onMapLoadedListener;
    AMapGestureListener gestureListener;
    private View infoWindow;

    AMap(MapView view) {
        this.view = view;
    }

    public void clear() {
        markers.clear();
        polylines.clear();
        showInfoWindow(null);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(polylines, options);
        polylines.add(polyline);
        return polyline;
    }

    public void moveCamera(CameraUpdate update) {
        camera = new CameraPosition(update.target != null ? update.target : camera.target,
                Float.isNaN(update.zoom) ? camera.zoom : update.zoom);
        if (onCameraChangeListener != null) {
            onCameraChangeListener.onCameraChange(camera);
            onCameraChangeListener.onCameraChangeFinish(camera);
        }
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        return new Projection(camera, view.getWidth(), view.getHeight());
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    /**
     * Only the flag is stored and nothing is drawn, whereas the SDK shows the own-location layer
     * when this is enabled.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    /**
     * Used by Marker.showInfoWindow (null hides): one window at a time, the adapter's view (or the title)
     * added to the MapView with its bottom centre on the marker; a click on it reaches the info-window listener.
     */
    public View showInfoWindow(final Marker marker) {
        if (infoWindow != null) {
            view.removeView(infoWindow);
            infoWindow = null;
        }
        if (marker == null) {
            return null;
        }
        View window = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
        if (window == null && infoWindowAdapter != null) {
            window = infoWindowAdapter.getInfoContents(marker);
        }
        // The fallback window built here shows only the title, while the SDK's default info window
        // shows the title and the snippet.
        if (window == null && marker.getTitle() != null) {
            window = new TextView(view.getContext());
            ((TextView) window).setText(marker.getTitle());
        }
        if (window == null) {
            return null;
        }
        window.setOnClickListener(v -> {
            if (onInfoWindowClickListener != null) {
                onInfoWindowClickListener.onInfoWindowClick(marker);
            }
        });
        window.measure(0, 0);
        Point p = getProjection().toScreenLocation(marker.getPosition() != null ? marker.getPosition() : camera.target);
        window.setTranslationX(p.x - window.getMeasuredWidth() / 2f);
        window.setTranslationY(p.y - window.getMeasuredHeight());
        view.addView(window, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        return infoWindow = window;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setAMapGestureListener(AMapGestureListener listener) {
        gestureListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        onCameraChangeListener = listener;
    }

    /**
     * Posts onMapLoaded to the MapView's queue each time a listener is set, with no loading behind
     * it, where the SDK calls it once the map has finished loading.
     */
    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        onMapLoadedListener = listener;
        view.post(() -> {
            if (onMapLoadedListener != null) {
                onMapLoadedListener.onMapLoaded();
            }
        });
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }
}

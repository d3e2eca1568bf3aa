// Stand-in for the AMap search SDK (outside server): nearby places come from Android's Geocoder around the bound's centre.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.io.IOException;
import java.util.List;

/**
 * searchPOIAsyn asks Geocoder for up to pageSize addresses at the bound's centre and answers on the main
 * looper: code 1000 with the places (possibly none), or 1804 (service unreachable) with no result when
 * Geocoder fails. Each address becomes a PoiItem: title = feature name (else first address line),
 * snippet = street + number, city = locality, area = sub-locality.
 */
public class PoiSearch {
    private final Context context;
    private final Query query;
    private OnPoiSearchListener listener;
    private SearchBound bound;

    public PoiSearch(Context context, Query query) {
        this.context = context;
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    /**
     * The Geocoder lookup runs on the calling thread, so this call blocks until it answers, and
     * only the callback is posted; the SDK's searchPOIAsyn searches in the background.
     */
    public void searchPOIAsyn() {
        PoiResult result = new PoiResult();
        int code = 1000;
        try {
            LatLonPoint centre = bound.centre;
            // Only pageSize is used from the query. Its keyword, category, city and page number,
            // and the bound's radius and sort flag, are ignored, whereas the SDK applies them to
            // its place search.
            List<Address> found = new Geocoder(context).getFromLocation(centre.getLatitude(), centre.getLongitude(), query.pageSize);
            for (int i = 0; found != null && i < found.size(); i++) {
                Address a = found.get(i);
                String line = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : "";
                PoiItem item = new PoiItem(String.valueOf(i),
                        a.hasLatitude() && a.hasLongitude() ? new LatLonPoint(a.getLatitude(), a.getLongitude()) : centre,
                        a.getFeatureName() != null ? a.getFeatureName() : line,
                        text(a.getThoroughfare()) + text(a.getSubThoroughfare()));
                item.setCityName(text(a.getLocality()));
                item.setAdName(text(a.getSubLocality()));
                result.pois.add(item);
            }
        } catch (IOException | IllegalArgumentException e) {
            result = null;
            code = 1804;
        }
        final PoiResult answer = result;
        final int answerCode = code;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onPoiSearched(answer, answerCode);
            }
        });
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }

    public static class Query {
        final String query;
        final String category;
        final String city;
        int pageSize = 20;
        int pageNum;

        public Query(String query, String category, String city) {
            this.query = query;
            this.category = category;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public static class SearchBound {
        final LatLonPoint centre;
        final int radiusInMeters;
        final boolean distanceSort;

        public SearchBound(LatLonPoint centre, int radiusInMeters, boolean distanceSort) {
            this.centre = centre;
            this.radiusInMeters = radiusInMeters;
            this.distanceSort = distanceSort;
        }
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int code);

        void onPoiItemSearched(PoiItem item, int code);
    }
}

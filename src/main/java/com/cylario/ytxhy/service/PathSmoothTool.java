/*
 * Cleans a recorded track of LatLng points in two passes, distance filtering and then averaging,
 * to give a smoother path.
 */
package com.cylario.ytxhy.service;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * 轨迹优化：去掉与上一保留点距离小于 MIN_DISTANCE 的抖动点（保留终点），再做三点滑动平均（首尾不动）。
 * 返回新列表，不改动输入。
 */
public class PathSmoothTool {

    /**
     * The distance is in metres, the unit that AMapUtils.calculateLineDistance returns.
     */
    private static final float MIN_DISTANCE = 3;

    public List<LatLng> pathOptimize(List<LatLng> points) {
        List<LatLng> kept = new ArrayList<>();
        if (points == null || points.isEmpty()) {
            return kept;
        }
        for (LatLng p : points) {
            if (kept.isEmpty() || AMapUtils.calculateLineDistance(kept.get(kept.size() - 1), p) >= MIN_DISTANCE) {
                kept.add(p);
            }
        }
        // The last input object always ends the result; the check compares references. If another
        // point was kept after the first, the last input replaces it; otherwise it is appended.
        // Example: points at 0, 4 and 5 m keep 0 and 4, then 5 replaces 4, giving [0, 5].
        LatLng last = points.get(points.size() - 1);
        if (kept.get(kept.size() - 1) != last) {
            if (kept.size() > 1) {
                kept.set(kept.size() - 1, last);
            } else {
                kept.add(last);
            }
        }
        List<LatLng> smooth = new ArrayList<>(kept.size());
        // Each inner point becomes the mean of itself and both neighbours. With two or fewer kept
        // points, nothing is averaged.
        for (int i = 0; i < kept.size(); i++) {
            if (i == 0 || i == kept.size() - 1) {
                smooth.add(kept.get(i));
            } else {
                LatLng a = kept.get(i - 1), b = kept.get(i), c = kept.get(i + 1);
                smooth.add(new LatLng((a.latitude + b.latitude + c.latitude) / 3,
                        (a.longitude + b.longitude + c.longitude) / 3));
            }
        }
        return smooth;
    }
}

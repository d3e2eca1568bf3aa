/*
 * Filters location fixes for a track by comparing each new point with the previous fix and with
 * the track's last kept point. A jump from the previous fix beyond a limit rejects the point; a
 * point within 5 m of the last kept one is rejected by isStdLoc when the heading turns too
 * sharply, and always by isRestSta.
 */
package com.cylario.ytxhy.widget;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

/**
 * 定位点过滤（定位间隔约 2 秒）。与上一次定位（previousFix）相比跳得过远的点视为漂移；
 * 离轨迹最后一点（lastPoint）很近却掉头的 GPS 点、或离它很近的非 GPS 点视为原地抖动。
 * lastPoint、previousFix 为空（轨迹开始 / 首次定位）时不作该项判断。
 */
public class LocationFilterManger {

    /** GPS 点两次定位间最大位移（米） */
    private static final float GPS_MAX_JUMP = 100;
    /** 非 GPS 点两次定位间最大位移（米） */
    private static final float NET_MAX_JUMP = 50;
    /** 视为原地的距离（米） */
    private static final float STILL = 5;

    /**
     * Rejects a null point or a jump over 100 m from previousFix; a point within 5 m of lastPoint
     * passes only when the heading changes by at most 120 degrees. Example: bearings 350 and 10
     * give abs 340, and min(340, 20) = 20, so it passes.
     */
    public boolean isStdLoc(LatLng lastPoint, float lastBearing, LatLng current, float bearing, LatLng previousFix) {
        if (current == null) {
            return false;
        }
        if (previousFix != null && AMapUtils.calculateLineDistance(previousFix, current) > GPS_MAX_JUMP) {
            return false;
        }
        if (lastPoint != null && AMapUtils.calculateLineDistance(lastPoint, current) < STILL) {
            // Taking the smaller of turn and 360 - turn gives the shorter angle between headings,
            // so wrap-around at north is not counted as a large turn.
            float turn = Math.abs(bearing - lastBearing) % 360;
            return Math.min(turn, 360 - turn) <= 120;
        }
        return true;
    }

    /**
     * Uses the tighter 50 m jump limit, and returns false for any point closer than 5 m to
     * lastPoint, whatever the heading.
     */
    public boolean isRestSta(LatLng lastPoint, LatLng current, LatLng previousFix) {
        if (current == null) {
            return false;
        }
        if (previousFix != null && AMapUtils.calculateLineDistance(previousFix, current) > NET_MAX_JUMP) {
            return false;
        }
        // A null lastPoint, as at the start of a track, accepts any point that passed the jump
        // check.
        return lastPoint == null || AMapUtils.calculateLineDistance(lastPoint, current) >= STILL;
    }
}

/*
 * Bitmap helpers: decode a file without throwing, crop to a centred square capped at a given size,
 * and render any Drawable to a bitmap.
 */
package com.cylario.ytxhy.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class BitmapUtil {

    /** 读取本地图片，失败返回 null */
    public static Bitmap getLoacalBitmap(String path) {
        try {
            return BitmapFactory.decodeFile(path);
        } catch (Throwable e) {
            return null;
        }
    }

    /** 取居中的正方形，边长大于 edgeLength 时缩放到 edgeLength；src 为空时从 path 读取 */
    public static Bitmap centerSquareScaleBitmap(String path, Bitmap src, int edgeLength) {
        if (src == null) {
            src = getLoacalBitmap(path);
        }
        if (src == null || edgeLength <= 0) {
            return src;
        }
        int w = src.getWidth(), h = src.getHeight(), side = Math.min(w, h);
        // Example: a 400×300 bitmap gives side 300 and a crop starting at x 50, y 0. With
        // edgeLength 200 it is then scaled to 200×200, while with edgeLength 300 or more it stays
        // 300×300.
        Bitmap square = Bitmap.createBitmap(src, (w - side) / 2, (h - side) / 2, side, side);
        if (side > edgeLength) {
            square = Bitmap.createScaledBitmap(square, edgeLength, edgeLength, true);
        }
        return square;
    }

    public static Bitmap drawableToBitmap(Drawable d) {
        if (d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null) {
            return ((BitmapDrawable) d).getBitmap();
        }
        // Drawables without an intrinsic size report -1, so both sides are clamped to at least 1
        // pixel for createBitmap.
        int w = Math.max(1, d.getIntrinsicWidth()), h = Math.max(1, d.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        d.setBounds(0, 0, w, h);
        d.draw(canvas);
        return bitmap;
    }
}

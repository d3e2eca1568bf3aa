/*
 * Decodes an image file into a subsampled ARGB bitmap with even sides, then converts such a bitmap
 * into NV21 bytes. The even sides give ConvertBitmapNV21 whole 2x2 blocks for its chroma pairs.
 */
package com.cylario.ytxhy.facefr;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 虹软人脸引擎的密钥与图片工具。密钥须由授权方提供，这里保持为空（引擎初始化因此失败，走应用自己的出错提示）。
 */
public class FaceDB {

    public static String appid = "";
    public static String fd_key = "";
    public static String fr_key = "";

    /** 读取图片（过大时按 2 的幂缩小），宽高裁成偶数以满足 NV21；失败返回 null */
    public static Bitmap decodeImage(String path) {
        BitmapFactory.Options op = new BitmapFactory.Options();
        // The first pass reads only outWidth and outHeight and allocates no pixels.
        op.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, op);
        op.inSampleSize = 1;
        // Doubles the factor until the longer side fits: 4000x3000 gives 4000, then 2000, then
        // stops at 1000 with factor 4.
        while (Math.max(op.outWidth, op.outHeight) / op.inSampleSize > 1280) {
            op.inSampleSize *= 2;
        }
        op.inJustDecodeBounds = false;
        op.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bmp = BitmapFactory.decodeFile(path, op);
        if (bmp == null) {
            return null;
        }
        // Clearing bit 0 rounds each side down to even, so 801 becomes 800 and a 1-pixel side
        // becomes 0.
        int w = bmp.getWidth() & ~1, h = bmp.getHeight() & ~1;
        if (w == 0 || h == 0) {
            return null;
        }
        return w == bmp.getWidth() && h == bmp.getHeight() ? bmp : Bitmap.createBitmap(bmp, 0, 0, w, h);
    }

    /** ARGB → NV21（Y 平面后接交错的 V/U，2x2 采样） */
    public static byte[] ConvertBitmapNV21(Bitmap bmp) {
        int w = bmp.getWidth(), h = bmp.getHeight();
        int[] argb = new int[w * h];
        bmp.getPixels(argb, 0, w, 0, 0, w, h);
        // A Y plane of w*h bytes, then w*h/4 V/U pairs.
        byte[] nv21 = new byte[w * h * 3 / 2];
        int uv = w * h;
        for (int j = 0; j < h; j++) {
            for (int i = 0; i < w; i++) {
                int c = argb[j * w + i];
                int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
                // BT.601 limited-range integer formula: white (255,255,255) gives 219+16=235.
                int y = ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16;
                nv21[j * w + i] = (byte) Math.max(0, Math.min(255, y));
                // Only the top-left pixel of each 2x2 block supplies chroma, and the bound check
                // stops writes past the array.
                if ((j & 1) == 0 && (i & 1) == 0 && uv + 1 < nv21.length) {
                    int u = ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128;
                    int v = ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128;
                    nv21[uv++] = (byte) Math.max(0, Math.min(255, v));
                    nv21[uv++] = (byte) Math.max(0, Math.min(255, u));
                }
            }
        }
        return nv21;
    }
}

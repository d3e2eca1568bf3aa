// Stand-in for a face found by ArcSoft's face detection (the stand-in engine finds none).
package com.arcsoft.facedetection;

import android.graphics.Rect;

public class AFD_FSDKFace {
    private final Rect rect = new Rect();
    private int degree;

    public Rect getRect() {
        return rect;
    }

    public int getDegree() {
        return degree;
    }
}

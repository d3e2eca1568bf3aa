// Stand-in for ArcSoft's face-pair matching score holder.
package com.arcsoft.facerecognition;

public class AFR_FSDKMatching {
    private float score;

    public float getScore() {
        return score;
    }
}

// Stand-in for ArcSoft's face feature (the stand-in engine never fills it).
package com.arcsoft.facerecognition;

public class AFR_FSDKFace {
    public static final int FEATURE_SIZE = 22020;
    private final byte[] featureData;

    public AFR_FSDKFace() {
        this(new byte[FEATURE_SIZE]);
    }

    private AFR_FSDKFace(byte[] featureData) {
        this.featureData = featureData;
    }

    public byte[] getFeatureData() {
        return featureData;
    }

    @Override
    public AFR_FSDKFace clone() {
        return new AFR_FSDKFace(featureData.clone());
    }
}

// Stand-in for ArcSoft's licensed face-recognition engine: init always refuses the key; other calls answer not-initialised.
package com.arcsoft.facerecognition;

import android.graphics.Rect;

public class AFR_FSDKEngine {
    public static final int CP_PAF_NV21 = 2050;

    public AFR_FSDKError AFR_FSDK_InitialEngine(String appid, String key) {
        return new AFR_FSDKError(AFR_FSDKError.MERR_INVALID_KEY);
    }

    public AFR_FSDKError AFR_FSDK_GetVersion(AFR_FSDKVersion version) {
        return new AFR_FSDKError(AFR_FSDKError.MERR_BAD_STATE);
    }

    public AFR_FSDKError AFR_FSDK_ExtractFRFeature(byte[] data, int width, int height, int format, Rect face, int degree, AFR_FSDKFace out) {
        return new AFR_FSDKError(AFR_FSDKError.MERR_BAD_STATE);
    }

    /**
     * Leaves the score unset, while the real engine, once initialised, writes the similarity of
     * the two features into it.
     */
    public AFR_FSDKError AFR_FSDK_FacePairMatching(AFR_FSDKFace ref, AFR_FSDKFace input, AFR_FSDKMatching score) {
        return new AFR_FSDKError(AFR_FSDKError.MERR_BAD_STATE);
    }

    public AFR_FSDKError AFR_FSDK_UninitialEngine() {
        return new AFR_FSDKError(AFR_FSDKError.MERR_BAD_STATE);
    }
}

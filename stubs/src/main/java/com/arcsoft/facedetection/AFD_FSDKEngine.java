// Stand-in for ArcSoft's licensed face-detection engine: init always refuses the key; other calls answer not-initialised with no faces.
package com.arcsoft.facedetection;

import java.util.List;

public class AFD_FSDKEngine {
    public static final int AFD_OPF_0_HIGHER_EXT = 5;
    public static final int CP_PAF_NV21 = 2050;

    public AFD_FSDKError AFD_FSDK_InitialFaceEngine(String appid, String key, int orientPriority, int scale, int maxFaceNum) {
        return new AFD_FSDKError(AFD_FSDKError.MERR_INVALID_KEY);
    }

    public AFD_FSDKError AFD_FSDK_GetVersion(AFD_FSDKVersion version) {
        return new AFD_FSDKError(AFD_FSDKError.MERR_BAD_STATE);
    }

    /**
     * Leaves the list untouched, while the real engine, once initialised, adds each face it
     * detects to the list.
     */
    public AFD_FSDKError AFD_FSDK_StillImageFaceDetection(byte[] data, int width, int height, int format, List<AFD_FSDKFace> list) {
        return new AFD_FSDKError(AFD_FSDKError.MERR_BAD_STATE);
    }

    public AFD_FSDKError AFD_FSDK_UninitialFaceEngine() {
        return new AFD_FSDKError(AFD_FSDKError.MERR_BAD_STATE);
    }
}

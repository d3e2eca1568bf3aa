// Stand-in for ArcSoft's face-detection error code.
package com.arcsoft.facedetection;

public class AFD_FSDKError {
    public static final int MOK = 0;
    public static final int MERR_INVALID_KEY = 2;
    public static final int MERR_BAD_STATE = 5;
    private final int code;

    public AFD_FSDKError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}

// Stand-in for ArcSoft's face-recognition error code.
package com.arcsoft.facerecognition;

public class AFR_FSDKError {
    public static final int MOK = 0;
    public static final int MERR_INVALID_KEY = 2;
    public static final int MERR_BAD_STATE = 5;
    private final int code;

    public AFR_FSDKError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}

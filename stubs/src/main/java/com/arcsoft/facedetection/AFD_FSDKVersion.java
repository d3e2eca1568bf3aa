// Stand-in for ArcSoft's face-detection version holder.
package com.arcsoft.facedetection;

public class AFD_FSDKVersion {
}

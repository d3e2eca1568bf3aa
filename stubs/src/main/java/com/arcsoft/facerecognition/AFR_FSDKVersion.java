// Stand-in for ArcSoft's face-recognition version holder.
package com.arcsoft.facerecognition;

public class AFR_FSDKVersion {
}

/*
 * Runs the face check in three steps. onCreate reads the threshold, initialises the detection and
 * recognition engines and extracts the feature of the reference photo. surfaceCreated then opens
 * the front camera on a full-screen SurfaceView, and each preview frame is matched on a background
 * thread, one frame at a time, until a match or onDestroy sets done. Any failure shows a toast and
 * closes the screen.
 */
package com.cylario.ytxhy.facefr;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.android.mylibrary.utils.SPUtil;
import com.arcsoft.facedetection.AFD_FSDKEngine;
import com.arcsoft.facedetection.AFD_FSDKError;
import com.arcsoft.facedetection.AFD_FSDKFace;
import com.arcsoft.facerecognition.AFR_FSDKEngine;
import com.arcsoft.facerecognition.AFR_FSDKError;
import com.arcsoft.facerecognition.AFR_FSDKFace;
import com.arcsoft.facerecognition.AFR_FSDKMatching;
import com.cylario.ytxhy.MyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Live face check before a patrol starts: the head photo at extra "path" is compared with the faces
 * in the front camera's preview. A score of at least extra "confidence" sets the preference
 * "recognize" = true (RiverwayInspectionActivity.onResume then starts the task) and closes the screen.
 */
public class DetecterActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private final AFD_FSDKEngine fdEngine = new AFD_FSDKEngine();
    private final AFR_FSDKEngine frEngine = new AFR_FSDKEngine();
    /**
     * Filled once in onCreate and afterwards only read by the worker threads.
     */
    private final AFR_FSDKFace headFace = new AFR_FSDKFace();
    private float confidence;
    private Camera camera;
    private int width, height;
    /**
     * busy limits analysis to one frame at a time and done stops it for good; both are volatile
     * because the preview callback and the worker threads read and write them.
     */
    private volatile boolean busy, done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // A missing extra makes parseFloat throw NullPointerException, and text such as "abc"
            // throws NumberFormatException; both fall back to 0.6.
            confidence = Float.parseFloat(getIntent().getStringExtra("confidence"));
        } catch (NullPointerException | NumberFormatException e) {
            confidence = 0.6f;
        }
        AFD_FSDKError fdErr = fdEngine.AFD_FSDK_InitialFaceEngine(FaceDB.appid, FaceDB.fd_key, AFD_FSDKEngine.AFD_OPF_0_HIGHER_EXT, 16, 5);
        AFR_FSDKError frErr = frEngine.AFR_FSDK_InitialEngine(FaceDB.appid, FaceDB.fr_key);
        if (fdErr.getCode() != AFD_FSDKError.MOK || frErr.getCode() != AFR_FSDKError.MOK) {
            // When both engines fail, the detection engine's code is the one shown.
            fail("人脸识别引擎初始化失败，错误码：" + (fdErr.getCode() != AFD_FSDKError.MOK ? fdErr.getCode() : frErr.getCode()));
            return;
        }
        Bitmap head = FaceDB.decodeImage(getIntent().getStringExtra("path"));
        // Short-circuit: a null bitmap is rejected before its size is read.
        if (head == null || !extract(FaceDB.ConvertBitmapNV21(head), head.getWidth(), head.getHeight(), headFace)) {
            fail("头像中未识别到人脸，请重新上传头像");
            return;
        }
        // The camera surface is created only after both engines and the reference feature are
        // ready, so no frame is analysed without them.
        SurfaceView surfaceView = new SurfaceView(this);
        surfaceView.getHolder().addCallback(this);
        setContentView(surfaceView);
    }

    /** the feature of the single face in an NV21 image */
    private boolean extract(byte[] data, int w, int h, AFR_FSDKFace out) {
        List<AFD_FSDKFace> faces = new ArrayList<>();
        fdEngine.AFD_FSDK_StillImageFaceDetection(data, w, h, AFD_FSDKEngine.CP_PAF_NV21, faces);
        // Exactly one face must be found, so a frame with nobody or with two people yields false
        // and the next frame is tried.
        return faces.size() == 1 && frEngine.AFR_FSDK_ExtractFRFeature(data, w, h, AFR_FSDKEngine.CP_PAF_NV21,
                new Rect(faces.get(0).getRect()), faces.get(0).getDegree(), out).getCode() == AFR_FSDKError.MOK;
    }

    private void fail(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera = Camera.open(frontCamera());
            // The preview size is read once and used for every frame; NV21 matches the default
            // preview format.
            Camera.Size size = camera.getParameters().getPreviewSize();
            width = size.width;
            height = size.height;
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            fail("无法打开相机");
        }
    }

    private static int frontCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return i;
            }
        }
        // Falls back to camera 0 when no front camera exists.
        return 0;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        // Frames that arrive while a worker is still running are dropped.
        if (busy || done) {
            return;
        }
        busy = true;
        new Thread(() -> {
            // Holding the frEngine lock keeps onDestroy from uninitialising the engines mid-match;
            // done is rechecked inside the lock because onDestroy sets done before taking it.
            synchronized (frEngine) {
                AFR_FSDKFace face = new AFR_FSDKFace();
                AFR_FSDKMatching score = new AFR_FSDKMatching();
                // Example: with a confidence of 0.6, a score of 0.72 passes, while 0.55 leaves
                // done false so a later frame is tried.
                if (!done && extract(data, width, height, face)
                        && frEngine.AFR_FSDK_FacePairMatching(headFace, face, score).getCode() == AFR_FSDKError.MOK
                        && score.getScore() >= confidence) {
                    done = true;
                    // The preference write, the toast and finish all run on the main thread.
                    runOnUiThread(() -> {
                        SPUtil.putAndApply(MyApplication.get(), "recognize", true);
                        Toast.makeText(this, "人脸识别通过", Toast.LENGTH_SHORT).show();
                        finish();
                    });
                }
                busy = false;
            }
        }).start();
    }

    private void releaseCamera() {
        if (camera != null) {
            // The callback is cleared first so no further frames reach onPreviewFrame while the
            // camera shuts down.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    protected void onDestroy() {
        releaseCamera();
        done = true;
        synchronized (frEngine) {
            fdEngine.AFD_FSDK_UninitialFaceEngine();
            frEngine.AFR_FSDK_UninitialEngine();
        }
        super.onDestroy();
    }
}

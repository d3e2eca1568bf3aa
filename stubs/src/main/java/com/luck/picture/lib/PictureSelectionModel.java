// Replacement for PictureSelector's selection chain: forResult opens the system picker (ACTION_GET_CONTENT).
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * Only selectionMode and selectionMedia have effect; count limit, compression, camera and preview
 * settings are ignored, so the system picker may return any number of files.
 */
public class PictureSelectionModel {
    private final Activity activity;
    private final int mimeType;
    private int selectionMode = PictureConfig.MULTIPLE;
    private List<LocalMedia> selected = new ArrayList<>();

    PictureSelectionModel(Activity activity, int mimeType) {
        this.activity = activity;
        this.mimeType = mimeType;
    }

    public PictureSelectionModel maxSelectNum(int n) {
        return this;
    }

    public PictureSelectionModel imageSpanCount(int n) {
        return this;
    }

    public PictureSelectionModel compress(boolean b) {
        return this;
    }

    public PictureSelectionModel imageFormat(String suffix) {
        return this;
    }

    public PictureSelectionModel selectionMode(int mode) {
        selectionMode = mode;
        return this;
    }

    public PictureSelectionModel previewImage(boolean b) {
        return this;
    }

    public PictureSelectionModel previewVideo(boolean b) {
        return this;
    }

    public PictureSelectionModel enablePreviewAudio(boolean b) {
        return this;
    }

    public PictureSelectionModel isCamera(boolean b) {
        return this;
    }

    public PictureSelectionModel isZoomAnim(boolean b) {
        return this;
    }

    public PictureSelectionModel sizeMultiplier(float f) {
        return this;
    }

    /** Already chosen items: the result lists them first, as the library's selection does. */
    public PictureSelectionModel selectionMedia(List<LocalMedia> selected) {
        this.selected = selected == null ? new ArrayList<>() : new ArrayList<>(selected);
        return this;
    }

    public PictureSelectionModel previewEggs(boolean b) {
        return this;
    }

    public void forResult(int requestCode) {
        PictureSelector.preselected = selected;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
                .setType(mimeType == PictureMimeType.ofVideo() ? "video/*" : "image/*")
                .addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, selectionMode == PictureConfig.MULTIPLE);
        activity.startActivityForResult(intent, requestCode);
    }
}

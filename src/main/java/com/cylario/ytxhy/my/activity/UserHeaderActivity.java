/*
 * Head-photo screen. A tap on the photo or on the change row opens an action sheet: the camera
 * choice goes through the permission check to a capture intent, and the gallery choice goes to
 * PictureSelector. onActivityResult turns either result into a local file, previews it and uploads
 * it with ExitPresent.subUserHeader, and then getUserheaderResut or showError reacts. The
 * temporary MediaStore entry made for the camera is deleted once the capture returns or fails to
 * start.
 */
package com.cylario.ytxhy.my.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.android.mylibrary.utils.SPUtil;
import com.cylario.ytxhy.R;
import com.cylario.ytxhy.base.BasePresentActivity;
import com.cylario.ytxhy.my.i.IExitView;
import com.cylario.ytxhy.my.presenter.ExitPresent;
import com.cylario.ytxhy.my.vo.ChangePhoneNumResult;
import com.cylario.ytxhy.my.vo.FaceReqBean;
import com.cylario.ytxhy.my.vo.PersionalInfoBean;
import com.cylario.ytxhy.my.vo.UserHeaderBean;
import com.cylario.ytxhy.util.DialogUtil;
import com.cylario.ytxhy.util.StringUtil;
import com.cylario.ytxhy.welcome.vo.UpdateBean;
import com.cylario.ytxhy.widget.ActionSheet;
import com.cylario.ytxhy.widget.XHeader;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import nucleus.factory.RequiresPresenter;

/**
 * Shows the head photo (extra "userUrl"), takes a new one from the gallery or the camera and
 * uploads it. On success it sets SP "headRefresh" so SetActivity reloads the profile, and closes.
 */
@RequiresPresenter(ExitPresent.class)
public class UserHeaderActivity extends BasePresentActivity<ExitPresent> implements IExitView {
    private static final String TAG = UserHeaderActivity.class.getName();
    /**
     * Request codes for the gallery and camera results, told apart in onActivityResult.
     */
    private static final int REQ_GALLERY = 188;
    private static final int REQ_CAMERA = 189;
    /**
     * Passed to permissionDispose and handed back to onAccreditSucceed.
     */
    private static final int PERM_CAMERA = 13;

    @BindView(R.id.xheader)
    XHeader xheader;
    @BindView(R.id.iv_user_header)
    ImageView ivUserHeader;
    private Unbinder unbinder;
    /**
     * Url of the current photo, reloaded by showOldHeader after a failed upload.
     */
    private String userUrl;
    /** Where the camera writes the full-size photo; null when the camera only returns a thumbnail. */
    private Uri cameraUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_header);
        unbinder = ButterKnife.bind(this);
        xheader.setTitle(getString(R.string.my_user_header_title));
        xheader.setLeftAsBack(R.drawable.nav_icon_back);
        // An empty url would make Picasso throw; the error url shows the placeholder instead.
        userUrl = StringUtil.setNulltoErrorUrlstr(getIntent().getStringExtra("userUrl"));
        showOldHeader();
    }

    private void showOldHeader() {
        Picasso.get().load(userUrl).placeholder(R.drawable.user_real).error(R.drawable.user_real).into(ivUserHeader);
    }

    @OnClick({R.id.iv_user_header, R.id.tv_change_header})
    public void onClick(View view) {
        // Set before the ActionSheet is built, so the sheet picks up this style.
        setTheme(R.style.ActionSheetStyleIOS7);
        final ActionSheet menuView = new ActionSheet(this);
        menuView.setCancelButtonTitle(getString(R.string.my_cancel));
        menuView.addItems(getString(R.string.my_take_photo), getString(R.string.my_pick_photo));
        menuView.setCancelableOnTouchMenuOutside(true);
        menuView.setItemClickListener(new ActionSheet.MenuItemClickListener() {
            public void onItemClick(int itemPosition) {
                if (itemPosition == 0) {
                    // The camera opens only after the permission callback, in onAccreditSucceed.
                    permissionDispose(PERM_CAMERA, "android.permission.CAMERA");
                } else if (itemPosition == 1) {
                    // At most one pick is allowed, so onActivityResult reads only the first entry.
                    PictureSelector.create(UserHeaderActivity.this)
                            .openGallery(PictureMimeType.ofImage())
                            .maxSelectNum(1)
                            .forResult(REQ_GALLERY);
                }
            }
        });
        menuView.showMenu();
    }

    @Override
    public void onAccreditSucceed(int requestCode) {
        // Other permission requests are not for this screen.
        if (requestCode != PERM_CAMERA) {
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // A MediaStore entry gives the camera a content uri to write the full photo to.
        ContentValues values = new ContentValues();
        // The timestamp keeps names distinct between captures.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "head_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // If insert fails or returns null, the camera gets no EXTRA_OUTPUT and returns only a
        // thumbnail in the "data" extra.
        try {
            cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
            cameraUri = null;
        }
        if (cameraUri != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        }
        try {
            startActivityForResult(intent, REQ_CAMERA);
        } catch (ActivityNotFoundException e) {
            // With no camera app, the empty MediaStore entry is removed so it doesn't linger.
            if (cameraUri != null) {
                getContentResolver().delete(cameraUri, null, null);
                cameraUri = null;
            }
            showToast(getString(R.string.my_no_camera));
        }
    }

    @Override
    public void onAccreditFailure(int requestCode) {
        showToast(getString(R.string.my_no_camera_permission));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        File file = null;
        // For the gallery, the first selected item's path is used only if it has one.
        if (requestCode == REQ_GALLERY && resultCode == Activity.RESULT_OK) {
            List<LocalMedia> selected = PictureSelector.obtainMultipleResult(data);
            if (selected != null && selected.size() > 0 && !TextUtils.isEmpty(selected.get(0).getPath())) {
                file = new File(selected.get(0).getPath());
            }
        } else if (requestCode == REQ_CAMERA) {
            // For the camera, the photo is copied to the cache first, then the MediaStore entry is
            // deleted whether the capture succeeded or was cancelled.
            if (resultCode == Activity.RESULT_OK) {
                file = saveCameraPhoto(data);
            }
            if (cameraUri != null) {
                getContentResolver().delete(cameraUri, null, null);
                cameraUri = null;
            }
        } else {
            // Unrelated request codes leave before the result check.
            return;
        }
        // A cancelled pick or capture ends quietly, with no toast.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // An empty selection, an unreadable capture or a missing file all end here.
        if (file == null || !file.exists()) {
            showToast(getString(R.string.my_no_photo));
            return;
        }
        // Previews the new photo at once; a failed upload reloads the old one.
        Picasso.get().load(file).placeholder(R.drawable.user_real).into(ivUserHeader);
        showProgress();
        getPresenter().subUserHeader(file, TAG);
    }

    /**
     * Copies the camera's photo (or its thumbnail when no output uri was given) to a cache file.
     */
    private File saveCameraPhoto(Intent data) {
        // Cache file under a timestamped name; this is the file that gets uploaded.
        File file = new File(getCacheDir(), "head_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            if (cameraUri != null) {
                try (InputStream in = getContentResolver().openInputStream(cameraUri)) {
                    byte[] buf = new byte[8192];
                    int n;
                    // Copies in 8 KB chunks until read reports the end with -1.
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                }
            } else {
                // Without an output uri, the camera puts only a small bitmap in the "data" extra.
                Bitmap bitmap = data == null || data.getExtras() == null ? null : (Bitmap) data.getExtras().get("data");
                if (bitmap == null) {
                    return null;
                }
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        } catch (Exception e) {
            // Any copy or compress failure gives null, which onActivityResult reports as no photo.
            e.printStackTrace();
            return null;
        }
        // An empty file counts as no photo.
        return file.length() > 0 ? file : null;
    }

    @Override
    public void getUserheaderResut(UserHeaderBean data) {
        dismissProgress();
        // Status "-1" hands over to DialogUtil.showExitDialog.
        if (data.status.equals("-1")) {
            DialogUtil.showExitDialog(this);
        } else if (data.status.equals("0")) {
            // Status "0" means the upload was refused, so the previous photo replaces the preview
            // before the server's message shows.
            showOldHeader();
            DialogUtil.showNoticeDialog(this, "出错了", data.message, null);
        } else {
            // Any status other than "-1" and "0" counts as success, and an empty server message
            // falls back to my_header_uploaded.
            SPUtil.putAndApply(getApplicationContext(), "headRefresh", true);
            showToast(TextUtils.isEmpty(data.message) ? getString(R.string.my_header_uploaded) : data.message);
            finish();
        }
    }

    @Override
    public void showProgress() {
        DialogUtil.showProcessDialog(this);
    }

    @Override
    public void dismissProgress() {
        DialogUtil.hideDialog();
    }

    @Override
    public void showError(String error) {
        dismissProgress();
        // Restores the old photo in place of the preview of the photo that failed to upload.
        showOldHeader();
        DialogUtil.showNoticeDialog(this, "出错了", error, null);
    }

    /**
     * Empty: IExitView requires these callbacks, but this screen only calls subUserHeader.
     */
    @Override
    public void getResult(ChangePhoneNumResult data) {
    }

    @Override
    public void getVersionResult(UpdateBean data) {
    }

    @Override
    public void getPersonResult(PersionalInfoBean data) {
    }

    @Override
    public void getFaceVertiFlag(FaceReqBean data) {
    }

    @Override
    protected void onDestroy() {
        // Unbinds the ButterKnife views before the base teardown.
        unbinder.unbind();
        super.onDestroy();
    }
}

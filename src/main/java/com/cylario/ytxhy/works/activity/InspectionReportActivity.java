/*
 * Manages the on-site photos of one patrol task: photos already on the server are in uploaded and
 * photos picked but not yet sent are in pending. Both lists count against maxNum, which the
 * parameter request in onCreate may replace. Every network call goes through request, whose
 * subscriptions onDestroy cancels. Each success runs through ok, which closes the progress dialog,
 * so a follow-up call shows the dialog again before it starts. Position comes from the last stored
 * point at start and then from InspectionLocation events.
 */
package com.cylario.ytxhy.works.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.amap.api.location.AMapLocation;
import com.cylario.ytxhy.Const;
import com.cylario.ytxhy.R;
import com.cylario.ytxhy.api.ApiConfig;
import com.cylario.ytxhy.base.BasePresentActivity;
import com.cylario.ytxhy.listener.ITipDialogListener;
import com.cylario.ytxhy.network.ApiService;
import com.cylario.ytxhy.util.DialogUtil;
import com.cylario.ytxhy.util.DipPixUtil;
import com.cylario.ytxhy.widget.ActionSheet;
import com.cylario.ytxhy.widget.XHeader;
import com.cylario.ytxhy.works.vo.InspectionLocation;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * 巡河现场照片: extras "taskid", "hdbm". Shows the place from LocationService's fixes, the photo limit
 * (TaskApp-queryTaskParam imgnum) and the task's uploaded photos (TaskApp-queryYscImg); picked photos
 * go up with the current position (TaskApp-uploadTaskPicture). A long press on an uploaded photo
 * deletes it (TaskApp-delTaskImg; the URL is the photo's only identifier). Requests run one after
 * another, because ApiService shares one parameter map between calls.
 */
public class InspectionReportActivity extends BasePresentActivity {
    private static final String TAG = "InspectionReport";
    /**
     * Request code of the gallery picker; onActivityResult ignores results with any other code.
     */
    private static final int REQ_PICK = 188;

    XHeader xheader;
    LinearLayout imgContinter;
    ImageView addView;
    HorizontalScrollView horizontalScrollView;
    LinearLayout linPhoto;
    TextView tvLocation;
    LinearLayout main;
    TextView tvNoticce;
    LinearLayout linInspectionPhoto;
    LinearLayout linInspection;
    HorizontalScrollView scollview;
    TextView tvVis;
    FrameLayout fraVis;

    private Unbinder unbinder;
    private final CompositeSubscription subs = new CompositeSubscription();
    private String taskid, hdbm;
    private String lgtd = "", lttd = "";
    /**
     * Upper limit on uploaded plus pending photos; stays 20 when the server gives no parameter or
     * a non-numeric imgnum.
     */
    private int maxNum = 20;
    /**
     * Server URLs of the task's uploaded photos, refilled in full by each loadPhotos.
     */
    private final ArrayList<String> uploaded = new ArrayList<>();
    /**
     * Local files picked but not yet uploaded; cleared only after a successful upload.
     */
    private final List<File> pending = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inspection_report);
        unbinder = ButterKnife.bind(this);
        xheader.setTitle("巡河现场照片");
        xheader.setLeftAsBack(R.drawable.nav_icon_back);
        xheader.setRightText("上传", v -> upload());
        taskid = getIntent().getStringExtra("taskid");
        hdbm = getIntent().getStringExtra("hdbm");
        // A stored last point lets an upload go out before the first location event arrives.
        if (Const.inspLastPoint != null) {
            lgtd = Const.inspLastPoint.longitude + "";
            lttd = Const.inspLastPoint.latitude + "";
        }
        tvLocation.setText("正在定位...");
        registerEventBus(this);
        DialogUtil.showProcessDialog(this);
        // The photo list is loaded only after this parameter request succeeds, so maxNum is set
        // before the counts are shown.
        request(ApiService.getInstance().getRiverValid(taskid, hdbm, TAG), r -> {
            if (ok(r.status, r.message)) {
                if (r.param != null) {
                    try {
                        maxNum = Integer.parseInt(r.param.imgnum);
                    } catch (NumberFormatException ignored) {
                    }
                }
                loadPhotos();
            }
        });
    }

    public void onClick(View v) {
        // Remaining slots decide how many the picker may return. For example, limit 20 with 15
        // uploaded and 3 pending allows 2.
        int left = maxNum - uploaded.size() - pending.size();
        if (left <= 0) {
            showToast("照片数量已达上限");
            return;
        }
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(left)
                .selectionMode(PictureConfig.MULTIPLE)
                .forResult(REQ_PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQ_PICK) {
            return;
        }
        for (LocalMedia media : PictureSelector.obtainMultipleResult(data)) {
            // The limit is checked again here, so a result larger than the remaining slots is cut
            // off at maxNum.
            if (pending.size() + uploaded.size() >= maxNum) {
                break;
            }
            File file = new File(media.getCompressPath());
            pending.add(file);
            ImageView view = thumb(imgContinter, file.getPath());
            // Tapping a pending thumbnail opens the preview/delete sheet for that file.
            view.setOnClickListener(v -> showAction(view, file));
        }
        // Scrolling is posted so it runs after the new thumbnails are laid out and the newest ones
        // are visible.
        horizontalScrollView.post(() -> horizontalScrollView.fullScroll(View.FOCUS_RIGHT));
        showCount();
    }

    private void showAction(ImageView img, File file) {
        // The theme is set before the ActionSheet is created so the sheet uses this style.
        setTheme(R.style.ActionSheetStyleIOS7);
        ActionSheet menuView = new ActionSheet(this);
        menuView.setCancelButtonTitle("取消");
        menuView.addItems("预览", "删除图片");
        menuView.setCancelableOnTouchMenuOutside(true);
        menuView.showMenu();
        menuView.setItemClickListener(position -> {
            if (position == 0) {
                ArrayList<String> paths = new ArrayList<>();
                for (File f : pending) {
                    paths.add(f.getPath());
                }
                // The preview gets only the pending photos, starting at this file's place among
                // them.
                preview(paths, pending.indexOf(file));
            } else if (position == 1) {
                // Removing a pending photo takes it off screen and out of the next upload;
                // uploaded photos are deleted only through a long press.
                imgContinter.removeView(img);
                pending.remove(file);
                showCount();
            }
        });
    }

    private void upload() {
        if (pending.isEmpty()) {
            showToast("请先选择照片");
            return;
        }
        // lgtd is empty until the stored last point or a location event fills it, and the upload
        // needs a position.
        if (TextUtils.isEmpty(lgtd)) {
            showToast("正在获取位置，请稍候");
            return;
        }
        DialogUtil.showProcessDialog(this);
        // A copy of pending is sent, so removals while the request runs do not change what is
        // uploaded.
        request(ApiService.getInstance().reportRiverPhoto(taskid, lgtd, lttd, new ArrayList<>(pending), TAG), r -> {
            if (ok(r.status, r.message)) {
                showToast("上传成功");
                pending.clear();
                imgContinter.removeAllViews();
                // ok() has just closed the dialog, so it is shown again for the reload.
                DialogUtil.showProcessDialog(this);
                loadPhotos();
            }
        });
    }

    private void loadPhotos() {
        request(ApiService.getInstance().queryRiverphoto(taskid, TAG), r -> {
            if (ok(r.status, r.message)) {
                uploaded.clear();
                if (r.img != null) {
                    uploaded.addAll(r.img);
                }
                // The uploaded row is rebuilt from scratch each time, so deleted photos disappear
                // and new ones appear.
                linInspection.removeAllViews();
                for (int i = 0; i < uploaded.size(); i++) {
                    final int index = i;
                    String url = uploaded.get(i);
                    ImageView view = thumb(linInspection, url);
                    // The click gets a copy of the list and the index from when the row was built.
                    view.setOnClickListener(v -> preview(new ArrayList<>(uploaded), index));
                    view.setOnLongClickListener(v -> {
                        // Returning true consumes the long press, so the click preview does not
                        // also open.
                        confirmDelete(url);
                        return true;
                    });
                }
                if (uploaded.isEmpty()) {
                    TextView none = new TextView(this);
                    none.setText("暂无已上传照片");
                    linInspection.addView(none);
                }
                showCount();
            }
        });
    }

    private void confirmDelete(String url) {
        DialogUtil.TaskDialog(this, "提示", "确定删除这张照片吗？", "删除", "取消", new ITipDialogListener() {
            @Override
            public void confirm(View view) {
                DialogUtil.showProcessDialog(InspectionReportActivity.this);
                // The photo is named only by its URL; the server address is passed along with it.
                request(ApiService.getInstance().deletePhoto(url, ApiConfig.SERVER, TAG), r -> {
                    if (ok(r.status, r.message)) {
                        showToast("删除成功");
                        DialogUtil.showProcessDialog(InspectionReportActivity.this);
                        loadPhotos();
                    }
                });
            }

            @Override
            public void cancle(View view) {
            }
        });
    }

    private void showCount() {
        tvNoticce.setText("每次巡河最多上传" + maxNum + "张现场照片，已上传" + uploaded.size() + "张");
        // The add button hides once uploaded plus pending reaches the limit; the text counts
        // uploaded photos only.
        addView.setVisibility(uploaded.size() + pending.size() < maxNum ? View.VISIBLE : View.GONE);
    }

    private ImageView thumb(LinearLayout parent, String photo) {
        ImageView view = new ImageView(this);
        int size = DipPixUtil.dip2px(this, 80);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        params.setMargins(0, 0, DipPixUtil.dip2px(this, 3), 0);
        view.setLayoutParams(params);
        view.setBackgroundResource(R.drawable.noimage_square);
        // A leading "/" marks a local file from pending; anything else is loaded as a URL from
        // uploaded.
        if (photo.startsWith("/")) {
            Picasso.get().load(new File(photo)).resize(size, size).centerCrop().into(view);
        } else {
            Picasso.get().load(photo).resize(size, size).centerCrop().into(view);
        }
        parent.addView(view);
        return view;
    }

    private void preview(ArrayList<String> photos, int child) {
        Intent intent = new Intent(this, ViewPagerActivityforPreview.class);
        intent.putStringArrayListExtra("photos", photos);
        intent.putExtra("child", child);
        startActivity(intent);
    }

    /**
     * Called by EventBus on the main thread for each posted InspectionLocation, for example fixes
     * from the location service.
     */
    public void onEventMainThread(InspectionLocation location) {
        AMapLocation fix = location.aMapLocation;
        // Events with no fix, or with code "0" such as the finish-task event, leave the position
        // unchanged.
        if (fix == null || "0".equals(location.code)) {
            return;
        }
        lgtd = fix.getLongitude() + "";
        lttd = fix.getLatitude() + "";
        String address = fix.getCity() + fix.getDistrict() + fix.getStreet() + fix.getStreetNum();
        // String joining turns a missing address part into "null", so any such address falls back
        // to the raw coordinates.
        tvLocation.setText(TextUtils.isEmpty(address) || address.contains("null") ? lgtd + "," + lttd : address);
    }

    private <T> void request(Observable<T> observable, Action1<T> onNext) {
        // Each subscription joins subs so onDestroy can cancel it; any failure closes the dialog
        // and shows a generic network toast.
        subs.add(observable.subscribe(onNext, t -> {
            DialogUtil.hideDialog();
            showToast("网络异常，请稍后再试");
        }));
    }

    /** status "-1" → exit dialog, "0" → message; anything else counts as success */
    private boolean ok(String status, String message) {
        // The dialog is closed before the status check, so every response ends the loading state
        // whatever the outcome.
        DialogUtil.hideDialog();
        if ("-1".equals(status)) {
            DialogUtil.showExitDialog(this);
            return false;
        } else if ("0".equals(status)) {
            DialogUtil.showNoticeDialog(this, "出错了", message, null);
            return false;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // The event subscription and pending requests are cancelled before teardown, so no
        // callback reaches the views after they are unbound.
        cancelEventBus(this);
        subs.unsubscribe();
        ApiService.getInstance().cancelRequest(TAG);
        DialogUtil.hideDialog();
        super.onDestroy();
        unbinder.unbind();
    }
}

/*
 * Collects one project entry for the survey in Const.proSpectId (or the surveyId extra) and
 * uploads it with its photos as a multipart request. The place comes from the extras, from the
 * first usable fix of the location service started here, or from the map picker; the project type
 * comes from a cached list that is fetched on demand. submit() checks the fields, sends them, and
 * sets submitting. The answer then arrives on the EventBus as IsReportEventbean or
 * IsReporErrorbean, and onEventMainThread only acts on it while submitting is true.
 */
package com.cylario.ytxhy.works.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.android.mylibrary.utils.SPUtil;
import com.bigkoo.pickerview.OptionsPickerView;
import com.cylario.ytxhy.Const;
import com.cylario.ytxhy.MyApplication;
import com.cylario.ytxhy.R;
import com.cylario.ytxhy.api.ApiConfig;
import com.cylario.ytxhy.base.BasePresentActivity;
import com.cylario.ytxhy.bean.CommonBean;
import com.cylario.ytxhy.bean.IsReporErrorbean;
import com.cylario.ytxhy.bean.IsReportEventbean;
import com.cylario.ytxhy.bean.locatePointBean;
import com.cylario.ytxhy.network.ApiService;
import com.cylario.ytxhy.service.LocationService;
import com.cylario.ytxhy.util.BitmapUtil;
import com.cylario.ytxhy.util.DialogUtil;
import com.cylario.ytxhy.util.DipPixUtil;
import com.cylario.ytxhy.util.NetStateUtil;
import com.cylario.ytxhy.widget.ActionSheet;
import com.cylario.ytxhy.widget.XHeader;
import com.cylario.ytxhy.works.vo.ProspectBean;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import rx.Subscription;

/**
 * Adds one surveyed project (工程) to the current survey: type, name, reach, place, photos and
 * notes, sent to SurveyApp-addSurveyDetail.do. Extras (all optional): surveyId, lgtd, lttd,
 * address; without a place the current fix fills it.
 */
public class ProspectAddActivity extends BasePresentActivity {
    XHeader xheader;
    TextView tvGclb;
    EditText etGcmc;
    TextView tvSzhl;
    TextView tvSzwz;
    TextView canEditTip2;
    LinearLayout imgContinter;
    ImageView addView;
    HorizontalScrollView horizontalScrollView;
    LinearLayout linContain;
    TextView canEditTip3;
    EditText etBcsm;
    ScrollView scrollView;
    TextView zxcl;

    private Unbinder unbinder;
    private Subscription kclxSub;
    /**
     * Empty strings mean "not chosen yet". submit() tests kclx, hdbm, lgtd and lttd for emptiness,
     * so a blank value is never sent for those.
     */
    private String surveyId = "", kclx = "", kclxmc = "", rvcd = "", hdbm = "", rvnm = "", hdmc = "";
    private String lgtd = "", lttd = "", address = "";
    /**
     * autoLocating lets location events overwrite the place until the user picks one on the map.
     * locStarted records that this screen started the location service, so onDestroy only stops
     * what it started. submitting blocks a second submit and gates the upload result events.
     */
    private boolean autoLocating, locStarted, submitting;
    private final List<File> imgFiles = new ArrayList<>();
    /**
     * Handed back to the gallery picker as its preselection, so reopening it shows the current
     * photos as checked; replaced wholesale by each picker result.
     */
    private List<LocalMedia> selectList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prospect_add);
        unbinder = ButterKnife.bind(this);
        registerEventBus(this);
        xheader.setLeftAsBack(R.drawable.nav_icon_back);
        xheader.setTitle("添加勘测");
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Without extras an empty Bundle is used, so every getString below falls back to its
        // default.
        Bundle b = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        surveyId = b.getString("surveyId", Const.proSpectId);
        lgtd = b.getString("lgtd", "");
        lttd = b.getString("lttd", "");
        address = b.getString("address", "");
        // Both coordinates are needed for a given place to count. If either is missing, the
        // address extra is ignored and the location service supplies the place through
        // onEventMainThread.
        if (!TextUtils.isEmpty(lgtd) && !TextUtils.isEmpty(lttd)) {
            tvSzwz.setText(address);
        } else {
            autoLocating = locStarted = true;
            tvSzwz.setText("正在定位...");
            LocationService.startOutLocation(this);
        }
        // Prefetches the type list silently (show=false), so a later tap on the type field usually
        // finds it ready; it is skipped offline or when a list is already cached.
        if (kclxList().isEmpty() && NetStateUtil.hasNetWorkConnection(this)) {
            loadKclx(false);
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_gclb:
                showTypePicker();
                break;
            case R.id.tv_szhl:
                // The reach picker lists the user's reaches from
                // RiverwayReportActivity.myReaches(). Its callback keeps all four codes and names,
                // which submit() sends.
                RiverwayReportActivity.pickReach(this, "所在河流", r -> {
                    rvcd = r.rvcd;
                    hdbm = r.hdbm;
                    rvnm = r.rvnm;
                    hdmc = r.hdmc;
                    tvSzhl.setText(r.getPickerViewText());
                });
                break;
            case R.id.tv_szwz:
                startActivityForResult(new Intent(this, MapPointSelectActivity.class), RiverwayReportActivity.REQ_MAP);
                break;
            case R.id.addView:
                // Up to five images; passing selectList keeps earlier picks selected instead of
                // starting the selection over.
                PictureSelector.create(this).openGallery(PictureMimeType.ofImage()).maxSelectNum(5)
                        .selectionMode(PictureConfig.MULTIPLE).selectionMedia(selectList).forResult(RiverwayReportActivity.REQ_PHOTO);
                break;
            case R.id.zxcl:
                submit();
                break;
        }
    }

    /** Survey types: Const.prospectBean, else the copy saved under userid+"KCLXJSON". */
    private List<ProspectBean.ListBean> kclxList() {
        // The in-memory bean wins. The saved JSON is parsed only when that bean is missing or has
        // an empty list, and the result is an empty list, never null, when neither has entries.
        ProspectBean bean = Const.prospectBean;
        if (bean == null || bean.list == null || bean.list.isEmpty()) {
            String userid = (String) SPUtil.get(MyApplication.get(), "userid", "");
            String json = (String) SPUtil.get(MyApplication.get(), userid + "KCLXJSON", "");
            bean = TextUtils.isEmpty(json) ? null : JSON.parseObject(json, ProspectBean.class);
        }
        return bean != null && bean.list != null ? bean.list : new ArrayList<>();
    }

    /**
     * With show=true the call was made by a tap, so it shows progress and either the picker or an
     * error. With show=false the user sees nothing unless the status is "-1", which always opens
     * the exit dialog.
     */
    private void loadKclx(boolean show) {
        if (show) {
            DialogUtil.showProcessDialog(this);
        }
        kclxSub = ApiService.getInstance().getKclx("Kclx").subscribe(r -> {
            DialogUtil.hideDialog();
            if ("-1".equals(r.status)) {
                DialogUtil.showExitDialog(context);
            } else if (show) {
                if ("1".equals(r.status) && r.list != null && !r.list.isEmpty()) {
                    // Not fed from r directly: showTypePicker rereads kclxList(), so the picker
                    // appears only if the cached bean or saved JSON now holds the types.
                    showTypePicker();
                } else {
                    DialogUtil.showNoticeDialog(context, "出错了", TextUtils.isEmpty(r.message) ? "暂无工程类别" : r.message, null);
                }
            }
        }, t -> {
            DialogUtil.hideDialog();
            if (show) {
                showToast("网络异常，请稍后再试");
            }
        });
    }

    private void showTypePicker() {
        List<ProspectBean.ListBean> list = kclxList();
        // An empty list turns the tap into a visible fetch (loadKclx(true)) when online, which
        // reopens this picker on success.
        if (list.isEmpty()) {
            if (NetStateUtil.hasNetWorkConnection(this)) {
                loadKclx(true);
            } else {
                showToast("当前无可用网络");
            }
            return;
        }
        // Only the first picker column is used. The chosen entry's value is the code sent as kclx
        // and its key is the label sent as kclxmc; for example, index 2 sets both from
        // list.get(2).
        OptionsPickerView<ProspectBean.ListBean> pv = new OptionsPickerView.Builder(this, (o1, o2, o3, v) -> {
            kclx = list.get(o1).value;
            kclxmc = list.get(o1).key;
            tvGclb.setText(kclxmc);
        }).setTitleText("工程类别").build();
        pv.setPicker(list);
        pv.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The map picker's answer is recognised by a result code equal to REQ_MAP. Clearing
        // autoLocating stops later location fixes from replacing the place the user picked.
        if (resultCode == RiverwayReportActivity.REQ_MAP && data != null) {
            autoLocating = false;
            address = data.getStringExtra("addr");
            lttd = data.getStringExtra("lat");
            lgtd = data.getStringExtra("log");
            tvSzwz.setText(address);
        } else if (resultCode == Activity.RESULT_OK && requestCode == RiverwayReportActivity.REQ_PHOTO) {
            showPhotos(PictureSelector.obtainMultipleResult(data));
        }
    }

    private void showPhotos(List<LocalMedia> list) {
        // Keeps at most five of the returned items; for example, seven results leave the first
        // five. The row and the file list are rebuilt from scratch, so they always mirror
        // selectList.
        selectList = new ArrayList<>(list.subList(0, Math.min(5, list.size())));
        imgContinter.removeAllViews();
        imgFiles.clear();
        for (LocalMedia m : selectList) {
            // Uses the compressed path, so the uploaded file is the picker's compressed copy
            // rather than the original.
            File file = new File(m.getCompressPath());
            imgFiles.add(file);
            ImageView iv = new ImageView(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DipPixUtil.dip2px(this, 60), DipPixUtil.dip2px(this, 60));
            lp.setMargins(0, 0, DipPixUtil.dip2px(this, 3), 0);
            iv.setLayoutParams(lp);
            iv.setImageBitmap(BitmapUtil.centerSquareScaleBitmap(file.getPath(), null, 800));
            imgContinter.addView(iv);
            iv.setOnClickListener(v -> photoAction(iv, file, m));
        }
        // The add button hides once five photos are shown and returns when one is deleted in
        // photoAction.
        addView.setVisibility(imgFiles.size() >= 5 ? View.GONE : View.VISIBLE);
        // Posted so the scroll runs after the new thumbnails are laid out, bringing the last one
        // into view.
        horizontalScrollView.post(() -> horizontalScrollView.fullScroll(View.FOCUS_RIGHT));
    }

    private void photoAction(ImageView iv, File file, LocalMedia m) {
        // The theme is set before the ActionSheet is constructed, so the sheet is built with that
        // style.
        setTheme(R.style.ActionSheetStyleIOS7);
        ActionSheet menu = new ActionSheet(this);
        menu.setCancelButtonTitle("取消");
        menu.addItems("预览", "删除图片");
        menu.setCancelableOnTouchMenuOutside(true);
        menu.showMenu();
        menu.setItemClickListener(i -> {
            if (i == 0) {
                // Preview opens at the tapped photo's position in the current selection.
                PictureSelector.create(this).externalPicturePreview(selectList.indexOf(m), selectList);
            } else if (i == 1) {
                // Deleting removes the photo from all three places: the view row, the upload list
                // and the picker preselection, so they stay in step.
                imgContinter.removeView(iv);
                imgFiles.remove(file);
                selectList.remove(m);
                addView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void submit() {
        // Ignores taps while an upload is pending. The flag is cleared only by the result or error
        // event.
        if (submitting) {
            return;
        }
        // The checks run in screen order and stop at the first missing item, so the user is told
        // about one field at a time.
        String gcmc = etGcmc.getText().toString().trim();
        if (TextUtils.isEmpty(kclx)) {
            showToast("请选择工程类别");
            return;
        }
        if (TextUtils.isEmpty(gcmc)) {
            showToast("请填写工程名称");
            return;
        }
        if (TextUtils.isEmpty(hdbm)) {
            showToast("请选择所在河流");
            return;
        }
        if (TextUtils.isEmpty(lgtd) || TextUtils.isEmpty(lttd)) {
            showToast("请选择所在位置");
            return;
        }
        if (!NetStateUtil.hasNetWorkConnection(this)) {
            showToast("当前无可用网络");
            return;
        }
        ApiService.getInstance();
        String userid = (String) SPUtil.get(MyApplication.get(), "userid", "");
        // TreeMap sends the form fields in key order. The user id from SP fills both the
        // device-user phone and the survey's userId.
        Map<String, String> params = new TreeMap<>();
        params.put("userDevBean.deviceid", Const.deviceId);
        params.put("userDevBean.telphone", userid);
        params.put("surveyBean.id", surveyId);
        params.put("surveyBean.userId", userid);
        params.put("surveyBean.kclx", kclx);
        params.put("surveyBean.kclxmc", kclxmc);
        params.put("surveyBean.gcmc", gcmc);
        params.put("surveyBean.hdbm", hdbm);
        params.put("surveyBean.rvcd", rvcd);
        params.put("surveyBean.rvnm", rvnm);
        params.put("surveyBean.hdmc", hdmc);
        params.put("surveyBean.lgtd", lgtd);
        params.put("surveyBean.lttd", lttd);
        params.put("surveyBean.address", address);
        params.put("surveyBean.bcsm", etBcsm.getText().toString().trim());
        submitting = true;
        DialogUtil.showProcessDialog(this);
        // A copy of imgFiles is passed, so deleting a thumbnail while the request runs does not
        // change what is being uploaded.
        ApiService.sendFileKcRequest(ApiConfig.BASEURL + "SurveyApp-addSurveyDetail.do", "addSurveyDetail",
                new ArrayList<>(imgFiles), params);
    }

    public void onEventMainThread(CommonBean event) {
        if (event instanceof locatePointBean) {
            locatePointBean p = (locatePointBean) event;
            // A fix without a latitude is ignored, and fixes stop counting once the user has
            // chosen a place on the map.
            if (autoLocating && !TextUtils.isEmpty(p.lat)) {
                lttd = p.lat;
                lgtd = p.lng;
                address = p.address;
                tvSzwz.setText(address);
            }
        } else if (submitting && event instanceof IsReportEventbean) {
            submitting = false;
            DialogUtil.hideDialog();
            IsReportEventbean r = (IsReportEventbean) event;
            // Status "1" closes the screen. "-1" opens the exit dialog. Any other status shows the
            // server message and keeps the form, so the user can retry.
            if ("1".equals(r.getStatus())) {
                showToast("提交成功");
                finish();
            } else if ("-1".equals(r.getStatus())) {
                DialogUtil.showExitDialog(context);
            } else {
                DialogUtil.showNoticeDialog(context, "提交结果", r.getMessage(), null);
            }
        } else if (submitting && event instanceof IsReporErrorbean) {
            submitting = false;
            DialogUtil.hideDialog();
            showToast(((IsReporErrorbean) event).error);
        }
    }

    @Override
    protected void onDestroy() {
        cancelEventBus(this);
        if (kclxSub != null) {
            kclxSub.unsubscribe();
        }
        // Only a service started in onCreate is released. endOutLocation keeps it running while a
        // survey is in progress.
        if (locStarted) {
            RiverwayReportActivity.endOutLocation(this);
        }
        unbinder.unbind();
        super.onDestroy();
    }
}

/*
 * Builds an event report from a chosen reach, an event type and name, a place, a description, a
 * handling mode, optional handlers, up to five photos, one video and one voice clip, then uploads
 * everything in one multipart request. The place comes from the extras, from the location service
 * started here, or from the map picker; the reach is fixed when the patrol supplies hdbm. submit()
 * validates the fields and builds params. Without network it stores the event for UploadService
 * right away; otherwise the EventBus result decides between finishing and saving offline. The
 * static helpers for location, reach lists and the reach picker are also used by
 * ProspectAddActivity and RiverwayProspectActivity.
 */
package com.cylario.ytxhy.works.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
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
import com.cylario.ytxhy.home.vo.RiverBean;
import com.cylario.ytxhy.network.ApiService;
import com.cylario.ytxhy.service.LocationService;
import com.cylario.ytxhy.util.BitmapUtil;
import com.cylario.ytxhy.util.DialogUtil;
import com.cylario.ytxhy.util.DipPixUtil;
import com.cylario.ytxhy.util.NetStateUtil;
import com.cylario.ytxhy.util.StringListUtil;
import com.cylario.ytxhy.widget.ActionSheet;
import com.cylario.ytxhy.widget.XHeader;
import com.cylario.ytxhy.works.audio.view.CommonSoundItemView;
import com.cylario.ytxhy.works.vo.EventlxBean;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import rx.Subscription;

/**
 * Event report (事件上报). Opened from the home page ("type" only, river and place chosen here) or
 * from a running patrol (taskid, rvcode, hdbm, hdmc, address, lgtd, lttd). Submits to
 * EventApp-reportEvent.do; on failure or without network the event goes to the upload list.
 * A reported event's name is appended to the SP value keyed by the task id ("A,B"), which the
 * patrol's end summary reads.
 */
public class RiverwayReportActivity extends BasePresentActivity {
    XHeader xheader;
    TextView tvHlmc;
    LinearLayout hlType;
    TextView canEditTip1;
    TextView tvType1;
    LinearLayout eventType;
    TextView tvDz;
    TextView btnDz;
    LinearLayout eventDz;
    TextView canEditTip2;
    LinearLayout imgContinter;
    ImageView addView;
    HorizontalScrollView horizontalScrollView;
    TextView canEditTip3;
    EditText etDes;
    CheckBox check2;
    CheckBox check1;
    LinearLayout linClfs;
    LinearLayout linContain;
    TextView canEditTipvideo;
    LinearLayout videoContinter;
    ImageView addVideo;
    HorizontalScrollView horizontalScrollViewVideo;
    TextView canEditTipvoice;
    TextView tvAudio;
    CommonSoundItemView ppSoundItemView;
    ImageView ppIvAbandonSound;
    CheckBox jjStatus;
    ScrollView scrollView;
    View vwCover;
    TextView zxcl;
    TextView tvSelePer;
    TextView tvAddPer;
    LinearLayout linSbr;

    /**
     * Request codes for the map picker, the handler list, the microphone permission and the photo
     * and video pickers. The map and handler answers are matched on the result code rather than
     * the request code.
     */
    static final int REQ_MAP = 2, REQ_PERSON = 3, REQ_AUDIO = 13, REQ_PHOTO = 188, REQ_VIDEO = 189;
    private Unbinder unbinder;
    private Subscription lxSub;
    private String taskid = "", rvcd = "", hdbm = "", lgtd = "", lttd = "", address = "";
    private String eventtype = "", eventname = "", eventNameStr = "";
    /**
     * riverFixed locks the reach chosen by the patrol. autoLocating, locStarted and submitting
     * work as in the survey add screen: fix overwrite, service ownership and upload gating.
     */
    private boolean riverFixed, autoLocating, locStarted, submitting;
    private final List<File> imgFiles = new ArrayList<>();
    private List<LocalMedia> selectList = new ArrayList<>();
    private final List<File> videoFiles = new ArrayList<>();
    /**
     * Exists only between a recording of at least one second and its deletion or the screen's end.
     * recorder is non-null only while a recording runs, which is how the audio tap toggles between
     * start and stop.
     */
    private File audioFile;
    private MediaRecorder recorder;
    private long recordStart;
    /**
     * The handler names and ids are kept as parallel lists and sent back to the handler picker as
     * its preselection.
     */
    private ArrayList<String> personNames = new ArrayList<>();
    private ArrayList<String> personIds = new ArrayList<>();
    /**
     * Built by submit() and read again by saveOffline(), which depends on submit() having filled
     * it first.
     */
    private Map<String, String> params;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_riverway_report);
        unbinder = ButterKnife.bind(this);
        registerEventBus(this);
        xheader.setLeftAsBack(R.drawable.nav_icon_back);
        xheader.setTitle("事件上报");
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        Bundle b = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        taskid = b.getString("taskid", "");
        rvcd = b.getString("rvcode", "");
        hdbm = b.getString("hdbm", "");
        lgtd = b.getString("lgtd", "");
        lttd = b.getString("lttd", "");
        address = b.getString("address", "");
        // A patrol passes hdbm, which locks the reach: tapping the reach field then does nothing.
        riverFixed = !TextUtils.isEmpty(hdbm);
        if (riverFixed) {
            tvHlmc.setText(b.getString("hdmc", ""));
        }
        if (!TextUtils.isEmpty(lgtd) && !TextUtils.isEmpty(lttd)) {
            tvDz.setText(address);
        } else {
            autoLocating = locStarted = true;
            tvDz.setText("正在定位...");
            LocationService.startOutLocation(this);
        }
        check1.setOnClickListener(v -> setClfs(true));
        check2.setOnClickListener(v -> setClfs(false));
        // Starts in "report" mode, so the handler row is visible and submit() asks for at least
        // one handler.
        setClfs(true);
        ppSoundItemView.setVisibility(View.GONE);
        ppIvAbandonSound.setVisibility(View.GONE);
        // Prefetches event types silently when none are cached; showTypePicker fetches with a
        // visible dialog if this has not filled them.
        if (Const.eventTypeBean == null || Const.eventTypeBean.listbig == null) {
            loadEventLx(false);
        }
    }

    /** check1: 上报 (clfs "1", a handler is chosen); check2: 自行处理 (clfs "2") */
    private void setClfs(boolean up) {
        check1.setChecked(up);
        check2.setChecked(!up);
        linSbr.setVisibility(up ? View.VISIBLE : View.GONE);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_hlmc:
                if (!riverFixed) {
                    showRiverPicker();
                }
                break;
            case R.id.tv_type1:
                showTypePicker();
                break;
            case R.id.btn_dz:
                startActivityForResult(new Intent(this, MapPointSelectActivity.class), REQ_MAP);
                break;
            case R.id.addView:
                PictureSelector.create(this).openGallery(PictureMimeType.ofImage()).maxSelectNum(5)
                        .selectionMode(PictureConfig.MULTIPLE).selectionMedia(selectList).forResult(REQ_PHOTO);
                break;
            case R.id.addVideo:
                PictureSelector.create(this).openGallery(PictureMimeType.ofVideo()).maxSelectNum(1)
                        .selectionMode(PictureConfig.SINGLE).forResult(REQ_VIDEO);
                break;
            case R.id.tv_audio:
                // Recording starts only after the microphone permission is granted;
                // onAccreditSucceed then starts or stops it.
                permissionDispose(REQ_AUDIO, "android.permission.RECORD_AUDIO");
                break;
            case R.id.pp_iv_abandon_sound:
                // Discarding stops playback, deletes the file and brings the record button back.
                ppSoundItemView.stop();
                if (audioFile != null) {
                    audioFile.delete();
                    audioFile = null;
                }
                ppSoundItemView.setVisibility(View.GONE);
                ppIvAbandonSound.setVisibility(View.GONE);
                tvAudio.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_sele_per:
            case R.id.tv_add_per:
                // The handler list is opened with the reach code, so a reach must be chosen first.
                if (TextUtils.isEmpty(hdbm)) {
                    showToast("请先选择河道");
                    return;
                }
                Intent intent = new Intent(this, PersonSelectListReportActivity.class);
                intent.putStringArrayListExtra("ids", personIds);
                intent.putStringArrayListExtra("names", personNames);
                intent.putExtra("hdbm", hdbm);
                startActivityForResult(intent, REQ_PERSON);
                break;
            case R.id.zxcl:
                submit();
                break;
        }
    }

    /** Ends the address fixes; a running survey keeps its location service. */
    static void endOutLocation(Activity a) {
        // While a survey runs, only the automatic address fixes are switched off and the service
        // keeps running for the survey track; otherwise the service is stopped.
        if (Const.IsProSpect) {
            LocationService.isAutoLocation = false;
        } else {
            LocationService.stopOutLocation(a);
        }
    }

    /** The user's reaches: Const.riverBean, else the copy saved under userid+"RIVERJSON". */
    static ArrayList<RiverBean.RowsBean> myReaches() {
        // The in-memory list wins. The saved JSON is read only when that list is missing or empty,
        // and an empty list, never null, means no reaches.
        if (Const.riverBean != null && Const.riverBean.rows != null && !Const.riverBean.rows.isEmpty()) {
            return Const.riverBean.rows;
        }
        String userid = (String) SPUtil.get(MyApplication.get(), "userid", "");
        String json = (String) SPUtil.get(MyApplication.get(), userid + "RIVERJSON", "");
        RiverBean bean = TextUtils.isEmpty(json) ? null : JSON.parseObject(json, RiverBean.class);
        return bean != null && bean.rows != null ? bean.rows : new ArrayList<>();
    }

    /** Shows the reach picker; an empty list only shows a toast. */
    static void pickReach(BasePresentActivity a, String title, ReachListener l) {
        // The list is read once here, and the callback indexes that same list with the first
        // picker column.
        ArrayList<RiverBean.RowsBean> rows = myReaches();
        if (rows.isEmpty()) {
            a.showToast("暂无河道数据");
            return;
        }
        OptionsPickerView<RiverBean.RowsBean> pv = new OptionsPickerView.Builder(a,
                (o1, o2, o3, v) -> l.picked(rows.get(o1))).setTitleText(title).build();
        pv.setPicker(rows);
        pv.show();
    }

    interface ReachListener {
        void picked(RiverBean.RowsBean reach);
    }

    private void showRiverPicker() {
        pickReach(this, "选择河道", r -> {
            // Choosing a different reach clears the handlers, because they were chosen from the
            // previous reach's list; picking the same reach keeps them.
            if (!TextUtils.equals(hdbm, r.hdbm)) {
                personNames = new ArrayList<>();
                personIds = new ArrayList<>();
                tvSelePer.setText("");
            }
            rvcd = r.rvcd;
            hdbm = r.hdbm;
            tvHlmc.setText(r.getPickerViewText());
        });
    }

    private void loadEventLx(boolean show) {
        if (show) {
            DialogUtil.showProcessDialog(this);
        }
        ApiService api = ApiService.getInstance();
        // The request sends the device id and Const.userBean.telphone, so userBean must be set
        // before this screen loads types.
        lxSub = api.getEventLx(Const.deviceId, Const.userBean.telphone, "EventLx").subscribe(r -> {
            DialogUtil.hideDialog();
            if ("-1".equals(r.status)) {
                DialogUtil.showExitDialog(context);
            } else if (show) {
                // showTypePicker rereads Const.eventTypeBean, so the picker appears only if the
                // response has filled that bean; otherwise the tap repeats the fetch.
                if (r.listbig != null && !r.listbig.isEmpty()) {
                    showTypePicker();
                } else {
                    DialogUtil.showNoticeDialog(context, "出错了", TextUtils.isEmpty(r.message) ? "暂无事件类型" : r.message, null);
                }
            }
        }, t -> {
            DialogUtil.hideDialog();
            if (show) {
                showToast("网络异常，请稍后再试");
            }
        });
    }

    /** Two levels: event type (listbig) and event name (its children). */
    private void showTypePicker() {
        EventlxBean bean = Const.eventTypeBean;
        if (bean == null || bean.listbig == null || bean.listbig.isEmpty()) {
            loadEventLx(true);
            return;
        }
        List<String> types = new ArrayList<>();
        List<List<String>> names = new ArrayList<>();
        // Builds the two picker columns in parallel. A type with no children gets an empty second
        // column, so indexes stay aligned with bean.listbig.
        for (EventlxBean.ListbigBean big : bean.listbig) {
            types.add(big.key);
            List<String> n = new ArrayList<>();
            if (big.children != null) {
                for (EventlxBean.ListbigBean.ChildrenBean c : big.children) {
                    n.add(c.key);
                }
            }
            names.add(n);
        }
        OptionsPickerView<String> pv = new OptionsPickerView.Builder(this, (o1, o2, o3, v) -> {
            EventlxBean.ListbigBean big = bean.listbig.get(o1);
            eventtype = big.value;
            // A type without children stands for its own name. For example, type key "A" with no
            // children sets eventname to its value and shows "A-A".
            if (big.children != null && !big.children.isEmpty()) {
                eventname = big.children.get(o2).value;
                eventNameStr = big.children.get(o2).key;
            } else {
                eventname = big.value;
                eventNameStr = big.key;
            }
            tvType1.setText(big.key + "-" + eventNameStr);
        }).setTitleText("事件类型").build();
        pv.setPicker(types, names);
        pv.show();
    }

    @Override
    public void onAccreditSucceed(int requestCode) {
        // Each granted tap toggles recording: the first starts it, the next stops it.
        if (requestCode != REQ_AUDIO) {
            return;
        }
        if (recorder == null) {
            startRecord();
        } else {
            stopRecord();
        }
    }

    @Override
    public void onAccreditFailure(int requestCode) {
        showToast("请打开应用使用麦克风的权限");
    }

    private void startRecord() {
        // Falls back to internal cache when external storage is unavailable. The timestamp in the
        // file name gives each recording its own file.
        File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        audioFile = new File(dir, "voice_" + System.currentTimeMillis() + ".amr");
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            // AMR-NB output format and encoder match the .amr file name.
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(audioFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
            recordStart = System.currentTimeMillis();
            tvAudio.setText("正在录音，点击结束");
        } catch (Exception e) {
            // Any failure in setup or start releases the recorder and drops the file reference, so
            // the next tap starts over.
            recorder.release();
            recorder = null;
            audioFile = null;
            showToast("录音失败");
        }
    }

    private void stopRecord() {
        try {
            recorder.stop();
        } catch (RuntimeException ignored) {
            // stopped right after start: no data
        }
        recorder.release();
        recorder = null;
        tvAudio.setText("点击录音");
        // Whole seconds by integer division; for example, 800 ms gives 0, so the clip is deleted
        // as too short, while 2 600 ms gives 2 and is kept.
        int secs = (int) ((System.currentTimeMillis() - recordStart) / 1000);
        if (secs < 1) {
            audioFile.delete();
            audioFile = null;
            showToast("录音时间太短");
            return;
        }
        ppSoundItemView.setSound(audioFile.getAbsolutePath(), secs);
        ppSoundItemView.setVisibility(View.VISIBLE);
        ppIvAbandonSound.setVisibility(View.VISIBLE);
        tvAudio.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == REQ_MAP && data != null) {
            autoLocating = false;
            address = data.getStringExtra("addr");
            lttd = data.getStringExtra("lat");
            lgtd = data.getStringExtra("log");
            tvDz.setText(address);
        } else if (resultCode == REQ_PERSON && data != null) {
            // The handler picker answers under "name" and "id", which differ from the "names" and
            // "ids" keys it is sent.
            personNames = data.getStringArrayListExtra("name");
            personIds = data.getStringArrayListExtra("id");
            tvSelePer.setText(StringListUtil.StringlistToStr(personNames));
        } else if (resultCode == Activity.RESULT_OK && requestCode == REQ_PHOTO) {
            showPhotos(PictureSelector.obtainMultipleResult(data));
        } else if (resultCode == Activity.RESULT_OK && requestCode == REQ_VIDEO) {
            List<LocalMedia> list = PictureSelector.obtainMultipleResult(data);
            if (!list.isEmpty()) {
                // The video is taken from its original path, not a compressed one.
                showVideo(new File(list.get(0).getPath()));
            }
        }
    }

    private void showPhotos(List<LocalMedia> list) {
        // Same five-photo cap and full rebuild as in the survey add screen: the row, imgFiles and
        // selectList are replaced together.
        selectList = new ArrayList<>(list.subList(0, Math.min(5, list.size())));
        imgContinter.removeAllViews();
        imgFiles.clear();
        for (LocalMedia m : selectList) {
            File file = new File(m.getCompressPath());
            imgFiles.add(file);
            ImageView iv = thumb(imgContinter, BitmapUtil.centerSquareScaleBitmap(file.getPath(), null, 800));
            iv.setOnClickListener(v -> photoAction(iv, file, m));
        }
        addView.setVisibility(imgFiles.size() >= 5 ? View.GONE : View.VISIBLE);
        horizontalScrollView.post(() -> horizontalScrollView.fullScroll(View.FOCUS_RIGHT));
    }

    /**
     * Adds a 60 dp square thumbnail with a 3 dp gap on the right. A null bitmap leaves the view
     * blank but still tappable.
     */
    private ImageView thumb(LinearLayout parent, Bitmap bm) {
        ImageView view = new ImageView(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DipPixUtil.dip2px(this, 60), DipPixUtil.dip2px(this, 60));
        lp.setMargins(0, 0, DipPixUtil.dip2px(this, 3), 0);
        view.setLayoutParams(lp);
        if (bm != null) {
            view.setImageBitmap(bm);
        }
        parent.addView(view);
        return view;
    }

    private ActionSheet menu(String... items) {
        // The style must be set before the ActionSheet is constructed. Callers attach their item
        // listener to the returned, already shown sheet.
        setTheme(R.style.ActionSheetStyleIOS7);
        ActionSheet menu = new ActionSheet(this);
        menu.setCancelButtonTitle("取消");
        menu.addItems(items);
        menu.setCancelableOnTouchMenuOutside(true);
        menu.showMenu();
        return menu;
    }

    private void photoAction(ImageView iv, File file, LocalMedia m) {
        menu("预览", "删除图片").setItemClickListener(i -> {
            if (i == 0) {
                PictureSelector.create(this).externalPicturePreview(selectList.indexOf(m), selectList);
            } else if (i == 1) {
                imgContinter.removeView(iv);
                imgFiles.remove(file);
                selectList.remove(m);
                addView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void showVideo(File file) {
        // Only one video is kept: a new pick replaces the old one and hides the add button until
        // the video is deleted.
        videoFiles.clear();
        videoFiles.add(file);
        videoContinter.removeAllViews();
        ImageView iv = thumb(videoContinter,
                ThumbnailUtils.createVideoThumbnail(file.getPath(), MediaStore.Images.Thumbnails.MINI_KIND));
        addVideo.setVisibility(View.GONE);
        iv.setOnClickListener(v -> menu("播放", "删除视频").setItemClickListener(i -> {
            if (i == 0) {
                Intent intent = new Intent(this, VideoPlayerNewActivity.class);
                intent.putExtra("url", file.getPath());
                intent.putExtra("urlimg", "");
                intent.putExtra("title", "视频");
                startActivity(intent);
            } else if (i == 1) {
                videoContinter.removeAllViews();
                videoFiles.clear();
                addVideo.setVisibility(View.VISIBLE);
            }
        }));
    }

    private void submit() {
        if (submitting) {
            return;
        }
        if (TextUtils.isEmpty(hdbm)) {
            showToast("请选择河道");
            return;
        }
        if (TextUtils.isEmpty(eventname)) {
            showToast("请选择事件类型");
            return;
        }
        if (TextUtils.isEmpty(lgtd) || TextUtils.isEmpty(lttd)) {
            showToast("请选择事件位置");
            return;
        }
        if (TextUtils.isEmpty(etDes.getText().toString().trim())) {
            showToast("请填写事件描述");
            return;
        }
        // Handlers are required only in "report" mode (check1); in "handle myself" mode the list
        // is ignored and sent empty.
        if (check1.isChecked() && personIds.isEmpty()) {
            showToast("请选择处理人");
            return;
        }
        // A recording still running is stopped first, so its file is complete and included, or
        // deleted if under a second.
        if (recorder != null) {
            stopRecord();
        }
        ApiService.getInstance();
        String userid = (String) SPUtil.get(MyApplication.get(), "userid", "");
        params = new TreeMap<>();
        params.put("userDevBean.deviceid", Const.deviceId);
        params.put("userDevBean.telphone", userid);
        // The report time is the device's local time, taken now, before the network check, so an
        // offline event keeps the time it was filled in.
        params.put("eventBean.reportdate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        params.put("eventBean.reporterid", userid);
        params.put("eventBean.taskid", taskid);
        params.put("eventBean.hdbm", hdbm);
        params.put("eventBean.rvcd", rvcd);
        params.put("eventBean.lgtd", lgtd);
        params.put("eventBean.lttd", lttd);
        params.put("eventBean.address", address);
        params.put("eventBean.eventtype", eventtype);
        params.put("eventBean.eventname", eventname);
        params.put("eventBean.eventNameStr", eventNameStr);
        // The urgency checkbox maps to "1" when checked and "0" otherwise.
        params.put("eventBean.eventleavel", jjStatus.isChecked() ? "1" : "0");
        params.put("eventBean.eventcontent", etDes.getText().toString().trim());
        params.put("eventBean.clfs", check1.isChecked() ? "1" : "2");
        params.put("eventBean.photobefore", "");
        params.put("eventBean.handlperson", check1.isChecked() ? StringListUtil.StringlistToStr(personIds) : "");
        // params is filled before this check because saveOffline() reads its fields.
        if (!NetStateUtil.hasNetWorkConnection(this)) {
            saveOffline();
            return;
        }
        submitting = true;
        DialogUtil.showProcessDialog(this);
        // Copies of the photo and video lists are sent. The audio list holds at most one file and
        // is empty when no clip exists.
        ApiService.sendMulFileRequest(ApiConfig.BASEURL + "EventApp-reportEvent.do", "reportEvent", new ArrayList<>(imgFiles), new ArrayList<>(videoFiles),
                audioList(), params, true);
    }

    private List<File> audioList() {
        List<File> list = new ArrayList<>();
        // The file must still exist on disk as well as be referenced, so a clip removed from
        // storage is skipped instead of sent.
        if (audioFile != null && audioFile.exists()) {
            list.add(audioFile);
        }
        return list;
    }

    /**
     * Joins the absolute paths with StringListUtil, giving the form stored in the upload list.
     */
    private static String paths(List<File> files) {
        List<String> list = new ArrayList<>();
        for (File f : files) {
            list.add(f.getAbsolutePath());
        }
        return StringListUtil.StringlistToStr(list);
    }

    /** Keeps the event in the upload list (UploadService re-sends it) and closes. */
    private void saveOffline() {
        // The stored record mixes values from params with the fields and joined file paths, so
        // saving offline works the same whether called before sending or after an upload error.
        ApiService.saveEventsToDB(params.get("eventBean.photobefore"), eventNameStr, params.get("eventBean.handlperson"),
                hdbm, params.get("eventBean.clfs"), params.get("eventBean.reportdate"), params.get("eventBean.reporterid"),
                taskid, eventname, params.get("eventBean.eventleavel"), lgtd, lttd, params.get("eventBean.eventcontent"),
                rvcd, address, eventtype, paths(imgFiles), paths(videoFiles), paths(audioList()), Const.userBean.telphone, "false");
        // Starts the upload service by its action within this package, then closes the form, which
        // is why the toast says it was saved.
        Intent i = new Intent();
        i.setAction("com.cylario.uploadservice");
        i.setPackage(getPackageName());
        startService(i);
        showToast("已保存至上传列表中");
        finish();
    }

    /** Appends the event name to SP <taskid> ("A,B"), read by the patrol's end summary. */
    private void addTaskEventName() {
        // Reports made outside a patrol have no task id and are not recorded. For example, with
        // "A" already stored, reporting "B" saves "A,B".
        if (TextUtils.isEmpty(taskid)) {
            return;
        }
        String names = (String) SPUtil.get(getApplicationContext(), taskid, "");
        SPUtil.putAndApply(getApplicationContext(), taskid, TextUtils.isEmpty(names) ? eventNameStr : names + "," + eventNameStr);
    }

    public void onEventMainThread(CommonBean event) {
        if (event instanceof locatePointBean) {
            locatePointBean p = (locatePointBean) event;
            if (autoLocating && !TextUtils.isEmpty(p.lat)) {
                lttd = p.lat;
                lgtd = p.lng;
                address = p.address;
                tvDz.setText(address);
            }
        } else if (submitting && event instanceof IsReportEventbean) {
            submitting = false;
            DialogUtil.hideDialog();
            IsReportEventbean r = (IsReportEventbean) event;
            if ("1".equals(r.getStatus())) {
                addTaskEventName();
                // On success, six refresh flags are set in SP and the map event flag in memory, so
                // the screens reading them reload.
                for (String key : new String[]{"toRefresh1", "toRefresh2", "toRefresh3",
                        "toRefreshEvent1", "toRefreshEvent2", "toRefreshEvent3"}) {
                    SPUtil.putAndApply(getApplicationContext(), key, true);
                }
                Const.isRefreshMapEvent = true;
                showToast("上报成功");
                finish();
            } else if ("-1".equals(r.getStatus())) {
                DialogUtil.showExitDialog(context);
            } else {
                DialogUtil.showNoticeDialog(context, "提交结果", r.getMessage(), null);
            }
        } else if (submitting && event instanceof IsReporErrorbean) {
            submitting = false;
            DialogUtil.hideDialog();
            // An upload error does not lose the report: it goes to the upload list and the screen
            // closes.
            saveOffline();
        }
    }

    @Override
    protected void onDestroy() {
        cancelEventBus(this);
        if (lxSub != null) {
            lxSub.unsubscribe();
        }
        // A recording still running when the screen closes is released without a stop call, so no
        // clip is shown or kept.
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        ppSoundItemView.stop();
        // As in the survey add screen, only a service this screen started is ended, and a running
        // survey keeps it.
        if (locStarted) {
            endOutLocation(this);
        }
        unbinder.unbind();
        super.onDestroy();
    }
}

/*
 * Collects a handling opinion for one event and submits it. The submission can carry a chosen
 * transition, the people picked for it, up to five compressed images and an optional deadline, all
 * sent as one multipart request. Intent extras set up the screen. Depending on how the current
 * user relates to the event, the transition menu is built from a bundled JSON constant, fetched
 * through the presenter, or not shown at all. Person picks come back through onActivityResult with
 * request code 1, and image picks with CHOOSE_REQUEST. The submit outcome arrives later as an
 * event-bus callback. personDataBean, personids, uploadfiles and selectList are shared across
 * these callbacks.
 */
package com.cylario.ytxhy.works.activity;

import com.cylario.ytxhy.api.ApiConfig;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.android.mylibrary.utils.SPUtil;
import com.bigkoo.pickerview.TimePickerView;
import com.cylario.ytxhy.Const;
import com.cylario.ytxhy.MyApplication;
import com.cylario.ytxhy.R;
import com.cylario.ytxhy.base.BasePresentActivity;
import com.cylario.ytxhy.bean.CommonBean;
import com.cylario.ytxhy.bean.IsReporErrorbean;
import com.cylario.ytxhy.bean.IsReportEventbean;
import com.cylario.ytxhy.listener.IDatePickListener;
import com.cylario.ytxhy.network.ApiService;
import com.cylario.ytxhy.util.BitmapUtil;
import com.cylario.ytxhy.util.DateUtil;
import com.cylario.ytxhy.util.DialogUtil;
import com.cylario.ytxhy.util.DipPixUtil;
import com.cylario.ytxhy.util.LogUtil;
import com.cylario.ytxhy.util.StringListUtil;
import com.cylario.ytxhy.util.StringUtil;
import com.cylario.ytxhy.widget.ActionSheet;
import com.cylario.ytxhy.widget.MyGridView;
import com.cylario.ytxhy.widget.XHeader;
import com.cylario.ytxhy.works.adapter.PersonOperaGridAdapter;
import com.cylario.ytxhy.works.i.IEventUpdateView;
import com.cylario.ytxhy.works.presenter.EventUpdatePresent;
import com.cylario.ytxhy.works.vo.PersonMulSelectBean;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import nucleus.factory.RequiresPresenter;

/**
 * Nucleus creates the EventUpdatePresent for this activity, and getPresenter() reaches it; the
 * presenter answers through the IEventUpdateView callbacks getResult and showError.
 */
@RequiresPresenter(EventUpdatePresent.class)
public class EventUpdateActivity extends BasePresentActivity<EventUpdatePresent> implements IEventUpdateView {
    @BindView(R.id.xheader)
    XHeader xheader;
    @BindView(R.id.update_txt)
    EditText updateTxt;
    @BindView(R.id.update)
    TextView update;
    @BindView(R.id.tv_all)
    TextView tvAll;
    @BindView(R.id.tv_clfs)
    TextView tvClfs;
    @BindView(R.id.deliver_tip)
    TextView deliverTip;
    @BindView(R.id.persion_deliver)
    LinearLayout persionDeliver;
    @BindView(R.id.main)
    LinearLayout main;
    @BindView(R.id.spr)
    TextView spr;
    @BindView(R.id.horizontalScrollView)
    HorizontalScrollView horizontalScrollView;
    @BindView(R.id.img_continter)
    LinearLayout imgContinter;
    @BindView(R.id.lin_sqr)
    LinearLayout linSqr;
    @BindView(R.id.addView)
    ImageView addView;
    @BindView(R.id.photo_tips)
    TextView photoTips;
    @BindView(R.id.lin_opera)
    LinearLayout linOpera;
    @BindView(R.id.person_contain)
    LinearLayout personContain;
    @BindView(R.id.tv_deadline)
    TextView tvDeadline;
    @BindView(R.id.tv_deadline_ic)
    TextView tvDeadlineIc;
    @BindView(R.id.ll_deadline)
    LinearLayout llDeadline;
    private Unbinder unbinder;
    private Activity context;
    private Bitmap bitmap;
    private String imgPath;
    /**
     * Files sent under the "upload" field on submit. They are rebuilt on each gallery result in
     * reverse selection order and trimmed by the delete action.
     */
    List<File> uploadfiles = new ArrayList<>();
    private ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Media returned by the picker. It is passed back as the preselection when the gallery
     * reopens, so earlier picks stay checked. Its order is the reverse of uploadfiles.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    /**
     * Submit parameters kept in ascending key order; the comparator matches natural String order.
     * Keys are overwritten on each submit rather than cleared.
     */
    public Map<String, String> subParams = new TreeMap<>((o1, o2) -> o1.compareTo(o2));
    /**
     * Endpoint used on submit. getBasicData replaces it when eventsource is "2" or "3", then
     * initData replaces it again when workversion is "1". Because of that order, workversion "1"
     * wins even for eventsource "2".
     */
    private String url = "yantai-app-EventApp-disposeEvents.do";
    /**
     * Transition row currently checked, or null when none is. It decides the status, flowto and
     * zxclr values and whether attachments are required for 完结.
     */
    PersonMulSelectBean.AppPostBean.GovlistBean personDataBean;
    /**
     * Names and ids of people picked for the checked transition. The person picker result replaces
     * them, and unchecking a row clears them.
     */
    ArrayList<String> perosnnames = new ArrayList<>();
    ArrayList<String> personids = new ArrayList<>();
    /**
     * Inflated transition rows keyed by transition text, so the picker result can find its row's
     * grid; a repeated transition text overwrites the earlier entry.
     */
    Map<String, View> viewMap = new HashMap<>();
    /**
     * The one checked transition box; a new check unchecks it so at most one row is checked.
     */
    private CheckBox selectedCheckbox;
    private String eventid = "", hdbm, rvcd;
    private String clfs = "";
    private String workflowId = "", sprid = "", reportid = "";
    private String eventsource = "";
    private boolean showOperate = false;
    /**
     * Empty string means no deadline; it is sent as wctime either way.
     */
    private String deadline = "";
    private TimePickerView pvTime;
    String workversion;

    /**
     * Views are bound before initView touches xheader. The bus is registered before any submit can
     * post a result to onEventMainThread.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event_update);
        unbinder = ButterKnife.bind(this);
        context = this;
        registerEventBus(EventUpdateActivity.this);
        initView();
        initData();
    }

    private void initView() {
        xheader.setLeftAsBack(R.drawable.nav_icon_back);
        xheader.setTitle("处理意见");
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    /**
     * Picks one of four setups by comparing the stored user id with sprid and reportid. If clfs is
     * 自行处理 and the user is sprid, the menu comes from Const.XHY_WJ with no network call. If the
     * user is both reporter and sprid, or is neither reporter nor a local 自行处理 case, the menu is
     * fetched. A reporter-only user gets no menu, and tvClfs is hidden.
     */
    private void initData() {
        // Falls back to "" when no user id is stored, which then matches only an empty sprid or
        // reportid.
        String userid = (String) SPUtil.get(MyApplication.get(), "userid", "");
        // Must run first, because clfs, sprid, reportid and eventsource are read below; clfs has
        // to be non-null for the equals calls.
        getBasicData();
        // Read after getBasicData so its endpoint override is applied last.
        workversion=getIntent().getExtras().getString("workversion");
        if (TextUtils.equals("1",workversion)){
            url="app-EventApp-handleEvents.do";
        }
        if (clfs.equals("自行处理") && userid.equals(sprid)) {
            PersonMulSelectBean personOperaBean = JSON.parseObject(Const.XHY_WJ, PersonMulSelectBean.class);
            setDataMenu(personOperaBean);
        } else if (!clfs.equals("自行处理") && userid.equals(reportid) && userid.equals(sprid)) {
            // The dialog is dismissed in getResult or showError once the presenter answers.
            showProgress();
        // Third argument is "2" for eventsource "2" or "3", otherwise "0" when workversion is "1",
        // else "1"; the else branch below repeats the same choice.
        if (TextUtils.equals(eventsource,"2") || TextUtils.equals(eventsource, "3")) {
            getPresenter().getPersonResult(workflowId, rvcd,hdbm,"2","PersonList");
        } else {
            if (TextUtils.equals("1",workversion)){
                getPresenter().getPersonResult(workflowId, rvcd,hdbm,"0","PersonList");
            }else {
                getPresenter().getPersonResult(workflowId, rvcd,hdbm,"1","PersonList");
            }
        }
        } else if (userid.equals(reportid)) {

            // The reporter-only case builds no transition rows, so personDataBean stays null and
            // submit sends empty flowto and zxclr.
            showOperate = true;
            tvClfs.setVisibility(View.GONE);

        } else {
            showProgress();
            if (TextUtils.equals(eventsource,"2") || TextUtils.equals(eventsource, "3")) {
                getPresenter().getPersonResult(workflowId, rvcd,hdbm,"2","PersonList");
            } else {

                if (TextUtils.equals("1",workversion)){
                    getPresenter().getPersonResult(workflowId, rvcd,hdbm,"0","PersonList");
                }else {
                    getPresenter().getPersonResult(workflowId, rvcd,hdbm,"1","PersonList");
                }
            }
        }

    }

    /**
     * Copies the event's identifiers out of the launching intent; getExtras() must be non-null,
     * and string extras missing from the bundle come back as null.
     */
    private void getBasicData() {
        eventid = getIntent().getExtras().getString("eventid");
        clfs = getIntent().getExtras().getString("clfs");
        sprid = getIntent().getExtras().getString("sprid");
        reportid = getIntent().getExtras().getString("reportid");
        workflowId = getIntent().getExtras().getString("workflowId");
        hdbm = getIntent().getExtras().getString("hdbm");
        rvcd = getIntent().getExtras().getString("rvcd");
        // The extra is only read when present, so the field default false applies otherwise.
        if (getIntent().hasExtra("showOperate")) {
            showOperate = getIntent().getExtras().getBoolean("showOperate");
        }
        if (getIntent().hasExtra("eventsource")) {
            eventsource = getIntent().getExtras().getString("eventsource");
            // Both eventsource "2" and "3" switch to the same endpoint; any other value keeps the
            // default.
            if (TextUtils.equals(eventsource, "2")) {
                url = "gzgl-Dbsx-disposeGzts.do";
            } else if (TextUtils.equals(eventsource, "3")) {
                url = "gzgl-Dbsx-disposeGzts.do";
            }
        }
    }

    @OnClick({R.id.update, R.id.tv_deadline, R.id.tv_deadline_ic, R.id.addView})
    public void onClick(View view) {
        switch (view.getId()) {
            // Opens a multi-select gallery capped at five images, with compression on, so every
            // result has a compressed path. The current selectList is preselected, and the result
            // returns under CHOOSE_REQUEST.
            case R.id.addView:
                PictureSelector.create(context)
                        .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                        .maxSelectNum(5)// 最大图片选择数量 int
                        .imageSpanCount(4)// 每行显示个数 int
                        .compress(true)// 是否压缩 true or false
                        .imageFormat(".png")// 拍照保存图片格式后缀,默认jpeg
                        .selectionMode(PictureConfig.MULTIPLE)// PictureConfig.MULTIPLE 多选 or PictureConfig.SINGLE 单选
                        .previewImage(true)// 是否可预览图片 true or false
                        .previewVideo(true)// 是否可预览视频 true or false
                        .enablePreviewAudio(true)// 是否可播放音频 true or false
                        .isCamera(true)// 是否显示拍照按钮 true or false
                        .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                        .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间 如设置 .glideOverride()无效
                        .selectionMedia(selectList)// 是否传入已选图片 List<LocalMedia> list
                        .previewEggs(true)// 预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中) true or false
                        .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
                break;
            case R.id.tv_deadline:
                // On pick, the text and stored deadline are set and the icon becomes the delete
                // selector, so tapping tv_deadline_ic then clears it.
                DateUtil.selectDeadTime(context, tvDeadline, new IDatePickListener() {
                    @Override
                    public void pickDate(String value) {
                        tvDeadline.setText(value);
                        tvDeadlineIc.setBackgroundResource(R.drawable.delete_selector);
                        deadline = value;
                    }
                });
                break;
            // Resets the label and icon and empties the deadline, so wctime is sent blank.
            case R.id.tv_deadline_ic:
                tvDeadline.setText("请选择");
                tvDeadlineIc.setBackgroundResource(R.drawable.right_arr);
                deadline = "";
                break;
            // Checks the opinion first, then requires at least one attachment when the checked
            // transition is 完结. Only then does it fill subParams and post the request.
            case R.id.update:
                String userid = (String) SPUtil.get(MyApplication.get(), "userid", "");
                // The detail screen's static refresh flag is set on every tap, before the checks
                // below.
                EventDetailActivity.ST_REFRESH = true;
                if (TextUtils.isEmpty(updateTxt.getText().toString())) {
                    showToast("请填写处理意见");
                    return;
                }
                if (personDataBean != null && TextUtils.equals("完结", personDataBean.transition)) {
                    if (uploadfiles.size() == 0) {
                        showToast("请上传完结图片或附件");
                        return;
                    }
                }
                subParams.put("userDevBean.deviceid", Const.deviceId);
                subParams.put("userDevBean.telphone", userid);
                subParams.put("eventProcessBean.eventid", eventid);
                subParams.put("eventProcessBean.opinion", updateTxt.getText().toString());
                subParams.put("eventProcessBean.handlpersonid", userid);
                // Maps the clfs label to its code; for example 上报 becomes "1".
                subParams.put("eventProcessBean.clfs", getCode(clfs));
                // "2" only when clfs is 自行处理 and a transition is checked. For example, 自行处理 with
                // no row checked sends "1", and 派发 always sends "1".
                subParams.put("eventProcessBean.status", clfs.equals("自行处理") && personDataBean != null ? "2" : "1");
                subParams.put("eventProcessBean.workFlowTaskId", workflowId != null ? workflowId : "");
                subParams.put("eventProcessBean.flowto", personDataBean != null ? personDataBean.transition : "");
                // Picked person ids joined by StringListUtil; empty when no transition is checked.
                subParams.put("eventProcessBean.zxclr", personDataBean != null ? StringListUtil.StringlistToStr(personids) : "");
                subParams.put("eventProcessBean.todo", "");
                subParams.put("eventProcessBean.wctime", deadline);
                // The response is not returned here. It reaches onEventMainThread, which hides the
                // dialog shown on the next line.
                ApiService.sendFileRequest(ApiConfig.BASEURL_WX + url, "upload", uploadfiles, subParams, true);
                DialogUtil.showProcessDialog(EventUpdateActivity.this);
                break;
        }
    }

    /**
     * Returns "1", "3" or "2" for the three known labels and "" for any other; a null label
     * throws, since switch on a String dereferences it.
     */
    private String getCode(String clfs) {
        String s = "";
        switch (clfs) {
            case "上报":
                s = "1";
                break;
            case "派发":
                s = "3";
                break;
            case "自行处理":
                s = "2";
                break;
        }
        return s;
    }

    /**
     * Request 1 is the person picker, started both from a row's add button and from the grid
     * adapter's callback. CHOOSE_REQUEST is the gallery, and any other request code closes this
     * screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (data != null) {
                    // The tag names the transition row the picker was opened for; viewMap must
                    // hold it, or currentView is null.
                    perosnnames = data.getStringArrayListExtra("name");
                    personids = data.getStringArrayListExtra("id");
                    String tag = data.getStringExtra("tag");
                    personDataBean = (PersonMulSelectBean.AppPostBean.GovlistBean) data.getSerializableExtra("PersonList");
                    View currentView = viewMap.get(tag);
                    MyGridView gvCard = currentView.findViewById(R.id.gv_card);
                    if (perosnnames.size() > 0) {
                        // Hides the row's add hint once at least one person is picked; an empty
                        // pick leaves it visible.
                        currentView.findViewById(R.id.item_lin_sqr).setVisibility(View.GONE);
                    }
                    // A fresh adapter shows the picks. Its callback reopens the picker with the
                    // same lists and tag, and the result comes back through this same case.
                    gvCard.setAdapter(new PersonOperaGridAdapter(context, perosnnames, personids, tag, personDataBean, new PersonOperaGridAdapter.sellistener() {
                        @Override
                        public void selListener(ArrayList<String> names, ArrayList<String> ids, String tag, PersonMulSelectBean.AppPostBean.GovlistBean personDataBean) {
                            Intent intent = new Intent();
                            intent.putStringArrayListExtra("names", names);
                            intent.putStringArrayListExtra("ids", ids);
                            intent.putExtra("PersonList", personDataBean);
                            intent.putExtra("tag", tag);
                            intent.setClass(context, PersonSelectListActivity.class);
                            startActivityForResult(intent, 1);
                        }
                    }));
                }
                break;
            case PictureConfig.CHOOSE_REQUEST:
                // 图片选择结果回调
                if (resultCode != RESULT_OK) {
                    break;
                }
                selectList = PictureSelector.obtainMultipleResult(data);
                // Thumbnails, paths and files are rebuilt from scratch, since selectList already
                // holds the full selection, preselected from before.
                imgContinter.removeAllViews();
                imagePaths.clear();
                uploadfiles.clear();
                // 例如 LocalMedia 里面返回三种path
                // 1.media.getPath(); 为原图path
                // 2.media.getCutPath();为裁剪后path，需判断media.isCut();是否为true
                // 3.media.getCompressPath();为压缩后path，需判断media.isCompressed();是否为true
                // 如果裁剪并压缩了，以取压缩路径为准，因为是先裁剪后压缩的
                for (int i = selectList.size() - 1; i >= 0; i--) {
                    LocalMedia localMedia = selectList.get(i);
                    // The compressed path is used because compress(true) was requested; the
                    // picker's own notes describe which path wins after cropping.
                    imgPath = selectList.get(i).getCompressPath();
                    File file = new File(imgPath);
                    uploadfiles.add(file);
                    bitmap = BitmapUtil.getLoacalBitmap(imgPath);
                    // Crops the loaded bitmap to a centred square through BitmapUtil at size 800;
                    // it is shown in a 60dp view with a 3dp right gap.
                    Bitmap bm = BitmapUtil.centerSquareScaleBitmap(imgPath, bitmap, 800);
                    ImageView view = new ImageView(context);
                    LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(DipPixUtil.dip2px(context, 60), DipPixUtil.dip2px(context, 60));
                    lParams.setMargins(0, 0, DipPixUtil.dip2px(context, 3), 0);
                    view.setLayoutParams(lParams);
                    if (bitmap != null) {
                        view.setImageBitmap(bm);
                    }
                    imgContinter.addView(view);
                    view.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Each thumbnail captures its own file and media, so preview and
                            // delete act on that image even after others are removed.
                            showAction(view, file, localMedia);
                        }
                    });

                    // Posted so the scroll runs after the new thumbnail is laid out, keeping the
                    // newest one visible.
                    horizontalScrollView.post(new Runnable() {

                        @Override
                        public void run() {
                            horizontalScrollView.fullScroll(View.FOCUS_RIGHT);
                        }
                    });
                }

                // The picker caps the selection at five, so reaching exactly five hides the add
                // button.
                if (uploadfiles.size() == 5) {
                    addView.setVisibility(View.GONE);
                }

                break;
            default:
                finish();
                break;
        }
    }

    /**
     * The theme is set before the ActionSheet is built so the sheet uses the iOS7 style. Item 0
     * previews and item 1 deletes; any other position does nothing.
     */
    private void showAction(ImageView img, File file, LocalMedia localMedia) {
        setTheme(R.style.ActionSheetStyleIOS7);
        final ActionSheet menuView = new ActionSheet(this);
        menuView.setCancelButtonTitle("取消");// before add items
        menuView.addItems("预览", "删除图片");
        menuView.setCancelableOnTouchMenuOutside(true);
        menuView.showMenu();
        menuView.setItemClickListener(new ActionSheet.MenuItemClickListener() {
            public void onItemClick(int itemPosition) {
                switch (itemPosition) {
                    case 0:
                        // Copies selectList in reverse so it lines up with uploadfiles.
                        // indexOf(file) is then the right start page; for example, the first
                        // thumbnail opens at page 0.
                        List<LocalMedia> selPic = new ArrayList<>();
                        for (int i = selectList.size() - 1; i >= 0; i--) {
                            selPic.add(selectList.get(i));
                        }
                        PictureSelector.create(EventUpdateActivity.this)
                                .externalPicturePreview(uploadfiles.indexOf(file), selPic);
                        break;
                    case 1:
                        // Removes the thumbnail, file and media together so the next gallery open
                        // and the next submit match what is shown.
                        imgContinter.removeView(img);
                        uploadfiles.remove(file);
                        selectList.remove(localMedia);
                        // Restores the add button whenever fewer than five files remain.
                        if (uploadfiles.size() < 5) {
                            addView.setVisibility(View.VISIBLE);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Handles the submit outcome posted to the event bus. Every event hides the progress dialog
     * first. Only IsReportEventbean and IsReporErrorbean get further handling.
     */
    public void onEventMainThread(CommonBean event) {
        DialogUtil.hideDialog();
        LogUtil.printI("onEventMainThread", "report反馈");
        if (event instanceof IsReportEventbean) {
            // Status "-1" shows the exit dialog, "1" counts as success, and any other status shows
            // the server message.
            if (((IsReportEventbean) event).getStatus().equals("-1")) {
                DialogUtil.showExitDialog(context);
            } else if (((IsReportEventbean) event).getStatus().equals("1")) {
                // Sets six refresh flags in shared preferences before closing, so the list and
                // event screens can reload when read.
                SPUtil.putAndApply(getApplicationContext(), "toRefresh1", true);
                SPUtil.putAndApply(getApplicationContext(), "toRefresh2", true);
                SPUtil.putAndApply(getApplicationContext(), "toRefresh3", true);
                SPUtil.putAndApply(getApplicationContext(), "toRefreshEvent1", true);
                SPUtil.putAndApply(getApplicationContext(), "toRefreshEvent2", true);
                SPUtil.putAndApply(getApplicationContext(), "toRefreshEvent3", true);
                finish();
            } else {
                DialogUtil.showNoticeDialog(context, "提交结果", ((IsReportEventbean) event).getMessage(), null);
            }
        } else if (event instanceof IsReporErrorbean) {
            showToast("网络异常");
        }
    }

    @Override
    public void showProgress() {
        DialogUtil.showProcessDialog(context);
    }

    @Override
    public void dismissProgress() {
        DialogUtil.hideDialog();
    }

    /**
     * Presenter callback for the transition menu. The status is normalised through StringUtil
     * before comparing. "-1" shows the exit dialog, "0" shows the message and hides tvClfs, and
     * anything else builds the menu.
     */
    @Override
    public void getResult(PersonMulSelectBean data) {
        dismissProgress();
        if (StringUtil.setNulltonullstr(data.status).equals("-1")) {
            DialogUtil.showExitDialog(context);
        } else if (StringUtil.setNulltonullstr(data.status).equals("0")) {
            DialogUtil.showNoticeDialog(context, "出错了", data.message, null);
            tvClfs.setVisibility(View.GONE);
        } else {
            setDataMenu(data);

        }
    }

    /**
     * Inflates one row per govlist entry into linOpera and records it in viewMap under its
     * transition text. An empty list only hides tvClfs. Each row's checkbox selects that
     * transition, and its add button opens the person picker for it.
     */
    private void setDataMenu(PersonMulSelectBean personOperaBean) {
        LayoutInflater inflater = getLayoutInflater();
        if (personOperaBean.appPost.govlist.size() == 0) {
            tvClfs.setVisibility(View.GONE);
        }
        for (int i = 0; i < personOperaBean.appPost.govlist.size(); i++) {
            View view = inflater.inflate(R.layout.item_event_checkperson, null);
            final CheckBox chName = view.findViewById(R.id.item_check_sel);
            final LinearLayout linSel = view.findViewById(R.id.item_persion_deliver);
            final LinearLayout linSqr = view.findViewById(R.id.item_lin_sqr);
            final MyGridView gvCard = view.findViewById(R.id.gv_card);
            final TextView tvAdd = view.findViewById(R.id.item_spr);
            chName.setText(personOperaBean.appPost.govlist.get(i).transition);
            final int index = i;
            chName.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // A checked row shows its person panel only when its entry has child data;
                    // with none, the transition is chosen directly.
                    if (isChecked) {
                        //有子节点的item，展开，无则直接选择
                        if (personOperaBean.appPost.govlist.get(index).data.size() == 0) {

                            linSel.setVisibility(View.GONE);
                        } else {
                            linSel.setVisibility(View.VISIBLE);
                        }
                        // Unchecking the previous box runs its own listener with isChecked false,
                        // which nulls personDataBean and selectedCheckbox. These lines come first
                        // so the assignments below survive.
                        if (selectedCheckbox != null && selectedCheckbox != chName) {
                            selectedCheckbox.setChecked(false);

                        }
                        personDataBean = personOperaBean.appPost.govlist.get(index);
                        selectedCheckbox = chName;
                        selectedCheckbox.setTag(personOperaBean.appPost.govlist.get(index).transition);
                        // The deadline row is hidden for 反馈 and 完结 and whenever workversion is
                        // "1"; otherwise it is shown.
                        if (TextUtils.equals(chName.getText().toString(), "反馈")
                                || TextUtils.equals(chName.getText().toString(), "完结")
                                || TextUtils.equals("1",workversion)) {
                            llDeadline.setVisibility(View.GONE);
                        } else {
                            llDeadline.setVisibility(View.VISIBLE);
                        }
                    } else {
                        linSel.setVisibility(View.GONE);
                        llDeadline.setVisibility(View.GONE);
                        gvCard.setAdapter(new PersonOperaGridAdapter(context, new ArrayList<>(), null, null, null, null));
                        linSqr.setVisibility(View.VISIBLE);
                        personDataBean = null;
                        selectedCheckbox = null;
                        perosnnames.clear();
                        personids.clear();
                    }

                }
            });
            // Opens the picker with the current picks and this row's transition as tag; the result
            // returns to onActivityResult with request code 1.
            tvAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.putStringArrayListExtra("names", perosnnames);
                    intent.putStringArrayListExtra("ids", personids);
                    intent.putExtra("tag", personOperaBean.appPost.govlist.get(index).transition);
                    intent.putExtra("PersonList", personOperaBean.appPost.govlist.get(index));
                    intent.setClass(context, PersonSelectListActivity.class);
                    startActivityForResult(intent, 1);
                }
            });
            viewMap.put(personOperaBean.appPost.govlist.get(index).transition, view);
            linOpera.addView(view);
        }
    }

    /**
     * Presenter failure path: closes the progress dialog and hides tvClfs, leaving no transition
     * rows.
     */
    @Override
    public void showError(String error) {
        dismissProgress();
        tvClfs.setVisibility(View.GONE);
    }

    /**
     * Unregisters from the bus before unbinding, so no late submit result reaches views that are
     * already unbound.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelEventBus(EventUpdateActivity.this);
        unbinder.unbind();
    }

}

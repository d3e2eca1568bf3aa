/*
 * Home screen for the signed-in user: it shows a greeting, an unread-message badge and a
 * pull-to-refresh list of rivers, with shortcut tiles that open the reporting, survey and history
 * screens. onCreate binds the views, installs a call-kit handler and asks the presenter for page
 * "1" of "50" rows tagged "XHYriver". The presenter answers through getResult or showError, and
 * both end the progress dialog and the refresh animation through dismissProgress. Each later
 * onResume asks for the list again and may start the upload service. EventBus events keep the
 * badge current, and the back key needs a second press within two seconds to close the screen.
 */
package com.cylario.ytxhy.home.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.android.mylibrary.utils.SPUtil;
import com.android.mylibrary.widget.MultiStateView;
import com.cylario.ytxhy.Const;
import com.cylario.ytxhy.MyApplication;
import com.cylario.ytxhy.R;
import com.cylario.ytxhy.base.BasePresentActivity;
import com.cylario.ytxhy.bean.CommonBean;
import com.cylario.ytxhy.bean.MsgCountbean;
import com.cylario.ytxhy.bean.PointDBJson;
import com.cylario.ytxhy.home.adapter.RiverListAdapter;
import com.cylario.ytxhy.home.i.IMyriverView;
import com.cylario.ytxhy.home.presenter.MyriverPresent;
import com.cylario.ytxhy.home.vo.CalluserinfoBean;
import com.cylario.ytxhy.home.vo.RiverBean;
import com.cylario.ytxhy.my.activity.MessageActivity;
import com.cylario.ytxhy.my.activity.SetActivity;
import com.cylario.ytxhy.network.ApiService;
import com.cylario.ytxhy.service.UploadService;
import com.cylario.ytxhy.util.DialogUtil;
import com.cylario.ytxhy.util.DipPixUtil;
import com.cylario.ytxhy.util.LogUtil;
import com.cylario.ytxhy.util.NetStateUtil;
import com.cylario.ytxhy.widget.MyListView;
import com.cylario.ytxhy.works.activity.EventRecordListActivity;
import com.cylario.ytxhy.works.activity.RiverwayHisListActivity;
import com.cylario.ytxhy.works.activity.RiverwayProspectActivity;
import com.cylario.ytxhy.works.activity.RiverwayReportActivity;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import io.rong.callkit.RongCallCustomerHandlerListener;
import io.rong.callkit.RongCallKit;
import io.rong.calllib.RongCallCommon;
import io.rong.calllib.RongCallSession;

import java.util.ArrayList;
import java.util.List;

import nucleus.factory.RequiresPresenter;

/**
 * nucleus builds a MyriverPresent for this activity, and every getPresenter() call below returns
 * that instance.
 */
@RequiresPresenter(MyriverPresent.class)
public class MainActivity extends BasePresentActivity<MyriverPresent> implements IMyriverView {

    @BindView(R.id.tv_people_name)
    TextView tvPeopleName;
    @BindView(R.id.tv_set)
    TextView tvSet;
    @BindView(R.id.multiview)
    MultiStateView multiview;
    @BindView(R.id.listview)
    MyListView listview;
    @BindView(R.id.store_house_ptr_frame)
    PtrFrameLayout storeHousePtrFrame;
    @BindView(R.id.lay_sbsj)
    LinearLayout laySbsj;
    @BindView(R.id.lay_kc)
    LinearLayout layKc;
    @BindView(R.id.lay_sjjl)
    LinearLayout laySjjl;
    @BindView(R.id.lay_xhjl)
    LinearLayout layXhjl;
    @BindView(R.id.lin_tab)
    LinearLayout linTab;
    @BindView(R.id.tip_num)
    TextView tipNum;
    @BindView(R.id.tv_message)
    TextView tvMessage;
    /**
     * Kept from ButterKnife.bind so that onDestroy can release the bound views.
     */
    private Unbinder unbinder;

    /**
     * Pixel height of the empty-state view, converted from 200dp in initView and used only when a
     * result has no rows.
     */
    int mulHeight;
    /**
     * Millisecond timestamps compared in onKeyDown. Because lastBackTime starts at 0, the first
     * back press always shows the toast instead of closing.
     */
    private long lastBackTime = 0;
    private long currentBackTime = 0;
    /**
     * Stays true until the first onResume clears it, so that first resume does not repeat the
     * request that initData already sent.
     */
    private boolean isFirstLoad = true;
    private List<RiverBean.RowsBean> mlist;
    private Context context;
    RiverListAdapter adapter;
    /**
     * Read once when the activity is constructed. An empty value makes checkUploadPoint do
     * nothing.
     */
    private String userid = (String) SPUtil.get(MyApplication.get(), "userid", "");

    /**
     * Views must be bound before initData writes to them, and context must be set before initView
     * converts dp with it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_xhy);
        unbinder = ButterKnife.bind(this);
        context = this;
        initListen();
        initView();
        initData();
        registerEventBus(context);
    }

    /**
     * Registers a call-kit handler. Each callback that receives user ids asks the presenter for
     * that user's info with the tag "userinfo". The other callbacks do nothing.
     */
    private void initListen() {
        RongCallKit.setCustomerHandlerListener(new RongCallCustomerHandlerListener() {
            @Override
            public void onCallDisconnected(RongCallSession callSession, RongCallCommon.CallDisconnectedReason reason) {

            }

            @Override
            public void onRemoteUserInvited(String userId, RongCallCommon.CallMediaType mediaType) {

            }

            @Override
            public List<String> handleActivityResult(int requestCode, int resultCode, Intent data) {
                return null;
            }

            @Override
            public void addMember(Context context, ArrayList<String> currentMemberIds) {
                LogUtil.printV("sssss","addMember来电了add"+currentMemberIds.size()+"TTTT");
            }

            @Override
            public void newMember(Context context, final List<String> currentMemberIds) {
                LogUtil.printV("sssss","newMember来电了new"+currentMemberIds.size()+"TTTT");
                // Spaces the requests one second apart by index: ids at indexes 0, 1 and 2 are
                // requested after 0, 1000 and 2000 ms.
                for (int i=0;i<currentMemberIds.size();i++){
                    final int finalI = i;
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            getPresenter().getUserInfo(currentMemberIds.get(finalI),"userinfo");
                        }
                    }, i * 1000);
                }
            }

            @Override
            public void joinMember(String userid) {
                getPresenter().getUserInfo(userid,"userinfo");
            }

            @Override
            public void onCallConnected(RongCallSession callSession, SurfaceView localVideo) {

            }

            @Override
            public void onIncomingCallRinging(final String userid) {
                LogUtil.printV("sssss","onIncomingCallRinging来电了new"+userid+"TTTT");
                // Makes the single-user request from a new thread, not from the thread that
                // delivered the callback.
                new Thread(){
                    @Override
                    public void run() {
                        super.run();
                        getPresenter().getUserInfo(userid,"userinfo");
                    }
                }.start();
            }

            @Override
            public void onIncomingMemberCallRinging(final List<String> userids) {
                LogUtil.printV("sssss","onIncomingMemberCallRinging来电了new"+userids.size()+"TTTT");
                // Uses the same one-second staggering as newMember, one delayed post per ringing
                // member.
                for (int i=0;i<userids.size();i++){
                    final int finalI = i;
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            getPresenter().getUserInfo(userids.get(finalI),"userinfo");
                        }
                    }, i * 1000);
                }
            }
        });
    }


    private void initView() {
        mulHeight = DipPixUtil.dip2px(context, 200);
    }

    /**
     * Picks the greeting from stored prefs. A name alone shows the name, a duty alone shows the
     * duty, both give "name(duty)" (for example "A" and "B" give "欢迎您 A(B)"), and neither gives
     * the bare greeting.
     */
    private void initData() {
        String userName = (String) SPUtil.get(MyApplication.get(), "username", "");
        String duty = (String) SPUtil.get(MyApplication.get(), "duty", "");
        if (!TextUtils.isEmpty(userName) && TextUtils.isEmpty(duty)) {
            tvPeopleName.setText("欢迎您 " + userName);
        } else if (TextUtils.isEmpty(userName) && !TextUtils.isEmpty(duty)) {
            tvPeopleName.setText("欢迎您 " + duty);
        } else if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(duty)) {
            tvPeopleName.setText("欢迎您 " + userName + "(" + duty + ")");
        } else {
            tvPeopleName.setText("欢迎您");
        }
        setMsgCount(Const.msgCount);
        setRefresh();
        // The adapter gets an empty list here so that getResult only has to hand it new rows.
        mlist = new ArrayList<>();
        adapter = new RiverListAdapter(context, mlist);
        listview.setAdapter(adapter);
        showProgress();
        getPresenter().getMyriverResult("1", "50", "XHYriver");
    }

    /**
     * Zero hides the badge. Any other count up to 99 is shown as it is, and larger counts show
     * "99+", so 150 displays as "99+".
     */
    public void setMsgCount(int count) {
        if (count == 0) {
            tipNum.setVisibility(View.GONE);
        } else {
            tipNum.setVisibility(View.VISIBLE);
            if (count <= 99) {
                tipNum.setText(count + "");
            } else {
                tipNum.setText("99+");
            }
        }
    }

    /**
     * The header is added both as the header view and as a UI handler so that it follows the pull.
     * A pull repeats the list request, and dismissProgress ends the animation.
     */
    private void setRefresh() {
        final PtrClassicDefaultHeader defaultHeader = new PtrClassicDefaultHeader(this);
        storeHousePtrFrame.setHeaderView(defaultHeader);
        storeHousePtrFrame.addPtrUIHandler(defaultHeader);
        storeHousePtrFrame.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getPresenter().getMyriverResult("1", "50", "XHYriver");
            }
        });
    }

    /**
     * 检测上传任务
     */
    private void checkUploadPoint() {
        // Starts the upload service only if a user id is stored, points for that user are saved in
        // the local database and the service is not already running. setPackage limits the action
        // intent to this app.
        if(!TextUtils.isEmpty(userid)) {
            List<PointDBJson> pointlist = ApiService.readDataFromDB(userid);
            if (pointlist.size() > 0) {
                List<PointDBJson> plist = ApiService.readDataFromDB(userid);
                if (plist.size() > 0) {
                    if (!UploadService.isServiceRunning(this.getApplicationContext())) {
                        Intent i = new Intent();
                        i.setAction("com.cylario.uploadservice");
                        i.setPackage(this.getPackageName());
                        this.startService(i);
                    }
                }
            }
        }
    }

    /**
     * Only event reporting checks for a network and shows a toast when there is none. The two
     * record lists are told apart by the "ismy" extra: "" for events and "my" for patrol history.
     */
    @OnClick({R.id.tv_set, R.id.lay_sbsj, R.id.lay_kc, R.id.lay_sjjl, R.id.lay_xhjl, R.id.tv_message})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_set:
                openActivity(SetActivity.class, null);
                break;
            case R.id.tv_message:
                openActivity(MessageActivity.class, null);
                break;
            case R.id.lay_sbsj:
                if (NetStateUtil.hasNetWorkConnection(context)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "eventreport");
                    openActivity(RiverwayReportActivity.class, bundle);
                } else {
                    showToast("当前无可用网络");
                }
                break;
            case R.id.lay_kc:
                openActivity(RiverwayProspectActivity.class, null);
                break;
            case R.id.lay_sjjl:
                Intent intent = new Intent(context, EventRecordListActivity.class);
                intent.putExtra("ismy", "");
                startActivity(intent);
                break;
            case R.id.lay_xhjl:
                Intent xhjlintent = new Intent(context, RiverwayHisListActivity.class);
                xhjlintent.putExtra("ismy", "my");
                startActivity(xhjlintent);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While a patrol is running, back only shows a notice. Otherwise the press times are
        // compared: a press at 10000 ms (last 0) shows the toast, a press at 11500 ms (gap 1500)
        // finishes, and a press at 13000 ms (gap 3000) shows the toast again. Returning true stops
        // the default back action.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (Const.taskStatus.equals(Const.INSPECT_RIVER_DOING)) {
                DialogUtil.showNoticeDialog(this, "", "当前有正在巡河的任务，请先暂停或结束后再退出哦", null);
            } else {
                currentBackTime = System.currentTimeMillis();
                if ((currentBackTime - lastBackTime) > (2 * 1000)) {
                    showToast("再按一次返回键退出");
                    lastBackTime = currentBackTime;
                } else {
                    finish();
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void showProgress() {
        DialogUtil.showProcessDialog(context);
    }

    /**
     * Also ends the pull-to-refresh animation, so the first load and later refreshes both finish
     * through this call.
     */
    @Override
    public void dismissProgress() {
        DialogUtil.hideDialog();
        storeHousePtrFrame.refreshComplete();
    }

    /**
     * Status "-1" shows the exit dialog, and "0" shows the error state with a retry. Any other
     * status takes the rows. The state is first set back to CONTENT so that an earlier error view
     * does not stay visible.
     */
    @Override
    public void getResult(RiverBean data) {
        dismissProgress();
        multiview.setState(MultiStateView.ContentState.CONTENT);
        if (data.status.equals("-1")) {
            DialogUtil.showExitDialog(context);
        } else if (data.status.equals("0")) {
            tryAgain(data.message);
        } else {
            mlist = data.rows;
            adapter.setList(mlist);
            // With no rows, the view is fixed at mulHeight and shows a message with the retry
            // hidden. With rows, it wraps its content again.
            if (mlist.size() == 0) {
                multiview.setLayoutParams(new LinearLayout.LayoutParams
                        (LinearLayout.LayoutParams.MATCH_PARENT, mulHeight));
                multiview.setState(MultiStateView.ContentState.ERROR_GENERAL);
                multiview.setCustomErrorString("暂无可巡河流");
                multiview.setCustomReTryVisible(View.GONE);
            } else {
                multiview.setLayoutParams(new LinearLayout.LayoutParams
                        (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    /**
     * Shows the server message. Tapping retry returns to content, shows the dialog and repeats the
     * same request.
     */
    private void tryAgain(String error) {
        multiview.setState(MultiStateView.ContentState.ERROR_GENERAL);
        multiview.setCustomErrorString(error);
        multiview.setOnTapToRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                multiview.setState(MultiStateView.ContentState.CONTENT);
                showProgress();
                getPresenter().getMyriverResult("1", "50", "XHYriver");
            }
        });
    }

    @Override
    public void showError(String error) {
        dismissProgress();
        DialogUtil.showNoticeDialog(this, "出错了", error, null);
    }

    /**
     * No handling here, so the user-info requests made by the call handler update nothing on this
     * screen.
     */
    @Override
    public void getUserInfo(CalluserinfoBean result) {

    }

    /**
     * greenrobot EventBus calls this on the main thread. Only MsgCountbean events change the
     * badge.
     */
    public void onEventMainThread(CommonBean event) {
        if (event instanceof MsgCountbean) {
            setMsgCount(((MsgCountbean) event).count);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //检测并触发上传任务
        checkUploadPoint();
        // Reloads the list when the user comes back from another screen, so changes made there
        // appear.
        if (!isFirstLoad) {
            //重新获取任务
            getPresenter().getMyriverResult("1", "50", "XHYriver");
        } else {
            isFirstLoad = false;
        }
    }


    @Override
    protected void onDestroy() {
        // Views are unbound and the EventBus registration is removed before the base class
        // finishes destroying.
        unbinder.unbind();
        cancelEventBus(context);
        super.onDestroy();
    }
}

/*
 * Message hub screen with two entries: one opens MessageDetailActivity and the other opens
 * TzggListActivity. On start it shows the unread count held in Const.msgCount as a badge and asks
 * MsgFirPresent for the newest message, whose content fills the first entry when getResult
 * answers. While open, it listens on the event bus and refreshes the badge whenever a MsgCountbean
 * arrives. Registration in onCreate is paired with cancelEventBus in onDestroy.
 */
package com.cylario.ytxhy.my.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.android.mylibrary.utils.SPUtil;
import com.cylario.ytxhy.Const;
import com.cylario.ytxhy.MyApplication;
import com.cylario.ytxhy.R;
import com.cylario.ytxhy.base.BasePresentActivity;
import com.cylario.ytxhy.bean.CommonBean;
import com.cylario.ytxhy.bean.MsgCountbean;
import com.cylario.ytxhy.my.i.IMsgFirView;
import com.cylario.ytxhy.my.presenter.MsgFirPresent;
import com.cylario.ytxhy.my.vo.MsgFirResult;
import com.cylario.ytxhy.util.DialogUtil;
import com.cylario.ytxhy.util.StringUtil;
import com.cylario.ytxhy.widget.XHeader;

import in.srain.cube.views.ptr.PtrFrameLayout;

import nucleus.factory.RequiresPresenter;

@RequiresPresenter(MsgFirPresent.class)
public class MessageActivity extends BasePresentActivity<MsgFirPresent> implements IMsgFirView {

    private static final String TAG = MessageActivity.class.getName();

    @BindView(R.id.xheader)
    XHeader xheader;
    @BindView(R.id.iv_icon2)
    ImageView ivIcon2;
    @BindView(R.id.tv_contact_river)
    TextView tvContactRiver;
    @BindView(R.id.tv_msg_num)
    TextView tvMsgNum;
    @BindView(R.id.tv_msg_content)
    TextView tvMsgContent;
    @BindView(R.id.rel_msg_lay)
    LinearLayout relMsgLay;
    @BindView(R.id.iv_tzggicon2)
    ImageView ivTzggicon2;
    @BindView(R.id.tv_tzgg)
    TextView tvTzgg;
    @BindView(R.id.tv_tzgg_num)
    TextView tvTzggNum;
    @BindView(R.id.tv_tzgg_content)
    TextView tvTzggContent;
    @BindView(R.id.rel_tzgg_lay)
    LinearLayout relTzggLay;
    @BindView(R.id.store_house_ptr_frame)
    PtrFrameLayout storeHousePtrFrame;
    public Context context;

    /**
     * Evaluated when the object is built, before onCreate, which is why it reads preferences
     * through the application context rather than the activity.
     */
    private String userid = (String) SPUtil.get(MyApplication.get(), "userid", "");
    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        registerEventBus(this);
        unbinder = ButterKnife.bind(this);
        context = this;
        initView();
        initData();
    }

    private void initView() {
        xheader.setTitle("消息通知");
        xheader.setLeftAsBack(R.drawable.nav_icon_back);

    }

    private void initData() {
        setMsgCount(Const.msgCount);
        tvMsgNum.setText("" + Const.msgCount);
        getPresenter().getMsgFir("newmsg");

    }

    /**
     * Badge rule: 0 hides the badge, 1 to 9 show the digit, and 10 and above show "9+". For
     * example, 7 shows "7" and 12 shows "9+".
     */
    public void setMsgCount(int count) {
        if (count == 0) {
            tvMsgNum.setVisibility(View.GONE);
        } else {
            tvMsgNum.setVisibility(View.VISIBLE);
            if (count < 10) {
                tvMsgNum.setText("" + count);
            } else {
                tvMsgNum.setText("9+");
            }
        }
    }

    @OnClick({R.id.rel_msg_lay, R.id.rel_tzgg_lay})
    public void onClick(View view) {
        // One handler serves both entries; the clicked view's id picks the destination, and any
        // other id does nothing.
        switch (view.getId()) {
            case R.id.rel_msg_lay:
                openActivity(MessageDetailActivity.class, null);
                break;
            case R.id.rel_tzgg_lay:
                openActivity(TzggListActivity.class, null);
                break;
            default:
                break;
        }
    }

    /**
     * Receives every CommonBean delivered on the main thread but acts only on MsgCountbean, so
     * other event types pass through untouched.
     */
    public void onEventMainThread(CommonBean event) {
        if (event instanceof MsgCountbean) {
            setMsgCount(((MsgCountbean) event).count);
        }
    }

    /**
     * Both progress hooks are left empty, so the message request runs without a progress dialog.
     */
    @Override
    public void showProgress() {

    }

    @Override
    public void dismissProgress() {

    }

    @Override
    public void getResult(final MsgFirResult data) {
        // Status "-1" shows the exit dialog and "0" shows the server message; any other status is
        // treated as success and reads messageBean.content.
        if (data.status.equals("-1")) {
            DialogUtil.showExitDialog(context);
        } else if (data.status.equals("0")) {
            DialogUtil.showNoticeDialog(context, "", data.message, null);
        } else {
            // Falls back to a fixed "no new messages" text when the content is empty after passing
            // through StringUtil.
            if (TextUtils.isEmpty(StringUtil.setNulltonullstr(data.messageBean.content))) {
                tvMsgContent.setText("没有新消息");
            } else {
                tvMsgContent.setText(StringUtil.setNulltostr(data.messageBean.content));
            }

        }
    }

    @Override
    public void showError(String error) {
        DialogUtil.showNoticeDialog(this, "出错了", error, null);
    }

    @Override
    protected void onDestroy() {
        unbinder.unbind();
        // Cancels the subscription made in onCreate; without it the bus would keep delivering
        // events to a destroyed activity.
        cancelEventBus(this);
        super.onDestroy();
    }
}

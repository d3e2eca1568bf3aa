/*
 * Shows the patrol events recorded for one task in a list, with pull-to-refresh and an error or
 * empty state view. onCreate binds the views and sets up the header and refresh handler. It then
 * reads the task id from the intent and asks the presenter for the event list. The presenter
 * answers through getResult or showError. The first load, a pull and a retry tap all send the same
 * task id and request tag, and each successful response builds a new adapter.
 */
package com.cylario.ytxhy.works.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.mylibrary.widget.MultiStateView;
import com.cylario.ytxhy.R;
import com.cylario.ytxhy.base.BasePresentActivity;
import com.cylario.ytxhy.util.DialogUtil;
import com.cylario.ytxhy.widget.XHeader;
import com.cylario.ytxhy.works.adapter.RiverWayHisEventRecordAdapter;
import com.cylario.ytxhy.works.i.IRiverwayHisEventRecordView;
import com.cylario.ytxhy.works.presenter.RiverwayHisEventRecordPresent;
import com.cylario.ytxhy.works.vo.RiverwayEventRecordBean;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import nucleus.factory.RequiresPresenter;

@RequiresPresenter(RiverwayHisEventRecordPresent.class)
public class RiverwayEventListActivity extends BasePresentActivity<RiverwayHisEventRecordPresent> implements IRiverwayHisEventRecordView {

    @BindView(R.id.xheader)
    XHeader xheader;
    @BindView(R.id.listView)
    ListView listview;
    @BindView(R.id.ptr)
    PtrFrameLayout ptr;
    @BindView(R.id.multiview)
    MultiStateView multiview;

    private RiverWayHisEventRecordAdapter adapter;
    private Context context;
    /**
     * Stays empty when the intent has no taskid extra, and the empty value is still sent to the
     * presenter.
     */
    private String taskid="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_riverway_event_list);
        ButterKnife.bind(this);
        context=this;
        initView();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initData() {
        if (getIntent().hasExtra("taskid")){
            taskid=getIntent().getStringExtra("taskid");
        }
        showProgress();
        getPresenter().getRiverWayEventRecordResult(taskid,"eventlist");
    }

    private void initView() {
        xheader.setTitle("巡河事件");
        xheader.setLeftAsBack(R.drawable.nav_icon_back);
        setPtr();
    }
    public void setPtr() {
        final PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(this);
        ptr.setHeaderView(header);
        ptr.addPtrUIHandler(header);
        ptr.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

                // No progress dialog is shown here because the pull header is showing;
                // dismissProgress ends both indicators.
                getPresenter().getRiverWayEventRecordResult(taskid,"eventlist");
            }
        });
    }

    @Override
    public void showProgress() {
        DialogUtil.showProcessDialog(context);
    }

    @Override
    public void dismissProgress() {
        DialogUtil.hideDialog();
        // Also ends the pull-to-refresh animation, so one call closes whichever indicator started
        // the load.
        ptr.refreshComplete();
    }

    @Override
    public void getResult(RiverwayEventRecordBean data) {
        dismissProgress();
        // Reset to content first so an earlier error state is cleared before the status is
        // checked.
        multiview.setState(MultiStateView.ContentState.CONTENT);
        // Status "-1" shows the exit dialog, "0" shows the server message and the retry state, and
        // any other status is handled as success.
        if (data.status.equals("-1")) {
            DialogUtil.showExitDialog(context);
        } else if (data.status.equals("0")) {
            DialogUtil.showNoticeDialog(context,"出错了",data.message,null);
            tryAgain(data.message);
        } else {
            // An empty successful list switches to the error layout with a fixed message and no
            // retry button; the adapter is still set below with the empty list.
            if (data.eventList.size()==0){
                multiview.setState(MultiStateView.ContentState.ERROR_GENERAL);
                multiview.setCustomReTryVisible(View.INVISIBLE);
                multiview.setCustomErrorString("没有巡河事件");
            }
            adapter=new RiverWayHisEventRecordAdapter(context,data.eventList);
            listview.setAdapter(adapter);
        }
    }

    @Override
    public void showError(String error) {
        dismissProgress();
        DialogUtil.showNoticeDialog(context,"出错了",error,null);
        tryAgain(error);
    }

    /**
     * Shared by server-reported and request errors: shows the message in the error state and wires
     * its retry tap to show the dialog and repeat the same request.
     */
    private void tryAgain(String error) {
        multiview.setState(MultiStateView.ContentState.ERROR_GENERAL);
        multiview.setCustomErrorString(error);
        multiview.setOnTapToRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProgress();
                getPresenter().getRiverWayEventRecordResult(taskid,"eventlist");
            }
        });
    }
}

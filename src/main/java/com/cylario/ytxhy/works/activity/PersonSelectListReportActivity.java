/*
 * Lets the user pick reporting persons from a grouped, expandable list that the presenter loads
 * for the hdbm code taken from the intent. Loading, an Enter in the search box and pull-to-refresh
 * all call getPresonResult with the current search text, so filtering happens at the source rather
 * than locally. getResult checks the response status and, on success, stores the response and
 * rebuilds the adapter in setData. The adapter's callback keeps perosnnames and perosnids current,
 * and the done action returns them with result code 3.
 */
package com.cylario.ytxhy.works.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.mylibrary.widget.MultiStateView;
import com.android.mylibrary.widget.PinnedHeaderExpandableListView;
import com.cylario.ytxhy.Const;
import com.cylario.ytxhy.R;
import com.cylario.ytxhy.base.BasePresentActivity;
import com.cylario.ytxhy.util.DialogUtil;
import com.cylario.ytxhy.widget.XHeader;
import com.cylario.ytxhy.works.adapter.PersonTreeSelectSbReportAdapter;
import com.cylario.ytxhy.works.i.IPersonSelectReportView;
import com.cylario.ytxhy.works.presenter.PersonSelectReportPresent;
import com.cylario.ytxhy.works.vo.ReportBean;
import com.cylario.ytxhy.works.vo.ReportQshzBean;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import nucleus.factory.RequiresPresenter;

@RequiresPresenter(PersonSelectReportPresent.class)
public class PersonSelectListReportActivity extends BasePresentActivity<PersonSelectReportPresent>implements IPersonSelectReportView{
    private static final String TAG = PersonSelectListReportActivity.class.getName();
    public  Context context;
    private Unbinder unbinder;
    @BindView(R.id.xheader)
    XHeader xheader;

    @BindView(R.id.listview)
    PinnedHeaderExpandableListView listview;

    @BindView(R.id.store_house_ptr_frame)
    PtrFrameLayout ptr;
    @BindView(R.id.main)
    LinearLayout main;

    @BindView(R.id.multiview)
    MultiStateView multiview;


    PersonTreeSelectSbReportAdapter adapter;

    private List<ReportBean.SjclrBeanBean> mlist;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.lay_tosearch)
    LinearLayout layTosearch;
    private ArrayList<String> perosnnames = new ArrayList<>();
    private ArrayList<String> perosnids = new ArrayList<>();

    /**
     * Last successful response. Error responses leave it, and the list shown, unchanged.
     */
    ReportQshzBean govlistBean;
    /**
     * Sent with every query as its first argument, together with the search text and the fixed
     * "person" argument.
     */
    private String hdbm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_person_list);
        context = this;
        unbinder = ButterKnife.bind(this);
        xheader.setTitle("请选择");
        xheader.setLeftAsBack(R.drawable.nav_icon_back);
        xheader.setRightText("完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the names and ids go back. If the adapter never reports a change, these are
                // the lists read from the intent, possibly null.
                Intent i = new Intent(context, RiverwayReportActivity.class);
                i.putStringArrayListExtra("name",perosnnames);
                i.putStringArrayListExtra("id",perosnids);
                setResult(3,i);
                finish();
            }
        });
        //搜索
        initAction();
        initData();
        initView();
    }

    private void initAction() {
        etSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Unlike a local filter, each Enter issues a new query with the box's text, and
                // the result arrives later through getResult or showError.
                if (keyCode== KeyEvent.KEYCODE_ENTER&&event.getAction()==KeyEvent.ACTION_DOWN){
                    //搜索上报单位
                    showProgress();
                    getPresenter().getPresonResult(hdbm,etSearch.getText().toString(),"person");
                    Const.closeSoftInput(PersonSelectListReportActivity.this);
                }
                return false;
            }
        });
    }

    private void initData() {
        // Absent extras give null here. The tree adapter is not given these ids, so earlier picks
        // are not shown as selected.
        perosnids = getIntent().getStringArrayListExtra("ids");
        perosnnames = getIntent().getStringArrayListExtra("names");
        hdbm = getIntent().getStringExtra("hdbm");
        mlist = new ArrayList<>();
        // The first load runs with whatever text the search box holds at start.
        showProgress();
        getPresenter().getPresonResult(hdbm,etSearch.getText().toString(),"person");
    }

    private void initView() {
        layTosearch.setVisibility(View.VISIBLE);
        setPtr();
    }

    public void setPtr(){
        PtrClassicDefaultHeader defaultHeader = new PtrClassicDefaultHeader(this);
        ptr.setHeaderView(defaultHeader);
        ptr.addPtrUIHandler(defaultHeader);
        ptr.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
               // No progress dialog here. The pull indicator stops when getResult or showError
               // calls dismissProgress, which calls refreshComplete.
               getPresenter().getPresonResult(hdbm,etSearch.getText().toString(),"person");
            }

        });

    }
    @Override
    protected void onDestroy() {
        unbinder.unbind();
        super.onDestroy();
    }

    @Override
    public void showProgress() {
        DialogUtil.showProcessDialog(context);
    }

    @Override
    public void dismissProgress() {
        DialogUtil.hideDialog();
        ptr.refreshComplete();
    }

    /**
     * Status "-1" shows the exit dialog, "0" shows the server message, and any other status is
     * treated as success.
     */
    @Override
    public void getResult(ReportQshzBean data) {
        dismissProgress();
        if (data.status.equals("-1")){
            DialogUtil.showExitDialog(context);
        }else{
            if (data.status.equals("0")){
                DialogUtil.showNoticeDialog(context,"出错了",data.message,null);
            }else {
                govlistBean = data;
                setData();

            }
        }
    }

    private void setData() {
        if (govlistBean!=null){
            // Every successful response builds a new adapter, which drops any selection state held
            // by the old one.
            adapter=new PersonTreeSelectSbReportAdapter(context,govlistBean.sbList
                    , new PersonTreeSelectSbReportAdapter.CheckListener() {
                @Override
                public void getdata(List<String> name, List<String> ids) {
                    perosnnames= (ArrayList<String>) name;
                    perosnids= (ArrayList<String>) ids;
                }
            }    );

            listview.setAdapter(adapter);
            if (govlistBean.sbList.size()>0){
                // Only the first group starts expanded. The guard avoids expanding a group that
                // does not exist.
                listview.expandGroup(0);
                multiview.setState(MultiStateView.ContentState.CONTENT);
            }
            // No groups means the error state with a custom message and no retry button.
            if (govlistBean.sbList.size()==0){
                multiview.setState(MultiStateView.ContentState.ERROR_GENERAL);
                multiview.setCustomErrorString("暂无可选人员或单位");
                multiview.setCustomReTryVisible(View.GONE);
            }
        }

    }

    @Override
    public void showError(String error) {
        dismissProgress();
        DialogUtil.showNoticeDialog(context,"出错了",error,null);
        ptr.refreshComplete();

    }
}

/*
 * Shows a paged, searchable list of riverway history rows. The header's search button,
 * pull-to-refresh and the error retry all restart at page 1 and set isClearList; scrolling to the
 * footer requests the current page while isHasData is true. Every request goes through the
 * presenter's getRiverwayHis with page size "20", the search text and personType. The presenter
 * answers through getResult or showError. setData fills the one list shared with the adapter,
 * advances page only after a full page, and sets the footer and empty states.
 */
package com.cylario.ytxhy.works.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.android.mylibrary.widget.MultiStateView;
import com.cylario.ytxhy.R;
import com.cylario.ytxhy.base.BasePresentActivity;
import com.cylario.ytxhy.util.DialogUtil;
import com.cylario.ytxhy.widget.XHeader;
import com.cylario.ytxhy.works.adapter.RiverwayHislistAdapter;
import com.cylario.ytxhy.works.i.IRiverwayHisView;
import com.cylario.ytxhy.works.presenter.RiverwayHisPresent;
import com.cylario.ytxhy.works.vo.DailyRecDetBean;
import com.cylario.ytxhy.works.vo.DaiylRecordReportBean;
import com.cylario.ytxhy.works.vo.RiverPhotoBean;
import com.cylario.ytxhy.works.vo.RiverwayHisBean;
import com.cylario.ytxhy.works.vo.RiverwayHisDetailBean;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import nucleus.factory.RequiresPresenter;

/**
 * 巡河记录列表
 */
@RequiresPresenter(RiverwayHisPresent.class)
public class RiverwayHisListSearchActivity extends BasePresentActivity<RiverwayHisPresent> implements IRiverwayHisView {
    @BindView(R.id.xheader)
    XHeader xheader;
    @BindView(R.id.listView)
    ListView listview;
    @BindView(R.id.ptr)
    PtrFrameLayout ptr;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.fra)
    FrameLayout fra;
    @BindView(R.id.multiview)
    MultiStateView multiview;

    private RiverwayHislistAdapter adapter;
    private View footView;
    private RelativeLayout rlLoading;
    private TextView tvMore;
    private ProgressBar progressBar;

    /**
     * Next page to request; starts at 1 and grows only when a full page of 20 rows arrives, so a
     * short or empty page leaves it unchanged.
     */
    private int page = 1;

    /**
     * Stays empty unless the launching intent carries an "ismy" extra.
     */
    private String personType = "";
    /**
     * The same list instance is handed to the adapter, so it is cleared and appended in place,
     * never replaced.
     */
    private List<RiverwayHisBean.RowsBean> riverWayLists;
    private Context context;
    /**
     * Set by every page-1 request so that the next setData replaces the list instead of appending
     * to it.
     */
    boolean isClearList = false;
    /**
     * Gates scroll-triggered loading; getResult sets it back to true and setData then decides it.
     */
    boolean isHasData=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_riverway_his_serarch);
        getUnbinder(this);
        // The footer is added in initView, before initData sets the adapter; on older platform
        // versions a ListView footer must be added before its adapter is set.
        initView();
        setPtr();
        initData();
    }

    private void initView() {
        context = this;
        xheader.setLeftAsBack(R.drawable.nav_icon_back);
        xheader.setRightText("搜索", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Puts the footer back into its loading look but hidden, since a new search
                // replaces the list from page 1 and shows a dialog instead.
                progressBar.setVisibility(View.VISIBLE);
                tvMore.setText("加载中...");
                rlLoading.setVisibility(View.GONE);
                page = 1;
                isClearList = true;
                showProgress();
                // The arguments are two empty strings, the page as a string, the page size "20",
                // the keyword, personType and "riverwayhis"; every request in this class passes
                // the same shape.
                getPresenter().getRiverwayHis("", "", "" + page, "20", etSearch.getText().toString(), personType, "riverwayhis");
            }
        });
        //ListView底部添加一个footView
        footView = LayoutInflater.from(context).inflate(R.layout.footview_loadmore, null);
        // The footer counts in getCount, which the scroll check below relies on.
        listview.addFooterView(footView);
        rlLoading = (RelativeLayout) footView.findViewById(R.id.loadmore_lay);
        tvMore = (TextView) footView.findViewById(R.id.more);
        progressBar = (ProgressBar) footView.findViewById(R.id.progress_bar);
        //开始加载时是不显示加载进度条的,当加载更多的时候显示进度条
        rlLoading.setVisibility(View.GONE);
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 当不滚动时
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // getCount includes the footer, so this is true once the footer is on screen;
                    // for example, 20 rows plus the footer give a count of 21 and a last visible
                    // position of 20.
                    if (view.getLastVisiblePosition() == (view.getCount() - 1)) {             //加载更多功能的代码
                        if (isHasData){
                            loadData();
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    private void setPtr() {
        //设置下拉刷新
        PtrClassicDefaultHeader defaultHeader = new PtrClassicDefaultHeader(this);
        // The header is both the view shown while pulling and the handler that gets the pull UI
        // callbacks.
        ptr.setHeaderView(defaultHeader);
        ptr.addPtrUIHandler(defaultHeader);
        ptr.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Same page-1 reset as the search button, but without the dialog; the pull spinner
                // stays until dismissProgress calls refreshComplete.
                progressBar.setVisibility(View.VISIBLE);
                tvMore.setText("加载中...");
                rlLoading.setVisibility(View.GONE);
                page = 1;
                isClearList = true;
                getPresenter().getRiverwayHis("", "", "" + page, "20", etSearch.getText().toString(), personType, "riverwayhis");
            }
        });
    }

    private void loadData() {
        //显示加载进度条
        rlLoading.setVisibility(View.VISIBLE);
        getPresenter().getRiverwayHis("", "", "" + page, "20", etSearch.getText().toString(), personType, "riverwayhis");
    }

    private void initData() {
        if (getIntent().hasExtra("ismy")){
            personType=getIntent().getStringExtra("ismy");
        }
        riverWayLists = new ArrayList<>();
        // The adapter and the activity share riverWayLists; setData later passes it back through
        // setList after changing it.
        adapter = new RiverwayHislistAdapter(context, riverWayLists);
        listview.setAdapter(adapter);
    }

    @Override
    public void showProgress() {
        DialogUtil.showProcessDialog(context);
    }

    @Override
    public void dismissProgress() {
        DialogUtil.hideDialog();
        // Every finished request ends the pull refresh and hides the footer; setData may show the
        // footer again with the end-of-list text.
        ptr.refreshComplete();
        rlLoading.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void getResult(RiverwayHisBean data) {
        // Runs before setData so that the footer changes setData makes are not undone.
        dismissProgress();
        isHasData = true;
        multiview.setState(MultiStateView.ContentState.CONTENT);
        // Status "-1" shows the exit dialog, "0" shows the message with a retry view, and any
        // other status is taken as rows.
        if (data.status.equals("-1")) {
            DialogUtil.showExitDialog(context);

        } else if (data.status.equals("0")) {
            DialogUtil.showNoticeDialog(context, "出错了", data.message, null);
            tryAgain(data.message);
        } else {
            setData(data.rows);
        }
    }

    /**
     * Switches multiview to its error state with msg as the text; tapping retry restores the
     * content state and reloads page 1.
     */
    private void tryAgain(String msg) {
        multiview.setState(MultiStateView.ContentState.ERROR_GENERAL);
        multiview.setCustomErrorString(msg);
        multiview.setOnTapToRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                multiview.setState(MultiStateView.ContentState.CONTENT);
                showProgress();
                page = 1;
                isClearList = true;
                // Retry reloads page 1 with the keyword in the search field, as the later pages use it.
                getPresenter().getRiverwayHis("", "", "" + page, "20", etSearch.getText().toString(), personType, "riverwayhis");
            }
        });
    }

    private void setData(List<RiverwayHisBean.RowsBean> rows) {
        // Only the first response after a page-1 request clears the list; the flag is reset here
        // so later pages append.
        if (isClearList) {    //刷新时清除数据源
            isClearList = false;
            riverWayLists.clear();
        }
        // With 7 rows the page is short, so no more loads are made, the footer shows the end text
        // and page stays; with 20 rows the else branch runs and page goes, for example, from 1 to
        // 2.
        if (rows.size() < 20 && rows.size() > 0) {
            isHasData = false;
            rlLoading.setVisibility(View.VISIBLE);
            tvMore.setText("没有更多内容了...");
            progressBar.setVisibility(View.GONE);
        }else if (rows.size()==0&&riverWayLists.size()==0){
            isHasData = false;
        }else if (rows.size()==0&&riverWayLists.size()>0){
            isHasData = false;
            showToast("没有更多数据了");
            rlLoading.setVisibility(View.VISIBLE);
            tvMore.setText("没有更多内容了...");
            progressBar.setVisibility(View.GONE);
        }else{
            isHasData = true;
            page++;
        }
        // Rows are appended after the branch, so their order from the response is kept.
        for (int i = 0; i < rows.size(); i++) {
            riverWayLists.add(rows.get(i));
        }
        adapter.setList(riverWayLists);

        // An empty list gets the "暂无数据" text with retry hidden, unlike tryAgain, which offers a
        // retry.
        if (riverWayLists.size()==0){
            multiview.setState(MultiStateView.ContentState.ERROR_GENERAL);
            multiview.setCustomErrorString("暂无数据");
            multiview.setCustomReTryVisible(View.GONE);
        }
    }

    @Override
    public void showError(String error) {
        // A failed request takes the same path as a status "0" response: a notice dialog, then the
        // retry view.
        dismissProgress();
        DialogUtil.showNoticeDialog(context, "出错了", error, null);
        tryAgain(error);
    }

    /**
     * This screen only uses getResult and showError; the detail, daily record, report and photo
     * callbacks do nothing here.
     */
    @Override
    public void getRiverwayHisDetail(RiverwayHisDetailBean data) {

    }

    @Override
    public void getDailyRecord(DailyRecDetBean data) {

    }

    @Override
    public void updateBzInfo(DaiylRecordReportBean data) {

    }

    @Override
    public void queryReportPhoto(RiverPhotoBean data) {

    }
}

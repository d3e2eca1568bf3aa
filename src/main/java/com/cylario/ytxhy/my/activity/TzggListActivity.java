/*
 * Pages through notices ten at a time from TzggPresent into a ListView. page is the number to
 * request next; clearList marks that the next successful result replaces the rows; noMoreData
 * stops scroll-triggered loading. Pull to refresh, the retry tap and onResume (when jyjlrefresh is
 * set) request page 1 with clearList set. Scrolling to the footer requests the current page and
 * appends. getResult merges rows, advances page, updates the footer and the empty state, while
 * showError switches to the retry view.
 */
package com.cylario.ytxhy.my.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.mylibrary.widget.MultiStateView;
import com.cylario.ytxhy.R;
import com.cylario.ytxhy.base.BasePresentActivity;
import com.cylario.ytxhy.my.adapter.TzggAdapter;
import com.cylario.ytxhy.my.i.ITzggListView;
import com.cylario.ytxhy.my.presenter.TzggPresent;
import com.cylario.ytxhy.my.vo.TzggDetailBean;
import com.cylario.ytxhy.my.vo.TzggListBean;
import com.cylario.ytxhy.util.DialogUtil;
import com.cylario.ytxhy.widget.XHeader;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import nucleus.factory.RequiresPresenter;

@RequiresPresenter(TzggPresent.class)
public class TzggListActivity extends BasePresentActivity<TzggPresent> implements ITzggListView {
    @BindView(R.id.multiview)
    MultiStateView multiview;
    @BindView(R.id.ptr)
    PtrFrameLayout ptr;
    @BindView(R.id.listView)
    ListView listview;
    @BindView(R.id.xheader)
    XHeader xheader;

    /**
     * Footer row with a spinner and text, reused for both "loading" and "no more content".
     */
    private View footView;
    private RelativeLayout loading;
    private ProgressBar progressBar;
    private TextView more;
    /**
     * list is the latest page from the server; mlist gathers every row shown and is the list the
     * adapter was built with.
     */
    private List<TzggListBean.ListBean> list, mlist;
    private TzggAdapter adapter;
    private Context context;
    /**
     * Advanced only after a full page, so a short page leaves it unchanged, and noMoreData then
     * blocks scrolling from asking again.
     */
    private int page = 1;
    boolean clearList = false;
    boolean noMoreData = false;
    /**
     * Static flag read in onResume; while it is true, every resume reloads from page 1, and
     * nothing in this class resets it.
     */
    public static boolean jyjlrefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jyjl_list);
        ButterKnife.bind(this);
        context = this;
        initView();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (jyjlrefresh) {
            page = 1;
            clearList = true;
            // Reload on resume shows no progress dialog; the refresh still replaces the rows
            // through clearList.
            getPresenter().getData(page + "", "10","TZGGLIST");
        }

    }

    private void initView() {
        xheader.setLeftAsBack(R.drawable.nav_icon_back);
        xheader.setTitle("通知公告");
        setPtr();
        footView = LayoutInflater.from(context).inflate(R.layout.footview_loadmore, null);
        // The footer is added here, before initData sets the adapter, which older platform
        // versions require.
        listview.addFooterView(footView);
        loading = (RelativeLayout) footView.findViewById(R.id.loadmore_lay);
        more = (TextView) footView.findViewById(R.id.more);
        progressBar = (ProgressBar) footView.findViewById(R.id.progress_bar);
        loading.setVisibility(View.GONE);
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // getCount includes the footer: with 10 rows the count is 11, so scrolling
                    // until position 10 is visible loads the page that was already advanced to.
                    if (absListView.getLastVisiblePosition() == absListView.getCount() - 1) {
                        if(!noMoreData) {
                            loadData();
                        }
                    }
                }
            }
            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    private void initData() {
        mlist = new ArrayList<>();
        // The adapter starts with mlist, the same list getResult later fills.
        adapter = new TzggAdapter(context, mlist);
        listview.setAdapter(adapter);
        showProgress();
        getPresenter().getData(page+"","10","TZGGLIST");
    }


    private void loadData() {
        loading.setVisibility(View.VISIBLE);
        getPresenter().getData(page + "", "10","TZGGLIST");
    }

    public void setPtr() {
        // The same header object is both the view and a UI handler, so it receives the pull-state
        // changes it draws.
        PtrClassicDefaultHeader defaultHeader = new PtrClassicDefaultHeader(this);
        ptr.setHeaderView(defaultHeader);
        ptr.addPtrUIHandler(defaultHeader);
        ptr.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Undoes any "no more content" footer state before requesting page 1 again.
                progressBar.setVisibility(View.VISIBLE);
                more.setText("加载中...");
                loading.setVisibility(View.GONE);
                page = 1;
                clearList = true;
                getPresenter().getData(page + "", "10","TZGGLIST");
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
        // Also ends the pull refresh and hides the footer, so every finished request leaves both
        // idle.
        ptr.refreshComplete();
        loading.setVisibility(View.GONE);
    }

    @Override
    public void getResult(TzggListBean result) {
        dismissProgress();
        // Reset on every response; the branches below set it again.
        noMoreData = false;
        loading.setVisibility(View.GONE);
        multiview.setState(MultiStateView.ContentState.CONTENT);
        if (result.status.equals("-1")) {
            DialogUtil.showExitDialog(context);
        } else if (result.status.equals("0")) {
            DialogUtil.showNoticeDialog(context, "出错了", result.message, null);
            tryAgain(result.message);
        } else {
            list = result.list;
            // Rows are cleared only when a successful result arrives, so a failed refresh keeps
            // the old rows.
            if (clearList) {
                clearList = false;
                mlist.clear();
            }
            // With 7 items the footer says there is no more and page stays. With 0 items and no
            // rows the screen stays quiet and later shows the empty state. With 0 items after
            // earlier pages a toast appears as well. With 10 items page++ lets the next scroll
            // fetch the following page.
            if (list.size() < 10 && list.size() > 0) {
                //数据小于10，提示没有更多数据了
                noMoreData = true;
                loading.setVisibility(View.VISIBLE);
                more.setText("没有更多内容了...");
                progressBar.setVisibility(View.GONE);
            } else if (list.size() == 0 && mlist.size() == 0) {
                //第一次就没有数据,什么都不提示
                noMoreData = true;
            } else if (list.size() == 0 && mlist.size() > 0) {
                //有数据，但是加载没有更多数据了，需提示
                noMoreData = true;
                showToast("没有更多数据了");
                loading.setVisibility(View.VISIBLE);
                more.setText("没有更多内容了...");
                progressBar.setVisibility(View.GONE);
            } else {
                //有返回值可以加载更多
                noMoreData = false;
                page++;
            }
            for (int i = 0; i < list.size(); i++) {
                mlist.add(list.get(i));
            }
            adapter.setList(mlist);

            // Empty after merging shows the "no data" error text without a retry button.
            if (mlist.size() == 0) {
                multiview.setState(MultiStateView.ContentState.ERROR_GENERAL);
                multiview.setCustomErrorString("暂无数据");
                multiview.setCustomReTryVisible(View.GONE);
            }
        }
    }

    /**
     * Shows the message as an error state; tapping retry returns to content and reloads page 1,
     * replacing the rows.
     */
    private void tryAgain(String tip) {
        multiview.setState(MultiStateView.ContentState.ERROR_GENERAL);
        multiview.setCustomErrorString(tip);
        multiview.setOnTapToRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                multiview.setState(MultiStateView.ContentState.CONTENT);
                showProgress();
                page = 1;
                clearList = true;
                getPresenter().getData(page + "", "10","TZGGLIST");
            }
        });
    }

    @Override
    public void showError(String error) {
        // Stops both loading indicators, then shows the error both as a dialog and as the retry
        // view.
        ptr.refreshComplete();
        loading.setVisibility(View.GONE);
        dismissProgress();
        DialogUtil.showNoticeDialog(context, "出错了", error, null);
        tryAgain(error);
    }
    /**
     * Part of the shared view interface; this list never requests a detail.
     */
    @Override
    public void getDetail(TzggDetailBean data) {

    }
}

/*
 * Pages event records into a pull-to-refresh list. Page number, clearList and noMoreData are
 * shared by pull-to-refresh, scroll-to-bottom, the status radio buttons and reload, and getResult
 * reads them when the presenter answers. A reload or pull sets page 1 and clearList, and a full
 * page of 10 rows advances page. Any shorter page sets noMoreData, which stops further loads.
 * Withdrawing an event goes through a confirm dialog, then deleteEvent, then a reload.
 */
package com.cylario.ytxhy.works.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.mylibrary.utils.SPUtil;
import com.android.mylibrary.widget.MultiStateView;
import com.cylario.ytxhy.MyApplication;
import com.cylario.ytxhy.R;
import com.cylario.ytxhy.base.BasePresentActivity;
import com.cylario.ytxhy.listener.ITipDialogListener;
import com.cylario.ytxhy.my.vo.ChangePhoneNumResult;
import com.cylario.ytxhy.util.DialogUtil;
import com.cylario.ytxhy.widget.XHeader;
import com.cylario.ytxhy.works.adapter.EventRecordAdapter;
import com.cylario.ytxhy.works.i.IEventRecordListView;
import com.cylario.ytxhy.works.presenter.EventRecordListPresent;
import com.cylario.ytxhy.works.vo.EventRecordBean;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import nucleus.factory.RequiresPresenter;

/**
 * Event records (事件记录) in pages of 10, filtered by status ("" all, "0" 未处理, "1" 处理中,
 * "2" 已办结). Extra "ismy" is sent as eventBean.my. The user's own untouched events can be
 * withdrawn. The SP flags toRefreshEvent1..3 set by EventUpdateActivity reload page 1 on resume.
 */
@RequiresPresenter(EventRecordListPresent.class)
public class EventRecordListActivity extends BasePresentActivity<EventRecordListPresent> implements IEventRecordListView {
    @BindView(R.id.xheader)
    XHeader xheader;
    @BindView(R.id.rg_status)
    RadioGroup rgStatus;
    @BindView(R.id.multiview)
    MultiStateView multiview;
    @BindView(R.id.ptr)
    PtrFrameLayout ptr;
    @BindView(R.id.listView)
    ListView listview;

    private static final String TAG = "EVENTRECORD";
    /**
     * Kept as a string because it is sent as a request parameter; getResult parses it to detect
     * the last page.
     */
    private static final String PAGE_SIZE = "10";
    private Unbinder unbinder;
    private Context context;
    private View footView;
    private RelativeLayout loading;
    private ProgressBar progressBar;
    private TextView more;
    private final List<EventRecordBean.RowsBean> mlist = new ArrayList<>();
    private EventRecordAdapter adapter;
    private String ismy = "";
    private String status = "";
    private int page = 1;
    /**
     * Set by reload and pull-to-refresh, cleared only when a successful result arrives, so the old
     * rows are replaced and not appended.
     */
    boolean clearList = false;
    /**
     * Reset to false at the start of each result and set again only by a short page, so after an
     * error scrolling to the bottom tries again.
     */
    boolean noMoreData = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_record_list);
        unbinder = ButterKnife.bind(this);
        context = this;
        if (getIntent().hasExtra("ismy")) {
            ismy = getIntent().getStringExtra("ismy");
        }
        initView();
        // Clearing the flags here keeps the onResume that follows creation from loading page 1 a
        // second time.
        takeRefreshFlags();
        adapter = new EventRecordAdapter(context, mlist, this::confirmWithdraw);
        listview.setAdapter(adapter);
        reload();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (takeRefreshFlags()) {
            reload();
        }
    }

    /**
     * Reads and clears the refresh flags; true when any was set.
     */
    private boolean takeRefreshFlags() {
        boolean any = false;
        for (int i = 1; i <= 3; i++) {
            // Each set flag is cleared at once, so one update triggers one reload.
            if ((boolean) SPUtil.get(MyApplication.get(), "toRefreshEvent" + i, false)) {
                SPUtil.putAndApply(MyApplication.get(), "toRefreshEvent" + i, false);
                any = true;
            }
        }
        return any;
    }

    private void initView() {
        xheader.setLeftAsBack(R.drawable.nav_icon_back);
        xheader.setTitle("事件记录");
        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(this);
        ptr.setHeaderView(header);
        ptr.addPtrUIHandler(header);
        ptr.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                page = 1;
                clearList = true;
                load();
            }
        });
        // The footer row shows either the loading spinner or the end-of-list message; it stays
        // hidden until needed.
        footView = LayoutInflater.from(context).inflate(R.layout.footview_loadmore, null);
        listview.addFooterView(footView);
        loading = footView.findViewById(R.id.loadmore_lay);
        more = footView.findViewById(R.id.more);
        progressBar = footView.findViewById(R.id.progress_bar);
        loading.setVisibility(View.GONE);
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int state) {
                // getCount includes the footer, so this fires when the footer row is on screen
                // after scrolling stops; page was already advanced by the last full page.
                if (state == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1 && !noMoreData) {
                    loading.setVisibility(View.VISIBLE);
                    load();
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
            }
        });
        listview.setOnItemClickListener((parent, view, position, id) -> {
            // Positions at or past the row count belong to the footer and open nothing.
            if (position >= mlist.size()) {
                return;
            }
            EventRecordBean.RowsBean row = mlist.get(position);
            Intent intent = new Intent(context, EventDetailActivity.class);
            intent.putExtra("id", row.id);
            intent.putExtra("flag", "eventrecord");
            intent.putExtra("eventsource", row.eventsource == null ? "" : row.eventsource);
            // The operate controls are offered only when the record's sprid equals the stored
            // userid.
            intent.putExtra("showOperate", row.sprid != null && row.sprid.equals(SPUtil.get(MyApplication.get(), "userid", "")));
            startActivity(intent);
        });
        rgStatus.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rb_status_wcl) {
                status = "0";
            } else if (checkedId == R.id.rb_status_clz) {
                status = "1";
            } else if (checkedId == R.id.rb_status_ybj) {
                status = "2";
            } else {
                status = "";
            }
            reload();
        });
    }

    private void reload() {
        // The footer may show the end-of-list text from an earlier load, so it is reset to the
        // spinner before loading again.
        progressBar.setVisibility(View.VISIBLE);
        more.setText("加载中...");
        page = 1;
        clearList = true;
        showProgress();
        load();
    }

    private void load() {
        // page is sent as a string; the fourth parameter is always an empty string here.
        getPresenter().getEventRecord(page + "", PAGE_SIZE, status, "", ismy, TAG);
    }

    private void confirmWithdraw(EventRecordBean.RowsBean row) {
        DialogUtil.TaskDialog(this, "提示", "确定撤销该事件吗？", "撤销", "取消", new ITipDialogListener() {
            @Override
            public void confirm(View v) {
                showProgress();
                getPresenter().deleteEvent(row.id, TAG);
            }

            @Override
            public void cancle(View v) {
            }
        });
    }

    @Override
    public void showProgress() {
        DialogUtil.showProcessDialog(context);
    }

    @Override
    public void dismissProgress() {
        // Every response path calls this, so the dialog, the pull-to-refresh header and the footer
        // all end their loading state.
        DialogUtil.hideDialog();
        ptr.refreshComplete();
        loading.setVisibility(View.GONE);
    }

    @Override
    public void getResult(EventRecordBean result) {
        dismissProgress();
        noMoreData = false;
        multiview.setState(MultiStateView.ContentState.CONTENT);
        if ("-1".equals(result.status)) {
            DialogUtil.showExitDialog(context);
        } else if ("0".equals(result.status)) {
            DialogUtil.showNoticeDialog(context, "出错了", result.message, null);
            tryAgain(result.message);
        } else {
            List<EventRecordBean.RowsBean> rows = result.rows == null ? new ArrayList<>() : result.rows;
            if (clearList) {
                clearList = false;
                mlist.clear();
            }
            // A page shorter than 10 is the last one. For example, 10 rows advance page to 2; a
            // second page of 4 sets noMoreData and shows the end message.
            if (rows.size() < Integer.parseInt(PAGE_SIZE)) {
                noMoreData = true;
                // The end message is shown only when the list has at least one row; an empty list
                // gets the empty state below.
                if (mlist.size() + rows.size() > 0) {
                    loading.setVisibility(View.VISIBLE);
                    more.setText("没有更多内容了...");
                    progressBar.setVisibility(View.GONE);
                }
            } else {
                page++;
            }
            mlist.addAll(rows);
            adapter.setList(mlist);
            // An empty result uses the error state with its own text and no retry button.
            if (mlist.size() == 0) {
                multiview.setState(MultiStateView.ContentState.ERROR_GENERAL);
                multiview.setCustomErrorString("暂无事件记录");
                multiview.setCustomReTryVisible(View.GONE);
            }
        }
    }

    @Override
    public void deleteEvent(ChangePhoneNumResult result) {
        dismissProgress();
        if ("-1".equals(result.status)) {
            DialogUtil.showExitDialog(context);
        } else if ("0".equals(result.status)) {
            DialogUtil.showNoticeDialog(context, "出错了", result.message, null);
        } else {
            // After a withdrawal the list reloads from page 1, so the record's new status or
            // absence shows.
            showToast("撤销成功");
            reload();
        }
    }

    private void tryAgain(String tip) {
        multiview.setState(MultiStateView.ContentState.ERROR_GENERAL);
        multiview.setCustomErrorString(tip);
        // The retry tap goes back to content and reloads page 1 with the same filter.
        multiview.setOnTapToRetryClickListener(v -> {
            multiview.setState(MultiStateView.ContentState.CONTENT);
            reload();
        });
    }

    @Override
    public void showError(String error) {
        dismissProgress();
        DialogUtil.showNoticeDialog(context, "出错了", error, null);
        tryAgain(error);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }
}

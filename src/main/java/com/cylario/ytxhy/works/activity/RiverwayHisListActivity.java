/*
 * Lists riverway patrol history records 20 at a time. Tappable column headers sort the list,
 * pull-to-refresh reloads it, and a footer loads the next page when the list is scrolled to the
 * end. Every load calls the same presenter method with the current sort, direction and page, and
 * the presenter answers through getResult or showError. The fields page, isClearList and isHasData
 * carry the paging state between requests. A refresh sets page to 1 and marks the list for
 * clearing; setData consumes that mark, appends the rows, and advances page only after a full
 * page.
 */
package com.cylario.ytxhy.works.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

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

@RequiresPresenter(RiverwayHisPresent.class)
public class RiverwayHisListActivity extends BasePresentActivity<RiverwayHisPresent> implements IRiverwayHisView {

    @BindView(R.id.xheader)
    XHeader xheader;
    @BindView(R.id.ptr)
    PtrFrameLayout ptr;
    @BindView(R.id.multiview)
    MultiStateView multiview;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.listView)
    ListView listview;
    @BindView(R.id.tv_hdmc)
    TextView tvHdmc;
    @BindView(R.id.iv_hdmc)
    ImageView ivHdmc;
    @BindView(R.id.tv_xhr)
    TextView tvXhr;
    @BindView(R.id.iv_rhr)
    ImageView ivRhr;
    @BindView(R.id.tv_rq)
    TextView tvRq;
    @BindView(R.id.iv_rq)
    ImageView ivRq;
    @BindView(R.id.tv_lc)
    TextView tvLc;
    @BindView(R.id.iv_lc)
    ImageView ivLc;
    @BindView(R.id.lin_hdmc)
    LinearLayout linHdmc;
    @BindView(R.id.lin_xhr)
    LinearLayout linXhr;
    @BindView(R.id.lin_xhrq)
    LinearLayout linXhrq;
    @BindView(R.id.lin_xhlc)
    LinearLayout linXhlc;

    private RiverwayHislistAdapter adapter;
    /**
     * Backing list shared with the adapter; setData appends to it and passes it back through
     * setList.
     */
    private List<RiverwayHisBean.RowsBean> mlist;
    /**
     * Next page to request; it starts at 1, and only setData increases it.
     */
    private int page=1;

    //上拉加载更多view相关
    private View footView;
    private RelativeLayout loading;
    private TextView more;
    private ProgressBar progressBar;
    /**
     * Filled from the ismy extra, sent with every request and passed on to the search screen;
     * stays empty when the extra is absent.
     */
    private String personType="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_riverway_his_list);
        ButterKnife.bind(this);
        getUnbinder(this);
        context=this;
        initView();
        setPtr();
        initData();
    }



    private void initView() {
        xheader.setLeftAsBack(R.drawable.nav_icon_back);

        //添加更多尾布局
        footView = LayoutInflater.from(context).inflate(R.layout.footview_loadmore, null);
        // Added before initData sets the adapter; older Android versions do not allow a footer to
        // be added after setAdapter.
        listview.addFooterView(footView);
        loading = (RelativeLayout) footView.findViewById(R.id.loadmore_lay);
        more = (TextView) footView.findViewById(R.id.more);
        progressBar = (ProgressBar) footView.findViewById(R.id.progress_bar);
        // Hidden until a page load starts or the end of the data is reached.
        loading.setVisibility(View.GONE);
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // getCount includes the footer, so this fires when the footer row is visible after
                // scrolling stops; isHasData blocks it once the last page has arrived.
                if (scrollState == SCROLL_STATE_IDLE && (view.getLastVisiblePosition() == view.getCount() - 1)
                        && isHasData) {
                    loadData();
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }
    private void setPtr() {
        final PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(this);
        ptr.setHeaderView(header);
        ptr.addPtrUIHandler(header);
        ptr.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resets the footer to its loading look but keeps it hidden, so a later load-more
                // shows a spinner instead of the old end message.
                progressBar.setVisibility(View.VISIBLE);
                more.setText("加载中...");
                loading.setVisibility(View.GONE);
                // Restarts at the first page and has setData drop the old rows only when the reply
                // arrives, so the list is not emptied while waiting.
                page=1;
                isClearList=true;
                getPresenter().getRiverwayHis(sort,direction,page+"",20+"","",personType,"riverwayhis");
            }
        });
    }

    private void initData() {
        if (getIntent().hasExtra("ismy")){
            personType=getIntent().getStringExtra("ismy");
        }
        mlist=new ArrayList<>();
        adapter=new RiverwayHislistAdapter(context,mlist);
        listview.setAdapter(adapter);
        showProgress();
        // The first request goes out with empty sort and direction because no header has been
        // tapped yet.
        getPresenter().getRiverwayHis(sort,direction,page+"",20+"","",personType,"riverwayhis");
    }
    private void loadData() {
        // Requests the current page, which setData already advanced after the last full page; the
        // footer stays visible until dismissProgress hides it.
        loading.setVisibility(View.VISIBLE);
        getPresenter().getRiverwayHis(sort,direction,page+"", 20+"","",personType,"riverwayhis");
    }

    /**
     * Set by onClick to the column key sent to the presenter for the tapped header; direction
     * follows that header's selected state.
     */
    String sort="";
    String direction="";
    @OnClick({R.id.et_search,R.id.lin_hdmc,R.id.lin_xhr,R.id.lin_xhrq,R.id.lin_xhlc})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.et_search:
                Intent intent=new Intent(context,RiverwayHisListSearchActivity.class);
                intent.putExtra("ismy",personType);
                startActivity(intent);
                break;
            case R.id.lin_hdmc:
                sort="rvnm";
                // Each header keeps its own selected flag: the first tap selects it and sorts
                // ascending, and the next tap clears it and sorts descending. Flags of other
                // headers are not reset, so returning to a header continues from its last state.
                if (tvHdmc.isSelected()) {
                    tvHdmc.setSelected(false);
                    direction="desc";
                } else {
                    tvHdmc.setSelected(true);
                    direction="asc";
                }
                // Called after the flag flips so the icon matches the new direction.
                setSingleImg(tvHdmc, ivHdmc);
                refreshData();
                break;
            case R.id.lin_xhr:
                sort="username";
                if (tvXhr.isSelected()) {
                    tvXhr.setSelected(false);
                    direction = "desc";
                } else {
                    tvXhr.setSelected(true);
                    direction = "asc";
                }
                setSingleImg(tvXhr, ivRhr);
                refreshData();
                break;
            case R.id.lin_xhrq:
                sort="tempstarttime";
                if (tvRq.isSelected()) {
                    tvRq.setSelected(false);
                    direction = "desc";
                } else {
                    tvRq.setSelected(true);
                    direction = "asc";
                }
                setSingleImg(tvRq, ivRq);
                refreshData();
                break;
            case R.id.lin_xhlc:
                sort="zonglength";
                if (tvLc.isSelected()) {
                    tvLc.setSelected(false);
                    direction="desc";
                } else {
                    tvLc.setSelected(true);
                    direction="asc";
                }
                setSingleImg(tvLc, ivLc);
                refreshData();
                break;
        }
    }
    void refreshData(){
        showProgress();
        // Same reset as a pull-to-refresh, plus the progress dialog because no pull header is
        // showing.
        progressBar.setVisibility(View.VISIBLE);
        more.setText("加载中...");
        loading.setVisibility(View.GONE);
        page=1;
        isClearList=true;
        getPresenter().getRiverwayHis(sort,direction,page+"",20+"","",personType,"riverwayhis");
    }
    private void setSingleImg(TextView textView, ImageView iv) {
        // All four icons return to the neutral image first, so only the tapped column shows a
        // direction.
        setSjImg();
        if(textView.isSelected()){
            iv.setBackgroundResource(R.drawable.icon_riverway_s);
        }else {
            iv.setBackgroundResource(R.drawable.icon_riverway_j);
        }
    }
    void setSjImg(){
        ivHdmc.setBackgroundResource(R.drawable.icon_riverway_sj_normal);
        ivRhr.setBackgroundResource(R.drawable.icon_riverway_sj_normal);
        ivRq.setBackgroundResource(R.drawable.icon_riverway_sj_normal);
        ivLc.setBackgroundResource(R.drawable.icon_riverway_sj_normal);
    }
    @Override
    public void showProgress() {
        DialogUtil.showProcessDialog(context);
    }
    @Override
    public void dismissProgress() {
        DialogUtil.hideDialog();
        ptr.refreshComplete();
        // Hides the footer after any load; getResult calls this before setData, so setData can
        // still show the footer again with the end message.
        loading.setVisibility(View.GONE);
    }

    @Override
    public void getResult(RiverwayHisBean data) {
        dismissProgress();
        // Reset on every reply, including error statuses, so after an error, reaching the bottom
        // again requests the same page.
        isHasData=true;
        multiview.setState(MultiStateView.ContentState.CONTENT);
        if (data.status.equals("-1")) {
            DialogUtil.showExitDialog(context);
        } else if (data.status.equals("0")) {
            DialogUtil.showNoticeDialog(context,"出错了",data.message,null);
            tryAgain(data.message);
        } else {
            setData(data.rows);
        }
    }

    private void tryAgain(String error) {
        multiview.setState(MultiStateView.ContentState.ERROR_GENERAL);
        multiview.setCustomErrorString(error);
        multiview.setOnTapToRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns to the content state before reloading page 1 with the list marked for
                // clearing.
                multiview.setState(MultiStateView.ContentState.CONTENT);
                showProgress();
                page=1;
                isClearList=true;
                getPresenter().getRiverwayHis(sort,direction,page+"",20+"","",personType,"riverwayhis");
            }
        });
    }

    boolean isClearList=false;
    boolean isHasData=true;

    private void setData(List<RiverwayHisBean.RowsBean> list) {
        // Clearing here, rather than when the request is sent, keeps the old rows visible until
        // the new ones arrive.
        if (isClearList){
            isClearList=false;
            mlist.clear();
        }
        // Example: a first page of 20 rows takes the last branch and page becomes 2; if page 2
        // then returns 7 rows, this branch stops paging, shows the end text in the footer, and
        // page stays 2.
        if (list.size()<20&&list.size()>0){
            isHasData=false;
            loading.setVisibility(View.VISIBLE);
            more.setText("没有更多内容了...");
            progressBar.setVisibility(View.GONE);
        }else if (list.size()==0&&mlist.size()==0){
            isHasData=false;
        }else if (list.size()==0&&mlist.size()>0){
            isHasData=false;
            showToast("没有更多数据了");
            loading.setVisibility(View.VISIBLE);
            more.setText("没有更多内容了...");
            progressBar.setVisibility(View.GONE);
        } else {
            isHasData=true;
            page++;
        }
        for (int i = 0; i <list.size() ; i++) {
                mlist.add(list.get(i));
        }
        adapter.setList(mlist);
        // Checked after merging, so an empty first page or a refresh that returns nothing shows
        // the no-data state with retry hidden.
        if (mlist.size()==0){
            multiview.setState(MultiStateView.ContentState.ERROR_GENERAL);
            multiview.setCustomErrorString("暂无数据");
            multiview.setCustomReTryVisible(View.GONE);
        }
    }

    @Override
    public void showError(String error) {
        dismissProgress();
        DialogUtil.showNoticeDialog(context,"出错了",error,null);
        tryAgain(error);
    }

    /**
     * Empty: this screen takes no action on detail, daily-record, report or photo results, which
     * the shared view interface still declares.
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

    @Override
    public void onResume() {
        super.onResume();
    }
}

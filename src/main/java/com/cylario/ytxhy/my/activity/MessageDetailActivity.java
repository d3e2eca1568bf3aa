/*
 * Shows the user's messages as a list loaded ten rows per request, and fetches older pages when
 * the user scrolls back to the top. The presenter delivers each page to getResult, which puts the
 * new rows in front of myList, gives the list to the adapter and scrolls so the view stays near
 * the rows already shown. page and isHasData together decide what the top-of-list trigger requests
 * next and whether it requests at all. A successful load also zeroes the unread count in Const, in
 * preferences and through an EventBus MsgCountbean.
 */
package com.cylario.ytxhy.my.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.mylibrary.utils.SPUtil;
import com.android.mylibrary.widget.MultiStateView;
import com.cylario.ytxhy.Const;
import com.cylario.ytxhy.MyApplication;
import com.cylario.ytxhy.R;
import com.cylario.ytxhy.base.BasePresentActivity;
import com.cylario.ytxhy.bean.MsgCountbean;
import com.cylario.ytxhy.my.adapter.MsgListAdapter;
import com.cylario.ytxhy.my.i.IMsgListView;
import com.cylario.ytxhy.my.presenter.MsgListPresent;
import com.cylario.ytxhy.my.vo.MsgListResult;
import com.cylario.ytxhy.util.DialogUtil;
import com.cylario.ytxhy.widget.XHeader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import nucleus.factory.RequiresPresenter;

@RequiresPresenter(MsgListPresent.class)
public class MessageDetailActivity extends BasePresentActivity<MsgListPresent> implements IMsgListView {
    private static final String TAG=MessageDetailActivity.class.getName();
    private Unbinder unbinder;
    public Context context;
    @BindView(R.id.multiview)
    MultiStateView multiview;
    @BindView(R.id.xheader)
    XHeader xheader;
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.noTask_image)
    TextView noTaskImage;
    /**
     * list holds the rows of the latest response, myList is the list the adapter shows, and
     * tempList is scratch space used while reordering.
     */
    List<MsgListResult.RowsEntity> list = new ArrayList<>();
    List<MsgListResult.RowsEntity> myList = new ArrayList<>();
    List<MsgListResult.RowsEntity> tempList = new ArrayList<>();
    MsgListAdapter adapter;
    private View footView;
    private RelativeLayout loading;
    /**
     * lastSize is myList's size before the latest page was merged; page is the next page number to
     * request and advances only after a full page of ten.
     */
    private int lastSize=0;
    private int page=1;
    boolean isClearList=false;
    /**
     * Turns false once a response has fewer than ten rows, which stops the scroll trigger from
     * requesting more.
     */
    boolean isHasData=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail);
        unbinder= ButterKnife.bind(this);
        context=this;
        initView();
        initData();
    }

    private void initData() {
        showProgress();
        getPresenter().getMsgList(""+page,"10",TAG);
    }

    private void initView() {
        xheader.setTitle("消息");
        xheader.setLeftAsBack(R.drawable.nav_icon_back);
        // The load-more view is added as a header, so it sits at the top where the scroll trigger
        // fires; it stays hidden until loadData runs. Because it is a header it is also counted by
        // listView.getCount().
        footView = LayoutInflater.from(this).inflate(R.layout.footview_loadmore, null);
        listView.addHeaderView(footView);
        loading = (RelativeLayout) footView.findViewById(R.id.loadmore_lay);
        loading.setVisibility(View.GONE);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fires only when scrolling stops with position 0, the header, visible and more
                // pages may exist.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && view.getFirstVisiblePosition() == 0 &&isHasData) {
                    loadData();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        adapter=new MsgListAdapter(this,myList);
        listView.setAdapter(adapter);
    }

    /**
     * Unlike initData, this shows the inline header spinner rather than the blocking progress
     * dialog.
     */
    private void loadData() {
        loading.setVisibility(View.VISIBLE);
        getPresenter().getMsgList(""+page,"10",TAG);
    }

    @Override
    public void showProgress() {
        DialogUtil.showProcessDialog(this);
    }

    @Override
    public void dismissProgress() {
        DialogUtil.hideDialog();
    }

    @Override
    public void getResult(MsgListResult data) {
        dismissProgress();
        loading.setVisibility(View.GONE);
        noTaskImage.setVisibility(View.GONE);
        multiview.setState(MultiStateView.ContentState.CONTENT);
        // "-1" opens the exit dialog, "0" shows the message and arms the retry view, and any other
        // status is handled as success.
        if (data.status.equals("-1")) {
            DialogUtil.showExitDialog(this);
        } else  if(data.status.equals("0")){
            DialogUtil.showNoticeDialog(this, "出错了", data.message, null);
            tryAgain(data.message);
        }else {
            Const.msgCount=0;
            String userid = (String) SPUtil.get(MyApplication.get(), "userid", "");
            // The user id itself is the preference key under which the unread count is stored.
            SPUtil.putAndApply(getApplicationContext(),userid,0);
            MsgCountbean bean=new MsgCountbean();
            bean.count=0;
            EventBus.getDefault().post(bean);

            if (isClearList){
                isClearList=false;
                myList.clear();
            }
            list=data.rows;
            // Example: 10 rows on page 1 set page to 2 and keep isHasData true; 7 rows leave page
            // at 1 and stop further requests.
            if (list.size()<10&&list.size()>0){
                isHasData=false;
            }else if (list.size()==0&&myList.size()==0){
                isHasData=false;
                noTaskImage.setVisibility(View.VISIBLE);
                noTaskImage.setText("还没有消息哦");
            }else if (list.size()==0&&myList.size()>0){
                isHasData=false;
                showToast("没有更多消息了");
            }else {
                isHasData=true;
                page++;
            }
            // Recorded before the merge so the selection below can step over the old rows.
            lastSize=myList.size();
            // Newly loaded rows go above the ones already shown
            tempList.clear();
            for (int i = 0; i < myList.size(); i++) {
                tempList.add(myList.get(i));
            }
            myList.clear();
            for (int i = 0; i < list.size(); i++) {
                myList.add(list.get(i));
            }
            for (int i = 0; i < tempList.size(); i++) {
                myList.add(tempList.get(i));
            }
            adapter.setList(myList);
            if (myList.size()>0){
                if (myList.size()<10){
                    // getCount includes the header, so getCount()-1 is the last data row.
                    listView.setSelection(listView.getCount() -1);
                }
            else {
                // Example: 10 old rows plus 10 new give 21 positions with the header; 21-1-10
                // selects position 10, the last new row, just above the rows that were on screen
                // before.
                listView.setSelection(listView.getCount()- 1-lastSize);
                    }
            }else {
                // Reached only when both the response and the shown list are empty.
                multiview.setState(MultiStateView.ContentState.ERROR_GENERAL);
                multiview.setCustomErrorString("暂无消息");
                multiview.setCustomReTryVisible(View.GONE);
            }
        }
    }
    private void tryAgain(String error) {
        multiview.setState(MultiStateView.ContentState.ERROR_GENERAL);
        multiview.setCustomErrorString(error);
        // A retry tap repeats the request for the current page number behind the blocking progress
        // dialog.
        multiview.setOnTapToRetryClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                multiview.setState(MultiStateView.ContentState.CONTENT);
                showProgress();
                getPresenter().getMsgList(""+page,"10",TAG);
            }
        });
    }

    @Override
    public void showError(String error) {
        loading.setVisibility(View.GONE);
        dismissProgress();
        DialogUtil.showNoticeDialog(this, "出错了", error, null);
        // The error text reuses the empty-list label.
        noTaskImage.setVisibility(View.VISIBLE);
        noTaskImage.setText(error);
    }
    @Override
    protected void onDestroy() {
        unbinder.unbind();
        super.onDestroy();
    }
}

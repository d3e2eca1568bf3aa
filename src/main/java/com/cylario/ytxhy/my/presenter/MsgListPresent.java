/*
 * Loads one page of messages. getMsgList stores the page number, page size and tag, then starts
 * restartable 38. Its factory reads these fields and hands the MsgListResult or the error to
 * IMsgListView.
 */
package com.cylario.ytxhy.my.presenter;

import android.os.Bundle;

import com.cylario.ytxhy.base.BasePresenter;
import com.cylario.ytxhy.my.i.IMsgListView;
import com.cylario.ytxhy.my.vo.MsgListResult;
import com.cylario.ytxhy.network.ApiService;

public class MsgListPresent extends BasePresenter<IMsgListView> {
    private String pageNo;
    private String pageSize;
    private String tag;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        //消息列表
        restartableFirst(38,
                () -> ApiService.getInstance().getMsgListData(pageNo, pageSize, tag),
                (IMsgListView view, MsgListResult result) -> view.getResult(result),
                (IMsgListView view, Throwable throwable) -> view.showError(getError(throwable)));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ApiService.getInstance().cancelRequest(tag);
    }

    /**
     * Page number and size go as strings straight to getMsgListData. Each call replaces the
     * previous values before the request is built.
     */
    public void getMsgList(String pageNo, String pageSize, String tag) {
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        this.tag = tag;
        start(38);
    }
}

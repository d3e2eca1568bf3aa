package com.cylario.ytxhy.my.presenter;

import android.os.Bundle;
import android.text.TextUtils;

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
     * The retry path passes an empty page size; the screen pages by 10.
     */
    public void getMsgList(String pageNo, String pageSize, String tag) {
        this.pageNo = pageNo;
        this.pageSize = TextUtils.isEmpty(pageSize) ? "10" : pageSize;
        this.tag = tag;
        start(38);
    }
}

/*
 * Serves notices through two restartables that share one tag field. getData stores paging values
 * and starts 39 for a list page, and getDetailData stores a notice id and starts 40 for its
 * detail. Each factory reads its fields when run, and results go to getResult or getDetail on
 * ITzggListView.
 */
package com.cylario.ytxhy.my.presenter;

import android.os.Bundle;

import com.cylario.ytxhy.base.BasePresenter;
import com.cylario.ytxhy.my.i.ITzggListView;
import com.cylario.ytxhy.my.vo.TzggDetailBean;
import com.cylario.ytxhy.my.vo.TzggListBean;
import com.cylario.ytxhy.network.ApiService;

public class TzggPresent extends BasePresenter<ITzggListView> {
    private String pageNo;
    private String pageSize;
    private String tzid;
    private String tag;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        //通知公告列表
        restartableFirst(39,
                () -> ApiService.getInstance().getTzggData(pageNo, pageSize, tag),
                (ITzggListView view, TzggListBean result) -> view.getResult(result),
                (ITzggListView view, Throwable throwable) -> view.showError(getError(throwable)));
        //通知公告详情
        restartableFirst(40,
                () -> ApiService.getInstance().getTzggDetailData(tzid, tag),
                (ITzggListView view, TzggDetailBean result) -> view.getDetail(result),
                (ITzggListView view, Throwable throwable) -> view.showError(getError(throwable)));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the tag from the latest getData or getDetailData call is cancelled, because both
        // methods write the same field.
        ApiService.getInstance().cancelRequest(tag);
    }

    public void getData(String pageNo, String pageSize, String tag) {
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        this.tag = tag;
        start(39);
    }

    public void getDetailData(String tzid, String tag) {
        this.tzid = tzid;
        this.tag = tag;
        start(40);
    }
}

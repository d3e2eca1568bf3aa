/*
 * Drives the event record list with two requests. Id 21 fetches a page of events into getResult,
 * and id 22 withdraws an event by id and passes the ChangePhoneNumResult to the view's
 * deleteEvent. The public methods store their arguments in fields that the factories registered in
 * onCreate read, then start the matching id. Both requests share the tag field, which onDestroy
 * uses to cancel.
 */
package com.cylario.ytxhy.works.presenter;

import android.os.Bundle;

import com.cylario.ytxhy.base.BasePresenter;
import com.cylario.ytxhy.my.vo.ChangePhoneNumResult;
import com.cylario.ytxhy.network.ApiService;
import com.cylario.ytxhy.works.i.IEventRecordListView;
import com.cylario.ytxhy.works.vo.EventRecordBean;

public class EventRecordListPresent extends BasePresenter<IEventRecordListView> {
    private String pageNo;
    private String pageSize;
    private String status;
    private String rvcd;
    private String ismy;
    private String id;
    private String tag;

    /**
     * Besides the stored fields, the list request sends ApiService.userid twice and
     * ApiService.deviceid, read from those static fields when the factory runs, so their values at
     * that moment are what the server receives.
     */
    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        //事件记录
        restartableFirst(21,
                () -> ApiService.getInstance().getEventrecordData(ApiService.userid, pageNo, pageSize,
                        ApiService.deviceid, ApiService.userid, status, rvcd, ismy, tag),
                (IEventRecordListView view, EventRecordBean bean) -> view.getResult(bean),
                (IEventRecordListView view, Throwable throwable) -> view.showError(getError(throwable)));
        //撤销事件
        restartableFirst(22,
                () -> ApiService.getInstance().deleteEvent(id, tag),
                (IEventRecordListView view, ChangePhoneNumResult bean) -> view.deleteEvent(bean),
                (IEventRecordListView view, Throwable throwable) -> view.showError(getError(throwable)));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ApiService.getInstance().cancelRequest(tag);
    }

    public void getEventRecord(String pageNo, String pageSize, String status, String rvcd, String ismy, String tag) {
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        this.status = status;
        this.rvcd = rvcd;
        this.ismy = ismy;
        this.tag = tag;
        start(21);
    }

    /**
     * Overwrites tag, so from here on onDestroy cancels under the withdrawal's tag rather than the
     * list's.
     */
    public void deleteEvent(String id, String tag) {
        this.id = id;
        this.tag = tag;
        start(22);
    }
}

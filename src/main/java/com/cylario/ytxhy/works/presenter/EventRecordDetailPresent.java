/*
 * Loads one event's detail. getEventRecordDetailResult stores id, deviceid, tel and tag, then
 * starts request 21. That request's factory passes those fields to getEventrecordDetailData, and
 * its answer goes to getResult or, on failure, to showError. onDestroy cancels requests under the
 * last stored tag.
 */
package com.cylario.ytxhy.works.presenter;

import android.os.Bundle;

import com.cylario.ytxhy.base.BasePresenter;
import com.cylario.ytxhy.network.ApiService;
import com.cylario.ytxhy.works.i.IEventRecordDetailView;
import com.cylario.ytxhy.works.vo.EventRecordDetailBean;

public class EventRecordDetailPresent extends BasePresenter<IEventRecordDetailView> {
    private String id;
    private String deviceid;
    private String tel;
    private String tag;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        //事件详情
        restartableFirst(21,
                () -> ApiService.getInstance().getEventrecordDetailData(id, deviceid, tel, tag),
                (IEventRecordDetailView view, EventRecordDetailBean bean) -> view.getResult(bean),
                (IEventRecordDetailView view, Throwable throwable) -> view.showError(getError(throwable)));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ApiService.getInstance().cancelRequest(tag);
    }

    /**
     * The fields are assigned before start because the request factory reads them, not these
     * arguments, when it runs.
     */
    public void getEventRecordDetailResult(String id, String deviceid, String tel, String tag) {
        this.id = id;
        this.deviceid = deviceid;
        this.tel = tel;
        this.tag = tag;
        start(21);
    }
}

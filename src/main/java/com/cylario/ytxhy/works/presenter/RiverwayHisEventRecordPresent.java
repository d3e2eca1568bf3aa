/*
 * Loads the events reported during one patrol. getRiverWayEventRecordResult stores taskid and tag
 * and starts request 21, whose factory passes them to getRiverwayEventListDetail. The answer goes
 * to getResult, and a failure goes through getError to showError.
 */
package com.cylario.ytxhy.works.presenter;

import android.os.Bundle;

import com.cylario.ytxhy.base.BasePresenter;
import com.cylario.ytxhy.network.ApiService;
import com.cylario.ytxhy.works.i.IRiverwayHisEventRecordView;
import com.cylario.ytxhy.works.vo.RiverwayEventRecordBean;

public class RiverwayHisEventRecordPresent extends BasePresenter<IRiverwayHisEventRecordView> {
    private String taskid;
    private String tag;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        //巡河中上报的事件
        restartableFirst(21,
                () -> ApiService.getInstance().getRiverwayEventListDetail(taskid, tag),
                (IRiverwayHisEventRecordView view, RiverwayEventRecordBean bean) -> view.getResult(bean),
                (IRiverwayHisEventRecordView view, Throwable throwable) -> view.showError(getError(throwable)));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ApiService.getInstance().cancelRequest(tag);
    }

    /**
     * Both fields are set before start because the factory reads them when it runs.
     */
    public void getRiverWayEventRecordResult(String taskid, String tag) {
        this.taskid = taskid;
        this.tag = tag;
        start(21);
    }
}

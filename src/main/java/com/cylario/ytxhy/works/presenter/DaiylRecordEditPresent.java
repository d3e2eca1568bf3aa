/*
 * Presenter for the patrol log form, running two server calls. Id 21 sends all thirteen stored
 * values through ApiService.stoptask and hands the stopResult to the view's getResult. Id 22 sends
 * five of them through getDaiylRecordReportData and hands the answer to saveRecord. The factories
 * registered in onCreate read the presenter's fields, not captured arguments, so stopTask and
 * saveRecord copy their arguments into those fields before start. The two calls share updatetime,
 * title, description, taskId and tag, and failures of either go through getError to showError.
 */
package com.cylario.ytxhy.works.presenter;

import android.os.Bundle;

import com.cylario.ytxhy.base.BasePresenter;
import com.cylario.ytxhy.network.ApiService;
import com.cylario.ytxhy.works.i.IDaiylRecordEditView;
import com.cylario.ytxhy.works.vo.DaiylRecordReportBean;
import com.cylario.ytxhy.works.vo.stopResult;

import java.io.File;
import java.util.List;

public class DaiylRecordEditPresent extends BasePresenter<IDaiylRecordEditView> {
    /**
     * Request arguments. They persist between calls, so after a saveRecord the eight fields it
     * does not touch still hold the last stopTask values.
     */
    private String stand;
    private List<File> audios;
    private String taskId;
    private String endTime;
    private String dailyTime;
    private String dailyLength;
    private String zongtimestr;
    private String lgtd;
    private String lttd;
    private String updatetime;
    private String title;
    private String description;
    private String tag;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        //结束巡河并上报日志
        restartableFirst(21,
                () -> ApiService.getInstance().stoptask(stand, audios, taskId, endTime, dailyTime, dailyLength,
                        zongtimestr, lgtd, lttd, updatetime, title, description, tag),
                (IDaiylRecordEditView view, stopResult bean) -> view.getResult(bean),
                (IDaiylRecordEditView view, Throwable throwable) -> view.showError(getError(throwable)));
        //保存巡河日志
        restartableFirst(22,
                () -> ApiService.getInstance().getDaiylRecordReportData(updatetime, title, description, taskId, tag),
                (IDaiylRecordEditView view, DaiylRecordReportBean bean) -> view.saveRecord(bean),
                (IDaiylRecordEditView view, Throwable throwable) -> view.showError(getError(throwable)));
    }

    /**
     * Cancels under the most recently stored tag only; if no request was ever started, the field
     * is still null when passed here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ApiService.getInstance().cancelRequest(tag);
    }

    /**
     * The thirteen arguments reach ApiService.stoptask in the order received. All of them are
     * stored before start(21), since the request factory reads the fields when it runs.
     */
    public void stopTask(String stand, List<File> audios, String taskId, String endTime, String dailyTime,
                         String dailyLength, String zongtimestr, String lgtd, String lttd, String updatetime,
                         String title, String description, String tag) {
        this.stand = stand;
        this.audios = audios;
        this.taskId = taskId;
        this.endTime = endTime;
        this.dailyTime = dailyTime;
        this.dailyLength = dailyLength;
        this.zongtimestr = zongtimestr;
        this.lgtd = lgtd;
        this.lttd = lttd;
        this.updatetime = updatetime;
        this.title = title;
        this.description = description;
        this.tag = tag;
        start(21);
    }

    /**
     * Parameter order matches getDaiylRecordReportData. These five assignments overwrite what a
     * previous stopTask left in the same fields.
     */
    public void saveRecord(String updatetime, String title, String description, String taskId, String tag) {
        this.updatetime = updatetime;
        this.title = title;
        this.description = description;
        this.taskId = taskId;
        this.tag = tag;
        start(22);
    }
}

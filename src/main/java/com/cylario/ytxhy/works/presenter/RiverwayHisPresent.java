/*
 * Serves the patrol history screen. getRiverwayHis loads a page of the list through request 21,
 * and the other methods fetch or change one patrol by taskid through requests 22 to 25. Each
 * answer lands on its own IRiverwayHisView callback, and every failure goes through getError to
 * showError. The factories read fields set by the public methods just before start, and the detail
 * calls share a single taskid field, so each call's taskid replaces the previous one.
 */
package com.cylario.ytxhy.works.presenter;

import android.os.Bundle;

import com.cylario.ytxhy.base.BasePresenter;
import com.cylario.ytxhy.network.ApiService;
import com.cylario.ytxhy.works.i.IRiverwayHisView;
import com.cylario.ytxhy.works.vo.DailyRecDetBean;
import com.cylario.ytxhy.works.vo.DaiylRecordReportBean;
import com.cylario.ytxhy.works.vo.RiverPhotoBean;
import com.cylario.ytxhy.works.vo.RiverwayHisBean;
import com.cylario.ytxhy.works.vo.RiverwayHisDetailBean;

/**
 * Patrol history list (id 21) and the patrol detail requests (ids 22 to 25).
 */
public class RiverwayHisPresent extends BasePresenter<IRiverwayHisView> {
    /**
     * sort, direction, pageNo, pageSize, keyword and my feed only request 21; the detail calls
     * leave them unchanged.
     */
    private String sort;
    private String direction;
    private String pageNo;
    private String pageSize;
    private String keyword;
    private String my;
    private String taskid;
    /**
     * Read only by request 24; the other calls leave the previous note in place.
     */
    private String bzInfo;
    private String tag;

    /**
     * Requests 22, 23 and 25 all send just taskid and tag; only the ApiService method and the view
     * callback tell them apart.
     */
    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        //巡河历史
        restartableFirst(21,
                () -> ApiService.getInstance().getRiverwayHis(sort, direction, keyword, pageNo, pageSize, my, tag),
                (IRiverwayHisView view, RiverwayHisBean bean) -> view.getResult(bean),
                (IRiverwayHisView view, Throwable throwable) -> view.showError(getError(throwable)));
        //巡河详情
        restartableFirst(22,
                () -> ApiService.getInstance().getRiverwayHisDetail(taskid, tag),
                (IRiverwayHisView view, RiverwayHisDetailBean bean) -> view.getRiverwayHisDetail(bean),
                (IRiverwayHisView view, Throwable throwable) -> view.showError(getError(throwable)));
        //巡河日志
        restartableFirst(23,
                () -> ApiService.getInstance().getDaiylRecordDet(taskid, tag),
                (IRiverwayHisView view, DailyRecDetBean bean) -> view.getDailyRecord(bean),
                (IRiverwayHisView view, Throwable throwable) -> view.showError(getError(throwable)));
        //巡河备注
        restartableFirst(24,
                () -> ApiService.getInstance().updateBzInfo(taskid, bzInfo, tag),
                (IRiverwayHisView view, DaiylRecordReportBean bean) -> view.updateBzInfo(bean),
                (IRiverwayHisView view, Throwable throwable) -> view.showError(getError(throwable)));
        //巡河现场照片
        restartableFirst(25,
                () -> ApiService.getInstance().queryRiverphoto(taskid, tag),
                (IRiverwayHisView view, RiverPhotoBean bean) -> view.queryReportPhoto(bean),
                (IRiverwayHisView view, Throwable throwable) -> view.showError(getError(throwable)));
    }

    /**
     * Cancels only under the tag of the latest call.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ApiService.getInstance().cancelRequest(tag);
    }

    /**
     * The keyword comes fifth here but third in ApiService.getRiverwayHis.
     */
    public void getRiverwayHis(String sort, String direction, String pageNo, String pageSize,
                               String keyword, String my, String tag) {
        // The factory reads these fields by name, so it, not this assignment order, places keyword
        // third in the ApiService call.
        this.sort = sort;
        this.direction = direction;
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        this.keyword = keyword;
        this.my = my;
        this.tag = tag;
        start(21);
    }

    /**
     * Starts request 22; the answer goes to getRiverwayHisDetail.
     */
    public void getRiverwayHisDetail(String taskid, String tag) {
        this.taskid = taskid;
        this.tag = tag;
        start(22);
    }

    /**
     * Starts request 23, which calls getDaiylRecordDet; the answer goes to the view's
     * getDailyRecord.
     */
    public void getDailyRecord(String taskid, String tag) {
        this.taskid = taskid;
        this.tag = tag;
        start(23);
    }

    /**
     * Sends taskid, the note and tag to ApiService.updateBzInfo; the DaiylRecordReportBean answer
     * goes to the view's updateBzInfo.
     */
    public void updateBzInfo(String taskid, String bzInfo, String tag) {
        this.taskid = taskid;
        this.bzInfo = bzInfo;
        this.tag = tag;
        start(24);
    }

    /**
     * Starts request 25, which calls queryRiverphoto; the RiverPhotoBean answer goes to
     * queryReportPhoto.
     */
    public void queryReportPhoto(String taskid, String tag) {
        this.taskid = taskid;
        this.tag = tag;
        start(25);
    }
}

/*
 * Runs the patrol task requests against ApiService under ids 21 to 29. Each factory registered in
 * onCreate reads presenter fields when it runs, and each answer goes to its own
 * IPutLocatePointView callback, while every failure goes through getError to showError. Several
 * fields feed more than one request: taskid, hdbm, rvcd, lgtd, lttd, zonglength and time. A call
 * therefore leaves its values in place for other requests until another call overwrites them.
 * Every public method assigns all the fields its own request reads, so no request depends on an
 * earlier call having run.
 */
package com.cylario.ytxhy.works.presenter;

import android.os.Bundle;

import com.cylario.ytxhy.base.BasePresenter;
import com.cylario.ytxhy.my.vo.FaceReqBean;
import com.cylario.ytxhy.network.ApiService;
import com.cylario.ytxhy.works.i.IPutLocatePointView;
import com.cylario.ytxhy.works.vo.GetProcessingPointResult;
import com.cylario.ytxhy.works.vo.RiverJson;
import com.cylario.ytxhy.works.vo.RiverValid;
import com.cylario.ytxhy.works.vo.TrackValid;
import com.cylario.ytxhy.works.vo.startResult;
import com.cylario.ytxhy.works.vo.stopResult;

/**
 * Patrol task requests. Each public method stores its arguments and starts its own request id.
 */
public class PutLocatePointPresent extends BasePresenter<IPutLocatePointView> {
    /**
     * Only startTask sets standard, weather, starttime and endtime, and request 21 is their only
     * reader.
     */
    private String standard;
    /**
     * Written by startTask, getDisVerAndHeadUrl and getRiverData; read by requests 21, 26 and 29.
     */
    private String rvcd;
    /**
     * Written by startTask, getDisVerAndHeadUrl, getRiverValid, getEvent and getRiverData; read by
     * requests 21 and 26 to 29.
     */
    private String hdbm;
    private String weather;
    private String starttime;
    private String endtime;
    /**
     * lgtd and lttd are written by startTask, pauseTask and getDisVerAndHeadUrl, and read by
     * requests 21, 22 and 26.
     */
    private String lgtd;
    private String lttd;
    /**
     * startTask never sets taskid. It is written by every other method except getDisVerAndHeadUrl
     * and getRiverData, and read by requests 22 to 25, 27 and 28.
     */
    private String taskid;
    /**
     * Written and read only by pause (22) and continue (23).
     */
    private String time;
    private String zongtime;
    /**
     * zongtime belongs only to request 22; zonglength is also written by getTrackValid and read by
     * request 25.
     */
    private String zonglength;
    /**
     * Every public method overwrites this, so it always holds the tag of the latest call.
     */
    private String tag;

    /**
     * Registers the nine factories once. The lambdas capture this presenter, not argument values,
     * so whatever the fields hold when an id starts is what gets sent.
     */
    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        //开始巡河
        restartableFirst(21,
                () -> ApiService.getInstance().starttask(standard, rvcd, hdbm, weather, starttime, endtime, lgtd, lttd, tag),
                (IPutLocatePointView view, startResult r) -> view.startTask(r),
                (IPutLocatePointView view, Throwable t) -> view.showError(getError(t)));
        //暂停
        restartableFirst(22,
                () -> ApiService.getInstance().pausetask(taskid, time, zongtime, zonglength, lgtd, lttd, tag),
                (IPutLocatePointView view, stopResult r) -> view.pauseTask(r),
                (IPutLocatePointView view, Throwable t) -> view.showError(getError(t)));
        //继续
        restartableFirst(23,
                () -> ApiService.getInstance().continuetask(taskid, time, tag),
                (IPutLocatePointView view, stopResult r) -> view.conTask(r),
                (IPutLocatePointView view, Throwable t) -> view.showError(getError(t)));
        //丢弃
        restartableFirst(24,
                () -> ApiService.getInstance().deletetask(taskid, tag),
                (IPutLocatePointView view, stopResult r) -> view.deleteTask(r),
                (IPutLocatePointView view, Throwable t) -> view.showError(getError(t)));
        //轨迹有效性
        restartableFirst(25,
                () -> ApiService.getInstance().getTrackvalid(taskid, zonglength, tag),
                (IPutLocatePointView view, TrackValid r) -> view.getTrackValid(r),
                (IPutLocatePointView view, Throwable t) -> view.showError(getError(t)));
        //人脸识别参数
        restartableFirst(26,
                () -> ApiService.getInstance().getDisVerAndHeadUrl(rvcd, hdbm, lgtd, lttd, tag),
                (IPutLocatePointView view, FaceReqBean r) -> view.getDisVerAndHeadUrl(r),
                (IPutLocatePointView view, Throwable t) -> view.showError(getError(t)));
        //河道权限参数
        restartableFirst(27,
                () -> ApiService.getInstance().getRiverValid(taskid, hdbm, tag),
                (IPutLocatePointView view, RiverValid r) -> view.getRiverValid(r),
                (IPutLocatePointView view, Throwable t) -> view.showError(getError(t)));
        //处理中的事件
        restartableFirst(28,
                () -> ApiService.getInstance().getProcessingEvent(taskid, hdbm, tag),
                (IPutLocatePointView view, GetProcessingPointResult r) -> view.getProcessingpoint(r),
                (IPutLocatePointView view, Throwable t) -> view.showError(getError(t)));
        //河道线
        restartableFirst(29,
                () -> ApiService.getInstance().getRiverPoint(rvcd, hdbm, tag),
                (IPutLocatePointView view, RiverJson r) -> view.getRiverData(r),
                (IPutLocatePointView view, Throwable t) -> view.showError(getError(t)));
    }

    /**
     * Cancels only under the tag of the most recent call; requests begun earlier under a different
     * tag are not named here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ApiService.getInstance().cancelRequest(tag);
    }

    /**
     * Arguments reach ApiService.starttask in the order received. No taskid is sent or set here,
     * so the stored taskid keeps its previous value.
     */
    public void startTask(String standard, String rvcd, String hdbm, String weather, String starttime,
                          String endtime, String lgtd, String lttd, String tag) {
        this.standard = standard;
        this.rvcd = rvcd;
        this.hdbm = hdbm;
        this.weather = weather;
        this.starttime = starttime;
        this.endtime = endtime;
        this.lgtd = lgtd;
        this.lttd = lttd;
        this.tag = tag;
        start(21);
    }

    /**
     * Also replaces the coordinates that startTask or getDisVerAndHeadUrl stored. Request 22 sends
     * taskid, time, zongtime, zonglength, lgtd, lttd and tag in that order.
     */
    public void pauseTask(String taskid, String time, String zongtime, String zonglength,
                          String lgtd, String lttd, String tag) {
        this.taskid = taskid;
        this.time = time;
        this.zongtime = zongtime;
        this.zonglength = zonglength;
        this.lgtd = lgtd;
        this.lttd = lttd;
        this.tag = tag;
        start(22);
    }

    /**
     * Request 23 sends only taskid, time and tag, so the totals and coordinates stored by
     * pauseTask play no part here.
     */
    public void continueTask(String taskid, String time, String tag) {
        this.taskid = taskid;
        this.time = time;
        this.tag = tag;
        start(23);
    }

    /**
     * Needs only taskid and tag; the answer reaches the view's deleteTask.
     */
    public void deleteTask(String taskid, String tag) {
        this.taskid = taskid;
        this.tag = tag;
        start(24);
    }

    /**
     * Request 25 sends taskid with this zonglength, replacing any zonglength pauseTask stored.
     */
    public void getTrackValid(String taskid, String zonglength, String tag) {
        this.taskid = taskid;
        this.zonglength = zonglength;
        this.tag = tag;
        start(25);
    }

    /**
     * Sends rvcd, hdbm, lgtd, lttd and tag, in that order, without any taskid; the FaceReqBean
     * answer goes to the view method of the same name.
     */
    public void getDisVerAndHeadUrl(String rvcd, String hdbm, String lgtd, String lttd, String tag) {
        this.rvcd = rvcd;
        this.hdbm = hdbm;
        this.lgtd = lgtd;
        this.lttd = lttd;
        this.tag = tag;
        start(26);
    }

    /**
     * getRiverValid and getEvent take the same arguments and store the same fields; only the
     * request id differs, 27 here and 28 there.
     */
    public void getRiverValid(String taskid, String hdbm, String tag) {
        this.taskid = taskid;
        this.hdbm = hdbm;
        this.tag = tag;
        start(27);
    }

    /**
     * Starts request 28, which calls getProcessingEvent and answers through the view's
     * getProcessingpoint.
     */
    public void getEvent(String taskid, String hdbm, String tag) {
        this.taskid = taskid;
        this.hdbm = hdbm;
        this.tag = tag;
        start(28);
    }

    /**
     * Request 29 calls getRiverPoint with rvcd and hdbm and passes the RiverJson to the view's
     * getRiverData.
     */
    public void getRiverData(String rvcd, String hdbm, String tag) {
        this.rvcd = rvcd;
        this.hdbm = hdbm;
        this.tag = tag;
        start(29);
    }
}

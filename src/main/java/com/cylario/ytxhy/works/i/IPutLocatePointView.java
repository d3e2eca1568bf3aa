/*
 * Receives the answers to PutLocatePointPresent's patrol requests, each through its own callback,
 * with failures arriving through the inherited showError.
 */
package com.cylario.ytxhy.works.i;

import com.cylario.ytxhy.base.IBaseView;
import com.cylario.ytxhy.my.vo.FaceReqBean;
import com.cylario.ytxhy.works.vo.GetProcessingPointResult;
import com.cylario.ytxhy.works.vo.PutLocatePointResult;
import com.cylario.ytxhy.works.vo.RiverJson;
import com.cylario.ytxhy.works.vo.RiverValid;
import com.cylario.ytxhy.works.vo.TrackValid;
import com.cylario.ytxhy.works.vo.startResult;
import com.cylario.ytxhy.works.vo.stopResult;

/**
 * Patrol screen callbacks, one per request of PutLocatePointPresent.
 */
public interface IPutLocatePointView extends IBaseView<PutLocatePointResult> {
    void startTask(startResult result);

    /**
     * pauseTask, conTask, stopTask and deleteTask all take stopResult, so the callback that runs,
     * not the payload type, tells which step answered.
     */
    void pauseTask(stopResult result);

    void conTask(stopResult result);

    void stopTask(stopResult result);

    void deleteTask(stopResult result);

    /**
     * Receives request 28's answer, which PutLocatePointPresent starts from its getEvent method.
     */
    void getProcessingpoint(GetProcessingPointResult result);

    void getRiverData(RiverJson result);

    void getRiverValid(RiverValid result);

    void getTrackValid(TrackValid result);

    void getDisVerAndHeadUrl(FaceReqBean result);
}

/*
 * Callbacks for the patrol history screen: RiverwayHisPresent sends the list to getResult and each
 * detail request to its own method. updateBzInfo receives the same DaiylRecordReportBean type as
 * the log form's saveRecord.
 */
package com.cylario.ytxhy.works.i;

import com.cylario.ytxhy.base.IBaseView;
import com.cylario.ytxhy.works.vo.DailyRecDetBean;
import com.cylario.ytxhy.works.vo.DaiylRecordReportBean;
import com.cylario.ytxhy.works.vo.RiverPhotoBean;
import com.cylario.ytxhy.works.vo.RiverwayHisBean;
import com.cylario.ytxhy.works.vo.RiverwayHisDetailBean;

/**
 * Patrol history list (getResult) and patrol detail callbacks.
 */
public interface IRiverwayHisView extends IBaseView<RiverwayHisBean> {
    void getRiverwayHisDetail(RiverwayHisDetailBean data);

    void getDailyRecord(DailyRecDetBean data);

    void updateBzInfo(DaiylRecordReportBean data);

    void queryReportPhoto(RiverPhotoBean data);
}

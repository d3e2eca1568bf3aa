package com.cylario.ytxhy.works.i;

import com.cylario.ytxhy.base.IBaseView;
import com.cylario.ytxhy.works.vo.DaiylRecordReportBean;
import com.cylario.ytxhy.works.vo.stopResult;

/**
 * Patrol log form: getResult answers the finish-with-log request, saveRecord the log-only save.
 */
public interface IDaiylRecordEditView extends IBaseView<stopResult> {
    void saveRecord(DaiylRecordReportBean result);
}

/*
 * Receives RiverwayEventRecordBean via getResult; RiverwayHisEventRecordPresent supplies it from
 * request 21.
 */
package com.cylario.ytxhy.works.i;

import com.cylario.ytxhy.base.IBaseView;
import com.cylario.ytxhy.works.vo.RiverwayEventRecordBean;

public interface IRiverwayHisEventRecordView extends IBaseView<RiverwayEventRecordBean> {
}

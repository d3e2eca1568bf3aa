/*
 * Screen contract receiving one EventRecordDetailBean through getResult, failures through
 * showError.
 */
package com.cylario.ytxhy.works.i;

import com.cylario.ytxhy.base.IBaseView;
import com.cylario.ytxhy.works.vo.EventRecordDetailBean;

public interface IEventRecordDetailView extends IBaseView<EventRecordDetailBean> {
}

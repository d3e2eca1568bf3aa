package com.cylario.ytxhy.works.i;

import com.cylario.ytxhy.base.IBaseView;
import com.cylario.ytxhy.my.vo.ChangePhoneNumResult;
import com.cylario.ytxhy.works.vo.EventRecordBean;

/**
 * Event record list: a page of events (getResult) and the answer to a withdrawal.
 */
public interface IEventRecordListView extends IBaseView<EventRecordBean> {
    void deleteEvent(ChangePhoneNumResult result);
}

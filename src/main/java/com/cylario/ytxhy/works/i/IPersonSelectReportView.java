/*
 * Screen contract receiving a ReportQshzBean through the inherited getResult and showError.
 */
package com.cylario.ytxhy.works.i;

import com.cylario.ytxhy.base.IBaseView;
import com.cylario.ytxhy.works.vo.ReportQshzBean;

public interface IPersonSelectReportView extends IBaseView<ReportQshzBean> {
}

/*
 * Screen contract receiving a ReportBean through the inherited getResult and showError.
 */
package com.cylario.ytxhy.works.i;

import com.cylario.ytxhy.base.IBaseView;
import com.cylario.ytxhy.works.vo.ReportBean;

public interface IPersonSelectView extends IBaseView<ReportBean> {
}

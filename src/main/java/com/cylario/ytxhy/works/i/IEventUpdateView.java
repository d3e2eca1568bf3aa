/*
 * Screen contract whose only result type, through getResult, is PersonMulSelectBean.
 */
package com.cylario.ytxhy.works.i;

import com.cylario.ytxhy.base.IBaseView;
import com.cylario.ytxhy.works.vo.PersonMulSelectBean;

public interface IEventUpdateView extends IBaseView<PersonMulSelectBean> {
}

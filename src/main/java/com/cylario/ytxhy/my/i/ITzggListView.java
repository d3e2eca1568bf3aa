/*
 * getResult receives a notice page from restartable 39, and getDetail receives one notice from
 * restartable 40.
 */
package com.cylario.ytxhy.my.i;

import com.cylario.ytxhy.base.IBaseView;
import com.cylario.ytxhy.my.vo.TzggDetailBean;
import com.cylario.ytxhy.my.vo.TzggListBean;

public interface ITzggListView extends IBaseView<TzggListBean> {
    void getDetail(TzggDetailBean data);
}

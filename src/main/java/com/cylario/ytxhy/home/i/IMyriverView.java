/*
 * View callbacks for the river list, adding a delivery point for the caller's user info.
 */
package com.cylario.ytxhy.home.i;

import com.cylario.ytxhy.base.IBaseView;
import com.cylario.ytxhy.home.vo.CalluserinfoBean;
import com.cylario.ytxhy.home.vo.RiverBean;

public interface IMyriverView extends IBaseView<RiverBean> {
    void getUserInfo(CalluserinfoBean bean);
}

/*
 * View contract for the welcome flow: it receives the version-check result through the base view
 * and the automatic login result through its own callback.
 */
package com.cylario.ytxhy.welcome.i;

import com.cylario.ytxhy.base.IBaseView;
import com.cylario.ytxhy.login.vo.LoginResult;
import com.cylario.ytxhy.welcome.vo.UpdateBean;

public interface IUpdateView extends IBaseView<UpdateBean> {
    void getLoginResult(LoginResult result);
}

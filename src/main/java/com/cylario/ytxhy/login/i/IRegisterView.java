/*
 * Binds IBaseView to RegisterResult, the type RegisterPresent passes to getResult.
 */
package com.cylario.ytxhy.login.i;

import com.cylario.ytxhy.base.IBaseView;
import com.cylario.ytxhy.login.vo.RegisterResult;

public interface IRegisterView extends IBaseView<RegisterResult> {
}

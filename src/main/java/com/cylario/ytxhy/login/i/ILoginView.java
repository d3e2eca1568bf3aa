/*
 * Binds IBaseView to LoginResult, the type LoginPresent passes to getResult.
 */
package com.cylario.ytxhy.login.i;

import com.cylario.ytxhy.base.IBaseView;
import com.cylario.ytxhy.login.vo.LoginResult;

public interface ILoginView extends IBaseView<LoginResult> {
}

/*
 * Binds IBaseView to ForgetPasswordResult, the type ForgetPasswordPresent passes to getResult.
 */
package com.cylario.ytxhy.login.i;

import com.cylario.ytxhy.base.IBaseView;
import com.cylario.ytxhy.login.vo.ForgetPasswordResult;

public interface IForgetPasswordView extends IBaseView<ForgetPasswordResult> {
}

/*
 * Runs the password-reset request as Nucleus restartable 42. getForgetPasswordResult stores the
 * arguments and starts it, the factory reads them when it builds the request, and the result or
 * error goes to the attached view.
 */
package com.cylario.ytxhy.login.presenter;

import android.os.Bundle;

import com.cylario.ytxhy.base.BasePresenter;
import com.cylario.ytxhy.login.i.IForgetPasswordView;
import com.cylario.ytxhy.login.vo.ForgetPasswordResult;
import com.cylario.ytxhy.network.ApiService;

public class ForgetPasswordPresent extends BasePresenter<IForgetPasswordView> {
    /**
     * Set by getForgetPasswordResult before start(42), because the request factory reads these
     * fields lazily.
     */
    private String phone;
    private String password;
    private String tag;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        //忘记密码（重设密码）
        restartableFirst(42,
                // getInstance runs before the arguments are read: it fills ApiService.deviceid.
                () -> ApiService.getInstance().getForgetPasswordrData(phone, password, ApiService.deviceid, tag),
                (IForgetPasswordView view, ForgetPasswordResult result) -> view.getResult(result),
                (IForgetPasswordView view, Throwable throwable) -> view.showError(getError(throwable)));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any request still running under the view's tag.
        ApiService.getInstance().cancelRequest(tag);
    }

    public void getForgetPasswordResult(String phone, String password, String tag) {
        this.phone = phone;
        this.password = password;
        this.tag = tag;
        // This id must match the one registered in onCreate.
        start(42);
    }
}

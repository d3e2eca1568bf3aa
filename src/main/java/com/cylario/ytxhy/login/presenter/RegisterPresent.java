/*
 * Runs the registration request as Nucleus restartable 41. getRegisterResult stores the phone,
 * password and tag and starts it; the factory adds ApiService.deviceid when building the request,
 * and the reply or error goes to the attached view.
 */
package com.cylario.ytxhy.login.presenter;

import android.os.Bundle;

import com.cylario.ytxhy.base.BasePresenter;
import com.cylario.ytxhy.login.i.IRegisterView;
import com.cylario.ytxhy.login.vo.RegisterResult;
import com.cylario.ytxhy.network.ApiService;

public class RegisterPresent extends BasePresenter<IRegisterView> {
    /**
     * Written by getRegisterResult before start(41) and read only inside the factory.
     */
    private String phone;
    private String password;
    private String tag;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        //注册
        restartableFirst(41,
                // getInstance runs before the arguments are read: it fills ApiService.deviceid.
                () -> ApiService.getInstance().getRegisterData(phone, password, ApiService.deviceid, tag),
                (IRegisterView view, RegisterResult result) -> view.getResult(result),
                (IRegisterView view, Throwable throwable) -> view.showError(getError(throwable)));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels this screen's request by its tag when the presenter goes away.
        ApiService.getInstance().cancelRequest(tag);
    }

    public void getRegisterResult(String phone, String password, String tag) {
        this.phone = phone;
        this.password = password;
        this.tag = tag;
        start(41);
    }
}

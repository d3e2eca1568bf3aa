/*
 * Runs the login request as Nucleus restartable 21. getLoginResult stores the account, password,
 * the two kill values and the tag, then starts it; the factory reads those fields when it builds
 * the request, and the reply or error goes to the attached view.
 */
package com.cylario.ytxhy.login.presenter;

import android.os.Bundle;

import com.cylario.ytxhy.base.BasePresenter;
import com.cylario.ytxhy.login.i.ILoginView;
import com.cylario.ytxhy.login.vo.LoginResult;
import com.cylario.ytxhy.network.ApiService;

public class LoginPresent extends BasePresenter<ILoginView> {
    /**
     * Filled by getLoginResult just before start(21), which the factory relies on.
     */
    private String account;
    private String password;
    private String killTime;
    private String killLength;
    private String tag;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        restartableFirst(21,
                () -> ApiService.getInstance().getLoginData(account, password, killTime, killLength, tag),
                (ILoginView view, LoginResult result) -> view.getResult(result),
                (ILoginView view, Throwable throwable) -> view.showError(getError(throwable)));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the request tagged by the view, if it is still running.
        ApiService.getInstance().cancelRequest(tag);
    }

    public void getLoginResult(String account, String password, String killTime, String killLength, String tag) {
        this.account = account;
        this.password = password;
        this.killTime = killTime;
        this.killLength = killLength;
        this.tag = tag;
        start(21);
    }
}

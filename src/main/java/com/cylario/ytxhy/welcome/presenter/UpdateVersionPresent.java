/*
 * Presenter for the welcome screen that runs two restartable requests, a version check under id 21
 * and an automatic login under id 22. The public methods store their arguments in fields and then
 * start the matching id; the request lambdas read those fields only when invoked, so the fields
 * must be set before start. Both requests share one tag, which is used again on destroy to cancel
 * outstanding requests.
 */
package com.cylario.ytxhy.welcome.presenter;

import android.os.Bundle;

import com.cylario.ytxhy.base.BasePresenter;
import com.cylario.ytxhy.login.vo.LoginResult;
import com.cylario.ytxhy.network.ApiService;
import com.cylario.ytxhy.welcome.i.IUpdateView;
import com.cylario.ytxhy.welcome.vo.UpdateBean;

public class UpdateVersionPresent extends BasePresenter<IUpdateView> {
    private String userName;
    private String password;
    private String killTime;
    private String killLength;
    private String tag;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        //版本检查
        restartableFirst(21,
                () -> ApiService.getInstance().getVersionData(tag),
                (IUpdateView view, UpdateBean bean) -> view.getResult(bean),
                (IUpdateView view, Throwable throwable) -> view.showError(getError(throwable)));
        //自动登录
        restartableFirst(22,
                () -> ApiService.getInstance().getLoginData(userName, password, killTime, killLength, tag),
                (IUpdateView view, LoginResult result) -> view.getLoginResult(result),
                (IUpdateView view, Throwable throwable) -> view.showError(getError(throwable)));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels using whichever tag was set last, by getVersion or by getLoginResult.
        ApiService.getInstance().cancelRequest(tag);
    }

    public void getVersion(String tag) {
        // Set before start(21), because the factory registered for id 21 reads tag when it runs.
        this.tag = tag;
        start(21);
    }

    public void getLoginResult(String userName, String password, String killTime, String killLength, String tag) {
        this.userName = userName;
        this.password = password;
        this.killTime = killTime;
        this.killLength = killLength;
        // Also overwrites the tag used by the version request and by onDestroy.
        this.tag = tag;
        start(22);
    }
}

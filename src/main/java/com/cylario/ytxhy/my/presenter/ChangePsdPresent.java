/*
 * Runs the password change. getChangePsdResult stores the phone, the old and new passwords and a
 * tag, then starts restartable 32. Its factory reads these fields when it runs, and the reply or
 * error reaches IChangePsdView.
 */
package com.cylario.ytxhy.my.presenter;

import android.os.Bundle;

import com.cylario.ytxhy.base.BasePresenter;
import com.cylario.ytxhy.my.i.IChangePsdView;
import com.cylario.ytxhy.my.vo.ChangePhoneNumResult;
import com.cylario.ytxhy.network.ApiService;

public class ChangePsdPresent extends BasePresenter<IChangePsdView> {
    private String phone;
    private String oldPwd;
    private String newPwd;
    private String tag;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        //修改密码
        restartableFirst(32,
                () -> ApiService.getInstance().getChangePsdData(phone, oldPwd, newPwd, tag),
                (IChangePsdView view, ChangePhoneNumResult result) -> view.getResult(result),
                (IChangePsdView view, Throwable throwable) -> view.showError(getError(throwable)));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ApiService.getInstance().cancelRequest(tag);
    }

    /**
     * The fields must be written before start(32), because the factory reads them instead of
     * taking arguments. A second call overwrites the first call's values.
     */
    public void getChangePsdResult(String phone, String oldPwd, String newPwd, String tag) {
        this.phone = phone;
        this.oldPwd = oldPwd;
        this.newPwd = newPwd;
        this.tag = tag;
        start(32);
    }
}

/*
 * Changes the user's phone number. changePhoneNum stores the old and new numbers and a tag, then
 * starts restartable 31. Its factory reads those fields when it runs and sends the reply or the
 * error text from getError to the attached IChangePhoneNumView.
 */
package com.cylario.ytxhy.my.presenter;

import android.os.Bundle;

import com.cylario.ytxhy.base.BasePresenter;
import com.cylario.ytxhy.my.i.IChangePhoneNumView;
import com.cylario.ytxhy.my.vo.ChangePhoneNumResult;
import com.cylario.ytxhy.network.ApiService;

public class ChangePhoneNumPresent extends BasePresenter<IChangePhoneNumView> {
    private String oldPhone;
    private String newPhone;
    private String tag;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        //修改手机号
        restartableFirst(31,
                () -> ApiService.getInstance().ChangePhoneNumData(oldPhone, newPhone, tag),
                (IChangePhoneNumView view, ChangePhoneNumResult result) -> view.getResult(result),
                (IChangePhoneNumView view, Throwable throwable) -> view.showError(getError(throwable)));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests filed under the tag from the last changePhoneNum call. Before any call,
        // that tag is still null.
        ApiService.getInstance().cancelRequest(tag);
    }

    public void changePhoneNum(String oldPhone, String newPhone, String tag) {
        this.oldPhone = oldPhone;
        this.newPhone = newPhone;
        this.tag = tag;
        start(31);
    }
}

/*
 * Fetches the newest message. getMsgFir stores the tag and starts restartable 37, and the
 * MsgFirResult or the error text from getError goes to the attached IMsgFirView.
 */
package com.cylario.ytxhy.my.presenter;

import android.os.Bundle;

import com.cylario.ytxhy.base.BasePresenter;
import com.cylario.ytxhy.my.i.IMsgFirView;
import com.cylario.ytxhy.my.vo.MsgFirResult;
import com.cylario.ytxhy.network.ApiService;

public class MsgFirPresent extends BasePresenter<IMsgFirView> {
    private String tag;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        //最新一条消息
        restartableFirst(37,
                () -> ApiService.getInstance().getFirMsgData(tag),
                (IMsgFirView view, MsgFirResult result) -> view.getResult(result),
                (IMsgFirView view, Throwable throwable) -> view.showError(getError(throwable)));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // When the presenter is destroyed, this cancels by the tag of the last getMsgFir call.
        ApiService.getInstance().cancelRequest(tag);
    }

    public void getMsgFir(String tag) {
        this.tag = tag;
        start(37);
    }
}

/*
 * Loads a person list for the attached view. getPersonResult stores the five query values in
 * fields and starts request 21. The factory registered in onCreate reads those fields, and the
 * view gets either the response or an error. onDestroy cancels under the last stored tag.
 */
package com.cylario.ytxhy.works.presenter;

import android.os.Bundle;

import com.cylario.ytxhy.base.BasePresenter;
import com.cylario.ytxhy.network.ApiService;
import com.cylario.ytxhy.works.i.IEventUpdateView;
import com.cylario.ytxhy.works.vo.PersonMulSelectBean;

public class EventUpdatePresent extends BasePresenter<IEventUpdateView> {
    private String rvcd;
    private String telphone;
    private String hdbm;
    private String id;
    private String type;
    private String tag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //查询人员列表
        restartableFirst(21,
                () ->  ApiService.getInstance().getPersonListData(id,rvcd,hdbm,type,tag),
                (view, response) -> {
                    view.getResult(response);

                },
                (view, throwable) -> {
                    view.showError(getError(throwable));
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // tag is null here if getPersonResult was never called.
        ApiService.getInstance().cancelRequest(tag);
    }

    public void getPersonResult(String id,String rvcd,String hdbm,String type,String tag) {
        this.id = id;
        this.rvcd = rvcd;
        this.type = type;
        this.hdbm = hdbm;
        this.tag = tag;
        // Assign the fields before this call, because request 21's factory reads them rather than
        // taking arguments.
        start(21);

    }
}

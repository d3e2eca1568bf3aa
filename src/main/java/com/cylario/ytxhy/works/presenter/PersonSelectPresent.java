/*
 * Queries report personnel for the attached view. getPresonResult stores hdbm, clfs, eventid, the
 * search text and a tag, then starts request 24. The factory registered in onCreate reads those
 * fields, and the outcome goes to the view's getResult or showError. onDestroy cancels under the
 * stored tag.
 */
package com.cylario.ytxhy.works.presenter;

import android.os.Bundle;

import com.cylario.ytxhy.base.BasePresenter;
import com.cylario.ytxhy.network.ApiService;
import com.cylario.ytxhy.works.i.IPersonSelectView;
import com.cylario.ytxhy.works.vo.ReportBean;

public class PersonSelectPresent extends BasePresenter<IPersonSelectView> {
    String eventid;
    private String tele;
    private String deviceid;
    private String hdbm;
    private String clfs;
    private String tag;
    String searContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //查询上报人员
        restartableFirst(24,
                () ->  ApiService.getInstance().reportData(hdbm,clfs,eventid,searContent,tag),
                (personSelectView, reportBean) -> {
                        personSelectView.getResult(reportBean);
                },
                (view, throwable) -> {
                    view.showError(getError(throwable));
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // tag keeps its default null if getPresonResult was never called.
        ApiService.getInstance().cancelRequest(tag);
    }

    public void getPresonResult(String hdbm,String clfs,String eventid,String searchCon,String tag) {
            this.eventid = eventid;
            this.hdbm = hdbm;
            this.clfs = clfs;
            // The searchCon argument is stored as searContent, the field the request factory
            // reads.
            this.searContent = searchCon;
            this.tag = tag;
            // This start runs after all the assignments, so the factory sees this call's values. A
            // later call overwrites them first.
            start(24);

    }
}

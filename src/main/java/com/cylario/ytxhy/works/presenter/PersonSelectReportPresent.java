/*
 * Queries report personnel for the attached view through the three-argument reportData call.
 * getPresonResult stores hdbm, search and tag, then starts request 24. The factory registered in
 * onCreate reads these fields, and the view receives the result or a formatted error. onDestroy
 * cancels under the stored tag.
 */
package com.cylario.ytxhy.works.presenter;

import android.os.Bundle;

import com.cylario.ytxhy.base.BasePresenter;
import com.cylario.ytxhy.network.ApiService;
import com.cylario.ytxhy.works.i.IPersonSelectReportView;
import com.cylario.ytxhy.works.vo.ReportQshzBean;

public class PersonSelectReportPresent extends BasePresenter<IPersonSelectReportView> {
    private String hdbm;
    private String search;
    private String tag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //查询上报人员
        restartableFirst(24,
                () ->  ApiService.getInstance().reportData(hdbm,search,tag),
                (personSelectReportView, reportBean) -> {
                        personSelectReportView.getResult(reportBean);
                },
                (view, throwable) -> {
                    view.showError(getError(throwable));
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // tag is still null here if getPresonResult never ran.
        ApiService.getInstance().cancelRequest(tag);
    }

    public void getPresonResult(String hdbm,String search,String tag) {
            this.hdbm = hdbm;
            this.search = search;
            this.tag = tag;
            // Must follow the assignments, since the factory reads the fields rather than
            // arguments.
            start(24);

    }
}

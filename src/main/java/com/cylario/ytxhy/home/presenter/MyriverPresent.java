/*
 * Presenter that fetches the river list page and the current user's details, and hands each result
 * or error to the attached IMyriverView. onCreate registers two restartable requests under ids 21
 * and 22. getMyriverResult and getUserInfo copy their arguments into fields and then call start.
 * The request factories read those fields when they run, so the fields must be set before start.
 * Both requests share the single tag field, which onDestroy passes to cancelRequest.
 */
package com.cylario.ytxhy.home.presenter;

import android.os.Bundle;

import com.cylario.ytxhy.base.BasePresenter;
import com.cylario.ytxhy.home.i.IMyriverView;
import com.cylario.ytxhy.home.vo.CalluserinfoBean;
import com.cylario.ytxhy.home.vo.RiverBean;
import com.cylario.ytxhy.network.ApiService;

public class MyriverPresent extends BasePresenter<IMyriverView> {
    private String pageno;
    private String pagesize;
    private String userid;
    private String rvcd;
    /**
     * Overwritten by both public methods, so onDestroy cancels using whichever tag was stored
     * last.
     */
    private String tag;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        //河长巡湖页面数据查询
        restartableFirst(21,
                () -> ApiService.getInstance().getMyRiverData(pageno, pagesize,tag),
                (IMyriverView iMyriverView, RiverBean getmyriverBean) -> iMyriverView.getResult(getmyriverBean),
                (IMyriverView iMyriverView, Throwable throwable) -> iMyriverView.showError(getError(throwable)));
//获取当前登录用户详细信息
        restartableFirst(22,
                () -> ApiService.getInstance().getUserInfoData(userid, tag),
                (IMyriverView iMyriverView, CalluserinfoBean userInfoBean) -> iMyriverView.getUserInfo(userInfoBean),
                (IMyriverView iMyriverView, Throwable throwable) -> iMyriverView.showError(getError(throwable)));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ApiService.getInstance().cancelRequest(tag);
    }
    //河长巡湖页面数据查询
    public void getMyriverResult(String pageno, String pagesize, String tag) {
        this.pageno = pageno;
        this.pagesize = pagesize;
        this.tag = tag;
        start(21);
    }
 //获取当前登录用户详细信息
    public void getUserInfo(String userid, String tag) {
        this.userid = userid;
        this.tag = tag;
        start(22);
    }
}

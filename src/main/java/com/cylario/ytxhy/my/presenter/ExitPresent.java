/*
 * Presenter for the settings and head photo screens. Each public method writes its inputs and the
 * shared tag into fields, then starts one of four restartables whose factories read those fields.
 * Replies go to the matching IExitView callback and every failure goes to showError. Because the
 * fields are shared, a request built later sees whatever the most recent call stored.
 */
package com.cylario.ytxhy.my.presenter;

import android.os.Bundle;

import com.cylario.ytxhy.base.BasePresenter;
import com.cylario.ytxhy.my.i.IExitView;
import com.cylario.ytxhy.my.vo.ChangePhoneNumResult;
import com.cylario.ytxhy.my.vo.PersionalInfoBean;
import com.cylario.ytxhy.my.vo.UserHeaderBean;
import com.cylario.ytxhy.network.ApiService;
import com.cylario.ytxhy.welcome.vo.UpdateBean;

import java.io.File;

/**
 * Settings requests: logout (33), version (34), profile (35) and head photo upload (36).
 */
public class ExitPresent extends BasePresenter<IExitView> {
    private String phone;
    /**
     * Passed unchanged as the first argument of getPersonalData.
     */
    private String my;
    /**
     * The image file sent by restartable 36; subUserHeader sets it just before the start.
     */
    private File headFile;
    private String tag;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        //退出登录
        restartableFirst(33,
                () -> ApiService.getInstance().getExitData(phone, tag),
                (IExitView view, ChangePhoneNumResult result) -> view.getResult(result),
                (IExitView view, Throwable throwable) -> view.showError(getError(throwable)));
        //最新版本
        restartableFirst(34,
                () -> ApiService.getInstance().getVersionData(tag),
                (IExitView view, UpdateBean result) -> view.getVersionResult(result),
                (IExitView view, Throwable throwable) -> view.showError(getError(throwable)));
        //人员信息（头像）
        restartableFirst(35,
                () -> ApiService.getInstance().getPersonalData(my, tag),
                (IExitView view, PersionalInfoBean result) -> view.getPersonResult(result),
                (IExitView view, Throwable throwable) -> view.showError(getError(throwable)));
        //上传头像
        restartableFirst(36,
                () -> ApiService.getInstance().subUserHeaderData(headFile, tag),
                (IExitView view, UserHeaderBean result) -> view.getUserheaderResut(result),
                (IExitView view, Throwable throwable) -> view.showError(getError(throwable)));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The requests share one tag field, so the tag of the latest call is cancelled.
        ApiService.getInstance().cancelRequest(tag);
    }

    /**
     * Restartable 33 sends the phone number with the tag, and its reply arrives through getResult
     * as a ChangePhoneNumResult.
     */
    public void getExitResult(String phone, String tag) {
        this.phone = phone;
        this.tag = tag;
        start(33);
    }

    /**
     * The version check takes only a tag, so phone, my and headFile keep their earlier values.
     */
    public void getVersion(String tag) {
        this.tag = tag;
        start(34);
    }

    public void getPersionResult(String my, String tag) {
        this.my = my;
        this.tag = tag;
        start(35);
    }

    public void subUserHeader(File headFile, String tag) {
        this.headFile = headFile;
        this.tag = tag;
        start(36);
    }
}

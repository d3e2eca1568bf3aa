/*
 * Runs the splash screen: it asks for runtime permissions, then after three seconds either checks
 * for a new app version or logs in with stored credentials. Presenter callbacks drive the rest.
 * getResult picks between the update dialog and login. getLoginResult fills the global Const state
 * and preferences from the server reply and opens the target page. showError, a cancelled update
 * and a failed download fall back to the login page or to login. initData must run first, because
 * it loads the context and credentials that the login path reads.
 */
package com.cylario.ytxhy.welcome.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;
import com.android.mylibrary.utils.SPUtil;
import com.cylario.ytxhy.Const;
import com.cylario.ytxhy.MyApplication;
import com.cylario.ytxhy.R;
import com.cylario.ytxhy.base.BasePresentActivity;
import com.cylario.ytxhy.listener.IInstallListener;
import com.cylario.ytxhy.login.activity.LoginActivity;
import com.cylario.ytxhy.login.vo.LoginResult;
import com.cylario.ytxhy.network.ApiService;
import com.cylario.ytxhy.util.DialogUtil;
import com.cylario.ytxhy.util.LogUtil;
import com.cylario.ytxhy.util.StringUtil;
import com.cylario.ytxhy.welcome.UpdateManager;
import com.cylario.ytxhy.welcome.i.IUpdateView;
import com.cylario.ytxhy.welcome.presenter.UpdateVersionPresent;
import com.cylario.ytxhy.welcome.vo.UpdateBean;
import com.github.dfqin.grantor.PermissionListener;
import com.github.dfqin.grantor.PermissionsUtil;

import java.util.Date;
import java.util.List;

import nucleus.factory.RequiresPresenter;

@RequiresPresenter(UpdateVersionPresent.class)
public class WelcomeActivity extends BasePresentActivity<UpdateVersionPresent> implements IUpdateView {
    /**
     * Kept so onActivityResult can install the package after the user returns from settings; null
     * unless the update path was taken.
     */
    UpdateManager updateManager;
    private Context context;
    private String userName;
    private String password;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        // When the launch only brings an existing task forward, this screen closes instead of
        // running startup again.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        } else {
            //请求权限
            String[] permission = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION
                    , Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            // Both the granted and the denied callbacks call initData, so startup continues
            // whatever the user chooses.
            PermissionsUtil.requestPermission(this, new PermissionListener() {
                @Override
                public void permissionGranted(@NonNull String[] permission) {
                    for (int i = 0; i < permission.length; i++) {
                        LogUtil.printE("DDDD", permission[i] + "成功");
                    }
                    initData();
                }

                @Override
                public void permissionDenied(@NonNull String[] permission) {
                    for (int i = 0; i < permission.length; i++) {
                        LogUtil.printE("DDDD", permission[i] + "失败");
                    }
                    initData();
                }
            }, permission);
        }
    }

    private void initData() {
        ApiService.deviceid = "";
        context = this;
        userName = (String) SPUtil.get(MyApplication.get(), "USERACCOUNT", "");
        password = (String) SPUtil.get(MyApplication.get(), "PASSWORD", "");
        // The Handler is created on the main thread, so the delayed check also runs there, 3000 ms
        // later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The "UPDATA" preference defaults to true, so the version check runs unless it
                // was stored as false.
                boolean isUpdate = (boolean) SPUtil.get(context, "UPDATA", true);
                if (isUpdate) {
                    getPresenter().getVersion("version");
                } else {
                    goLoginManager();
                }
            }
        }, 3000);
    }

    private void goLoginManager() {
        // Missing credentials go to the login page; otherwise an automatic login sends the kill
        // time and length stored under keys prefixed with the user name, defaulting to empty
        // strings.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            goLoginPage();
        } else {
            String killTime = (String) SPUtil.get(context, userName + "KillTime", "");
            String killLength = (String) SPUtil.get(context, userName + "KillLength", "");
            getPresenter().getLoginResult(userName, password, killTime, killLength, "login");
        }

    }

    private void goLoginPage() {
        openActivity(LoginActivity.class, null);
        finish();

    }

    @Override
    public void showProgress() {

    }

    @Override
    public void dismissProgress() {

    }

    @Override
    public void getResult(UpdateBean data) {
        // An empty version or the literal text "null" skips the update check.
        if (TextUtils.isEmpty(data.version) || data.version.equals("null")) {
            goLoginManager();
            return;
        }
        if (!UpdateManager.isUpdate(context, Integer.valueOf(data.version))) {
            goLoginManager();
        } else {
            // Cancelling the dialog and a cancelled download both continue to login; the install
            // listener opens the unknown-sources setting with request code 10086, which
            // onActivityResult handles.
            updateManager = UpdateManager.getUpdateManage(WelcomeActivity.this, data.versionurl, "cylario", new UpdateManager.CancleListener() {
                @Override
                public void cancle() {
                    goLoginManager();
                }
            }, new UpdateManager.DownCancleListener() {
                @Override
                public void downcancle() {
                    goLoginManager();
                }
            }, new IInstallListener() {
                    @Override
                    public void CheckPremission() {
                    Uri packageURI = Uri.parse("package:" + context.getPackageName());
                    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                            packageURI);
                    startActivityForResult(intent, 10086);
                }
                }
                );
            // The remark passes through setNulltonullstr before it reaches the dialog, together
            // with the version code and the isupdate flag.
            updateManager.checkUpdate(Integer.valueOf(data.version), StringUtil.setNulltonullstr(data.remark), data.isupdate);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // back from the "install unknown apps" setting: install if now allowed, else go on to login
        if (requestCode == 10086 && updateManager != null) {
            // Before Android O there is no per-app install permission to check, so installation
            // goes ahead directly.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || getPackageManager().canRequestPackageInstalls()) {
                updateManager.installApk();
            } else {
                goLoginManager();
            }
        }
    }

    @Override
    public void showError(String error) {
        goLoginPage();
        finish();
    }

    @Override
    public void getLoginResult(LoginResult result) {
        // "0" goes to the login page, "1" restores the session, and "-1" shows the exit dialog;
        // any other status does nothing.
        if (result.status.equals("0")) {
            goLoginPage();
        } else if (result.status.equals("1")) {
            // The Const state is filled before openTargetPage is called.
            MyApplication.connectToken(StringUtil.setNulltonullstr(result.token), StringUtil.setNulltonullstr(result.userBean.realname));
            //基本信息
            initUserBean(result);
            //初始化巡查信息
            initInspInfo(result);
            //初始化勘察信息
            initSurveyInfo(result);
            //常量信息
            initConstInfo(result);
            //页面跳转
            boolean isSavePass = Const.openTargetPage(context, StringUtil.setNulltonullstr(result.userBean.flag));
            // Preferences are saved and the splash screen closes only when openTargetPage returns
            // true.
            if (isSavePass) {
                //sp保存个人消息
                initSpInfo(result);
                finish();
            }
        } else if (result.status.equals("-1")) {
            DialogUtil.showExitDialog(context);
        }
    }

    /**
     * Stores the user bean, the unread message count and the push alias taken from tsid.
     */
    private void initUserBean(LoginResult result) {
        //基础信息
        Const.userBean = result.userBean;
        //消息数
        Const.msgCount = Integer.valueOf(StringUtil.setNulltoIntstr("" + result.num));
        //alias
        MyApplication.get().setAlias(result.userBean.tsid);
    }

    /**
     * Clears the river rows first; without a task it resets the inspection totals, the task id and
     * the persisted "taskid".
     */
    private void initInspInfo(LoginResult result) {
        Const.riverBean.rows = null;
        if (result.taskBean == null) {
            Const.inspTotalMeters = 0f;
            Const.inspTotalSecs = 0L;
            Const.toBackgroundDate = null;
            Const.taskId = "";
            SPUtil.putAndApply(getApplicationContext(), "taskid", "");
        } else {
            LoginResult.TaskBeanBean bean = result.taskBean;
            Const.taskId = StringUtil.setNulltonullstr(bean.id);//任务id
            // With a task present, the per-user kill time and length are cleared, so the next
            // automatic login sends empty values.
            SPUtil.putAndApply(context, userName + "KillTime", "");
            SPUtil.putAndApply(context, userName + "KillLength", "");
            //巡查中 或者 暂停中
            if (!TextUtils.isEmpty(bean.status) && (TextUtils.equals(bean.status, Const.INSPECT_RIVER_DOING) || TextUtils.equals(bean.status, Const.INSPECT_RIVER_PAUSE))) {
                Const.taskStatus = StringUtil.setNulltonullstr(bean.status);
                Const.inspStartTime = StringUtil.setNulltonullstr(bean.starttime);
                Const.rvName = StringUtil.setNulltonullstr(bean.rvnm);
                Const.rvCode = StringUtil.setNulltoIntstr("" + bean.rvcd);
                Const.rvReachName = StringUtil.setNulltonullstr(bean.hdmc);
                Const.rvReachCode = StringUtil.setNulltonullstr(bean.hdbm);
                Const.rvLength = StringUtil.setNulltoIntstr("" + bean.rvlength);
                Const.inspTotalMeters = Float.valueOf(StringUtil.setNulltoIntstr("" + bean.zonglength));
                Const.inspTotalSecs = Long.valueOf(StringUtil.setNulltoIntstr("" + bean.zongtime));
                //巡查中
                if (TextUtils.equals(bean.status, Const.INSPECT_RIVER_DOING)) {
                    // An inspection in progress marks the current time and turns track recording
                    // on; a paused one leaves recording off.
                    Const.toBackgroundDate = new Date();
                    Const.IsRecordTrack = true;
                } else {
                    Const.IsRecordTrack = false;
                }
                saveTrack(result);
            }
        }

    }

    /**
     * IsProSpect is true exactly when the survey id is non-empty after null mapping.
     */
    private void initSurveyInfo(LoginResult result) {
        Const.proSpectId = StringUtil.setNulltonullstr(result.surveyBean.id);
        Const.IsProSpect = !TextUtils.isEmpty(StringUtil.setNulltonullstr(result.surveyBean.id));
        saveProTrack(result);
    }

    /**
     * lttd is passed as the LatLng latitude and lgtd as the longitude; the last point is set only
     * for a non-empty list, and the track list is rebuilt from scratch.
     */
    private void saveProTrack(LoginResult result) {
        List<LoginResult.SurveyBeanBean.LocusBean> trackList = result.surveyBean.locus;
        if (trackList.size() > 0) {
            int endPoint = trackList.size() - 1;
            double ex = Double.valueOf(StringUtil.setNulltoIntstr(trackList.get(endPoint).lttd));
            double ey = Double.valueOf(StringUtil.setNulltoIntstr(trackList.get(endPoint).lgtd));
            Const.proSpectLastPoint = new LatLng(ex, ey);
        }
        Const.proSpectTrackList.clear();
        for (int i = 0; i < trackList.size(); i++) {
            double ex = Double.valueOf(StringUtil.setNulltoIntstr(trackList.get(i).lttd));
            double ey = Double.valueOf(StringUtil.setNulltoIntstr(trackList.get(i).lgtd));
            Const.proSpectTrackList.add(new LatLng(ex, ey));
        }
    }

    /**
     * Fills two parallel lists, so index i in inspTrackList matches the suspend value at index i
     * in inspTrackStateList.
     */
    private void saveTrack(LoginResult result) {
        List<LoginResult.TaskBeanBean.UserPositionBean> trackList = result.taskBean.userPosition;
        Const.inspTrackList.clear();
        Const.inspTrackStateList.clear();
        for (int i = 0; i < trackList.size(); i++) {
            double ex = Double.valueOf(StringUtil.setNulltoIntstr(trackList.get(i).lttd));
            double ey = Double.valueOf(StringUtil.setNulltoIntstr(trackList.get(i).lgtd));
            Const.inspTrackList.add(new LatLng(ex, ey));
            Const.inspTrackStateList.add(StringUtil.setNulltonullstr(trackList.get(i).suspend));
        }
    }

    /**
     * The urge and supervise limits are parsed as longs from the cuiban and duban fields.
     */
    private void initConstInfo(LoginResult result) {
        Const.rvListBean = result.rvList;
        Const.urgeTimeLimit = Long.valueOf(StringUtil.setNulltoIntstr(result.cuiban));
        Const.superviseTimeLimit = Long.valueOf(StringUtil.setNulltoIntstr(result.duban));
    }

    /**
     * Runs only after the target page has opened, so a login that stays on this screen persists
     * none of these values.
     */
    private void initSpInfo(LoginResult result) {
        SPUtil.putAndApply(getApplicationContext(), "userid", StringUtil.setNulltonullstr(result.userBean.id));
        SPUtil.putAndApply(MyApplication.get(), "username", StringUtil.setNulltonullstr(result.userBean.realname));
        SPUtil.putAndApply(getApplicationContext(), "USERPHONE", StringUtil.setNulltonullstr(result.userBean.telphone));
        SPUtil.putAndApply(getApplicationContext(), "USENAME", StringUtil.setNulltonullstr(result.userBean.loginname));
        SPUtil.putAndApply(getApplicationContext(), "xzqh", StringUtil.setNulltonullstr(result.userBean.xzqh));
        SPUtil.putAndApply(getApplicationContext(), "xzcj", StringUtil.setNulltonullstr(result.userBean.xzcj));
        SPUtil.putAndApply(MyApplication.get(), "duty", StringUtil.setNulltonullstr(result.userBean.duty));
        SPUtil.putAndApply(MyApplication.get(), "flag", StringUtil.setNulltonullstr(result.userBean.flag));
        SPUtil.putAndApply(MyApplication.get(), "hzflag", StringUtil.setNulltonullstr(result.userBean.hzflag));

    }
}

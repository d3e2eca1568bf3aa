/*
 * About screen showing the app's icon, label and installed version name, plus the state of the
 * server version. onCreate asks UpdateVersionPresent for the server version silently; a tap on the
 * check row sets userCheck, shows progress and asks again. getResult labels the state as latest or
 * new and, when a newer version exists, hands the download url, version, remark and isupdate to
 * UpdateManager.
 */
package com.cylario.ytxhy.my.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.cylario.ytxhy.R;
import com.cylario.ytxhy.base.BasePresentActivity;
import com.cylario.ytxhy.listener.IInstallListener;
import com.cylario.ytxhy.login.vo.LoginResult;
import com.cylario.ytxhy.util.DialogUtil;
import com.cylario.ytxhy.util.StringUtil;
import com.cylario.ytxhy.welcome.UpdateManager;
import com.cylario.ytxhy.welcome.i.IUpdateView;
import com.cylario.ytxhy.welcome.presenter.UpdateVersionPresent;
import com.cylario.ytxhy.welcome.vo.UpdateBean;
import com.cylario.ytxhy.widget.XHeader;

import nucleus.factory.RequiresPresenter;

/**
 * About page: app name and installed version. It checks the server version on open and on a tap
 * of the check row, and offers UpdateManager's prompt when the server has a newer one.
 */
@RequiresPresenter(UpdateVersionPresent.class)
public class VersionActivity extends BasePresentActivity<UpdateVersionPresent> implements IUpdateView {
    private static final String TAG = VersionActivity.class.getName();

    @BindView(R.id.xheader)
    XHeader xheader;
    @BindView(R.id.iv_app_logo)
    ImageView ivAppLogo;
    @BindView(R.id.tv_app_name)
    TextView tvAppName;
    @BindView(R.id.tv_app_version)
    TextView tvAppVersion;
    @BindView(R.id.tv_version_state)
    TextView tvVersionState;
    private Unbinder unbinder;
    /** True while a check the user asked for is running: it also toasts "no newer version". */
    private boolean userCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version);
        unbinder = ButterKnife.bind(this);
        xheader.setTitle(getString(R.string.my_version_title));
        xheader.setLeftAsBack(R.drawable.nav_icon_back);
        // The icon and label come from the installed package, not from resources.
        ivAppLogo.setImageDrawable(getApplicationInfo().loadIcon(getPackageManager()));
        tvAppName.setText(getApplicationInfo().loadLabel(getPackageManager()));
        try {
            tvAppVersion.setText("V" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (Exception e) {
            tvAppVersion.setText(getString(R.string.tv_toast_noversion));
        }
        // The check on open runs without the progress dialog and without the latest-version toast.
        getPresenter().getVersion(TAG);
    }

    @OnClick(R.id.lin_check_version)
    public void onClick() {
        // Set before the request so getResult knows to toast when nothing is newer.
        userCheck = true;
        showProgress();
        getPresenter().getVersion(TAG);
    }

    @Override
    public void getResult(UpdateBean data) {
        dismissProgress();
        // As on the welcome screen: an empty or "null" version means there is nothing newer.
        if (TextUtils.isEmpty(data.version) || data.version.equals("null")
                || !UpdateManager.isUpdate(this, Integer.valueOf(data.version))) {
            // Nothing newer: only a numeric version reaches UpdateManager.isUpdate, and the state
            // reads as latest.
            tvVersionState.setText(getString(R.string.my_version_latest));
            // Only a user-started check toasts; the silent check on open just sets the label.
            if (userCheck) {
                showToast(getString(R.string.my_version_latest));
            }
        } else {
            tvVersionState.setText(getString(R.string.my_version_new));
            // The cancel and download-cancel listeners are empty, so dismissing the prompt leaves
            // this screen as it is.
            UpdateManager updateManager = UpdateManager.getUpdateManage(this, data.versionurl, "cylario",
                    new UpdateManager.CancleListener() {
                        @Override
                        public void cancle() {
                        }
                    }, new UpdateManager.DownCancleListener() {
                        @Override
                        public void downcancle() {
                        }
                    }, new IInstallListener() {
                        @Override
                        public void CheckPremission() {
                            // Opens the system page where the user lets this package install
                            // unknown apps.
                            Uri packageURI = Uri.parse("package:" + getPackageName());
                            startActivity(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI));
                        }
                    });
            updateManager.checkUpdate(Integer.valueOf(data.version), StringUtil.setNulltonullstr(data.remark), data.isupdate);
        }
        // Reset after each reply; the next tap sets it again.
        userCheck = false;
    }

    @Override
    public void showProgress() {
        DialogUtil.showProcessDialog(this);
    }

    @Override
    public void dismissProgress() {
        DialogUtil.hideDialog();
    }

    @Override
    public void showError(String error) {
        dismissProgress();
        // A failed check also clears the flag, so the next reply doesn't toast unasked.
        userCheck = false;
        DialogUtil.showNoticeDialog(this, "出错了", error, null);
    }

    /**
     * Empty: IUpdateView requires it, but this screen only asks for the version.
     */
    @Override
    public void getLoginResult(LoginResult result) {
    }

    @Override
    protected void onDestroy() {
        // Unbinds the ButterKnife views before the base teardown.
        unbinder.unbind();
        super.onDestroy();
    }
}

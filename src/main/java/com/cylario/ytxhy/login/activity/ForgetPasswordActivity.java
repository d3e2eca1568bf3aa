/*
 * Screen that resets the password for a phone number. A submit tap runs RegisterActivity's shared
 * form check, sends the phone and new password through ForgetPasswordPresent, and shows the
 * server's reply in a notice dialog. The progress dialog opened before the request is closed by
 * whichever callback arrives first, getResult or showError.
 */
package com.cylario.ytxhy.login.activity;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.cylario.ytxhy.R;
import com.cylario.ytxhy.base.BasePresentActivity;
import com.cylario.ytxhy.listener.ITipDialogListener;
import com.cylario.ytxhy.login.i.IForgetPasswordView;
import com.cylario.ytxhy.login.presenter.ForgetPasswordPresent;
import com.cylario.ytxhy.login.vo.ForgetPasswordResult;
import com.cylario.ytxhy.util.DialogUtil;
import com.cylario.ytxhy.widget.ClearEditText;
import com.cylario.ytxhy.widget.XHeader;

import nucleus.factory.RequiresPresenter;

/**
 * Sets a new password for a registered phone number, then returns to the login screen on status
 * "1".
 */
@RequiresPresenter(ForgetPasswordPresent.class)
public class ForgetPasswordActivity extends BasePresentActivity<ForgetPasswordPresent> implements IForgetPasswordView {
    /**
     * Tag for the request, so the presenter can cancel it when the presenter is destroyed.
     */
    private static final String TAG = ForgetPasswordActivity.class.getName();

    @BindView(R.id.xheader)
    XHeader xheader;
    @BindView(R.id.et_phone)
    ClearEditText etPhone;
    @BindView(R.id.et_password)
    ClearEditText etPassword;
    @BindView(R.id.et_confirm_password)
    ClearEditText etConfirmPassword;
    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        unbinder = ButterKnife.bind(this);
        xheader.setTitle(getString(R.string.my_forget_title));
        xheader.setLeftAsBack(R.drawable.nav_icon_back);
    }

    @OnClick(R.id.submit)
    public void onClick() {
        // A nonzero result is the string resource of the first failing field, and that field is
        // already shaking.
        int error = RegisterActivity.checkForm(etPhone, etPassword, etConfirmPassword);
        if (error != 0) {
            showToast(getString(error));
            return;
        }
        showProgress();
        // Both fields are sent exactly as typed, without trimming.
        getPresenter().getForgetPasswordResult(etPhone.getText().toString(), etPassword.getText().toString(), TAG);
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
    public void getResult(final ForgetPasswordResult data) {
        dismissProgress();
        // Status "-1" skips the notice and hands over to DialogUtil.showExitDialog.
        if (data.status.equals("-1")) {
            DialogUtil.showExitDialog(this);
        } else {
            DialogUtil.showNoticeDialog(this, getString(R.string.my_forget_result), data.message, new ITipDialogListener() {
                @Override
                public void confirm(View v) {
                    // Only status "1" closes the screen on confirm; any other status leaves the
                    // form open for another try.
                    if (data.status.equals("1")) {
                        finish();
                    }
                }

                @Override
                public void cancle(View v) {
                }
            });
        }
    }

    @Override
    public void showError(String error) {
        dismissProgress();
        // The form keeps its text, so the user can resubmit after the error.
        DialogUtil.showNoticeDialog(this, "出错了", error, null);
    }

    @Override
    protected void onDestroy() {
        // Releases the ButterKnife bindings before the activity is torn down.
        unbinder.unbind();
        super.onDestroy();
    }
}

/*
 * Registration screen for a phone number and password, and owner of checkForm, the form check that
 * ForgetPasswordActivity also calls. A submit tap validates the three fields, shows progress and
 * asks RegisterPresent to register. getResult or showError then closes the progress dialog and
 * shows the server's message.
 */
package com.cylario.ytxhy.login.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.cylario.ytxhy.R;
import com.cylario.ytxhy.base.BasePresentActivity;
import com.cylario.ytxhy.listener.ITipDialogListener;
import com.cylario.ytxhy.login.i.IRegisterView;
import com.cylario.ytxhy.login.presenter.RegisterPresent;
import com.cylario.ytxhy.login.vo.RegisterResult;
import com.cylario.ytxhy.util.DialogUtil;
import com.cylario.ytxhy.util.StringUtil;
import com.cylario.ytxhy.widget.ClearEditText;
import com.cylario.ytxhy.widget.XHeader;

import nucleus.factory.RequiresPresenter;

/**
 * Registers a phone number with a password, then returns to the login screen on status "1".
 */
@RequiresPresenter(RegisterPresent.class)
public class RegisterActivity extends BasePresentActivity<RegisterPresent> implements IRegisterView {
    /**
     * Request tag handed to the presenter, which cancels the request by it on destroy.
     */
    private static final String TAG = RegisterActivity.class.getName();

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
        setContentView(R.layout.activity_register);
        unbinder = ButterKnife.bind(this);
        xheader.setTitle(getString(R.string.my_register_title));
        xheader.setLeftAsBack(R.drawable.nav_icon_back);
    }

    @OnClick(R.id.submit)
    public void onClick() {
        // Checking stops at the first failing field, and the returned value is a string resource
        // id.
        int error = checkForm(etPhone, etPassword, etConfirmPassword);
        if (error != 0) {
            showToast(getString(error));
            return;
        }
        showProgress();
        // The text is sent exactly as typed, with no trimming.
        getPresenter().getRegisterResult(etPhone.getText().toString(), etPassword.getText().toString(), TAG);
    }

    /**
     * The checks of the app's other forms, in order: phone given and a mobile number, password
     * given, confirmation given and equal, password 6 to 10 characters. Shakes the first failing
     * field and returns its message, or 0 when the form is valid.
     */
    static int checkForm(ClearEditText phone, ClearEditText password, ClearEditText confirm) {
        String sphone = phone.getText().toString();
        String spwd = password.getText().toString();
        String sconfirm = confirm.getText().toString();
        // Stays null when every check passes, so nothing shakes.
        ClearEditText field = null;
        // 0 stands for valid because Android resource ids are never 0.
        int error = 0;
        if (TextUtils.isEmpty(sphone)) {
            field = phone;
            error = R.string.my_hint_phone;
        } else if (sphone.length() < 11 || !StringUtil.isMobileNO(sphone)) {
            // A number shorter than 11 characters fails here before StringUtil.isMobileNO is
            // asked.
            field = phone;
            error = R.string.tv_toast_errorphonenumber;
        } else if (TextUtils.isEmpty(spwd)) {
            field = password;
            error = R.string.my_toast_nopassword;
        } else if (TextUtils.isEmpty(sconfirm)) {
            field = confirm;
            error = R.string.my_hint_confirm;
        } else if (!spwd.equals(sconfirm)) {
            // Equality is checked before length, so two different 3-character passwords report the
            // mismatch, not the length.
            field = confirm;
            error = R.string.tv_toast_noequalpassword;
        } else if (spwd.length() < 6 || spwd.length() > 10) {
            // The bounds are inclusive: "123456" (6) and "1234567890" (10) pass, while "12345" and
            // any 11-character password fail.
            field = password;
            error = R.string.tv_toast_noverifypassword;
        }
        if (field != null) {
            field.ShakeAnimation();
        }
        return error;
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
    public void getResult(final RegisterResult data) {
        dismissProgress();
        // Status "-1" goes to DialogUtil.showExitDialog instead of the notice.
        if (data.status.equals("-1")) {
            DialogUtil.showExitDialog(this);
        } else {
            DialogUtil.showNoticeDialog(this, getString(R.string.my_register_result), data.message, new ITipDialogListener() {
                @Override
                public void confirm(View v) {
                    // Only "1" returns to login on confirm; other statuses keep the form so the
                    // user can change the input.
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
        // On a request failure the form keeps its text for a retry.
        DialogUtil.showNoticeDialog(this, "出错了", error, null);
    }

    @Override
    protected void onDestroy() {
        // Unbinds the ButterKnife views before the base teardown.
        unbinder.unbind();
        super.onDestroy();
    }
}

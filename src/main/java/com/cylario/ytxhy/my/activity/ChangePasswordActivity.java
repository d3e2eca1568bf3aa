/*
 * Screen for changing the signed-in user's password: it checks the three entered fields locally,
 * then hands the request to ChangePsdPresent and shows the reply. onClick validates in a fixed
 * order and stops at the first failure, shaking the offending field and showing a toast. Only when
 * all checks pass does it open a progress dialog and call the presenter. The presenter answers
 * through getResult or showError, and each closes that dialog first. The bound views are released
 * in onDestroy through the Unbinder kept from onCreate.
 */
package com.cylario.ytxhy.my.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.android.mylibrary.utils.SPUtil;
import com.cylario.ytxhy.R;
import com.cylario.ytxhy.base.BasePresentActivity;
import com.cylario.ytxhy.listener.ITipDialogListener;
import com.cylario.ytxhy.login.activity.LoginActivity;
import com.cylario.ytxhy.my.i.IChangePsdView;
import com.cylario.ytxhy.my.presenter.ChangePsdPresent;
import com.cylario.ytxhy.my.vo.ChangePhoneNumResult;
import com.cylario.ytxhy.util.DialogUtil;
import com.cylario.ytxhy.widget.ClearEditText;
import com.cylario.ytxhy.widget.XHeader;

import nucleus.factory.RequiresPresenter;

@RequiresPresenter(ChangePsdPresent.class)
public class ChangePasswordActivity extends BasePresentActivity<ChangePsdPresent> implements IChangePsdView {

    private static final String TAG = ChangePasswordActivity.class.getName();
    private Context context;

    @BindView(R.id.xheader)
    XHeader xheader;
    @BindView(R.id.nowpwd)
    ClearEditText nowpwd;
    @BindView(R.id.newpwd)
    ClearEditText newpwd;
    @BindView(R.id.confirmpwd)
    ClearEditText confirmpwd;
    @BindView(R.id.submit)
    TextView submit;
    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        // Must run after setContentView, because binding looks up the annotated views in the
        // layout that was just set.
        unbinder= ButterKnife.bind(this);
        context=this;
        initView();
    }

    private void initView() {
        xheader.setTitle(getResources().getString(R.string.tv_xgmm));
        xheader.setLeftAsBack(R.drawable.nav_icon_back);
    }

    @OnClick(R.id.submit)
    public void onClick() {
        String soldPwd = nowpwd.getText().toString();
        String snewPwd = newpwd.getText().toString();
        String sconfirmPwd = confirmpwd.getText().toString();

        if (TextUtils.isEmpty(soldPwd)) {
            nowpwd.ShakeAnimation();
            showToast(getResources().getString(R.string.tv_toast_nopassword));
            return;
        }
        if (TextUtils.isEmpty(snewPwd)) {
            newpwd.ShakeAnimation();
            showToast(getResources().getString(R.string.tv_toast_nonewpassword));
            return;
        }
        if (TextUtils.isEmpty(sconfirmPwd)) {
            confirmpwd.ShakeAnimation();
            showToast(getResources().getString(R.string.tv_toast_noconfirmpassword));
            return;
        }
        // A mismatch is flagged on the confirm field, not on the new-password field.
        if (!snewPwd.equals(sconfirmPwd)) {
            confirmpwd.ShakeAnimation();
            showToast(getResources().getString(R.string.tv_toast_noequalpassword));
            return;
        }
        // Length rule is 6 to 10 characters inclusive and is checked after the match test: "abcde"
        // (5) and any 11-character entry are rejected, while "abcdef" (6) passes.
        if (snewPwd.length()<6||snewPwd.length()>10){
            newpwd.ShakeAnimation();
            showToast(getResources().getString(R.string.tv_toast_noverifypassword));
            return;
        }
        showProgress();
        // The account is identified to the presenter by the phone number saved under USERPHONE; an
        // empty string is sent if nothing was saved.
        String oldPhoneStr= (String) SPUtil.get(getApplicationContext(),"USERPHONE","");
        getPresenter().getChangePsdResult(oldPhoneStr,soldPwd,snewPwd,TAG);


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
    public void getResult(final ChangePhoneNumResult data) {
        dismissProgress();
        // Status "-1" opens the exit dialog instead of the result notice. Any other status shows
        // the server message, and only "1" moves on to LoginActivity when the user confirms.
        if (data.status.equals("-1")) {
            DialogUtil.showExitDialog(context);
        } else {
            DialogUtil.showNoticeDialog(context, "修改结果", data.message, new ITipDialogListener() {
                @Override
                public void confirm(View v) {
                    if (data.status.equals("1")) {
                        openActivity(LoginActivity.class,null);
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
        DialogUtil.showNoticeDialog(context,"出错了",error,null);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Releases the view bindings; calling unbind a second time would throw, so this must run
        // only once per bind.
        unbinder.unbind();
        super.onDestroy();
    }
}

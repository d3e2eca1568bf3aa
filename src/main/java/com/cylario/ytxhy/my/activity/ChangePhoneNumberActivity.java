/*
 * Screen for replacing the user's phone number: it shows the saved number masked, validates the
 * new one and sends both to ChangePhoneNumPresent. The saved number is read once in onCreate into
 * oldPhoneStr, which both the display and the request use. Results arrive through getResult or
 * showError, and each closes the progress dialog opened before the request.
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
import com.cylario.ytxhy.my.i.IChangePhoneNumView;
import com.cylario.ytxhy.my.presenter.ChangePhoneNumPresent;
import com.cylario.ytxhy.my.vo.ChangePhoneNumResult;
import com.cylario.ytxhy.util.DialogUtil;
import com.cylario.ytxhy.util.StringUtil;
import com.cylario.ytxhy.widget.ClearEditText;
import com.cylario.ytxhy.widget.XHeader;

import nucleus.factory.RequiresPresenter;

@RequiresPresenter(ChangePhoneNumPresent.class)
public class ChangePhoneNumberActivity extends BasePresentActivity<ChangePhoneNumPresent> implements IChangePhoneNumView {


    private static final String TAG = ChangePhoneNumberActivity.class.getName();
    private Context context;

    @BindView(R.id.xheader)
    XHeader xheader;
    @BindView(R.id.old_phone)
    TextView oldPhone;
    @BindView(R.id.new_phone)
    ClearEditText newPhone;
    @BindView(R.id.submit)
    TextView submit;
    private Unbinder unbinder;
    /**
     * Starts empty and is replaced in onCreate by the USERPHONE preference, which itself defaults
     * to an empty string.
     */
    private String oldPhoneStr="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phonenumber);
        unbinder= ButterKnife.bind(this);
        context=this;
        xheader.setTitle(getResources().getString(R.string.tv_ghsjh));
        xheader.setLeftAsBack(R.drawable.nav_icon_back);
        oldPhoneStr= (String) SPUtil.get(getApplicationContext(),"USERPHONE","");
        // Only the masked form from StringUtil is shown; the raw number stays in oldPhoneStr for
        // the request.
        oldPhone.setText(StringUtil.setPhoneInviFormat(oldPhoneStr));
    }

    @OnClick(R.id.submit)
    public void onClick() {
        if (TextUtils.isEmpty(newPhone.getText().toString())){
            newPhone.ShakeAnimation();
            showToast(getResources().getString(R.string.tv_toast_nophonenumber));
        }else if (newPhone.getText().toString().length()<11||!StringUtil.isMobileNO(newPhone.getText().toString())){
            newPhone.ShakeAnimation();
            showToast(getResources().getString(R.string.tv_toast_errorphonenumber));
        }else {
            showProgress();
            getPresenter().changePhoneNum(oldPhoneStr,newPhone.getText().toString(),TAG);
        }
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
        // Status "-1" shows the exit dialog; other statuses show the server message.
        if (data.status.equals("-1")) {
            DialogUtil.showExitDialog(context);
        } else {
            DialogUtil.showNoticeDialog(context, "修改结果", data.message, new ITipDialogListener() {
                @Override
                public void confirm(View v) {
                    // On success, a saved USERACCOUNT is cleared only if it passes isMobileNO, so
                    // account names that are not phone-shaped survive the change; then the login
                    // screen opens.
                    if (data.status.equals("1")) {
                        String account=(String) SPUtil.get(getApplicationContext(),"USERACCOUNT","");
                        if (StringUtil.isMobileNO(account)){
                            SPUtil.putAndApply(getApplicationContext(),"USERACCOUNT","");
                        }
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
    protected void onDestroy() {
        // Releases the view bindings; a second unbind would throw IllegalStateException.
        unbinder.unbind();
        super.onDestroy();
    }
}

/*
 * Login screen that checks the typed account and password, asks the presenter to log in, and on
 * success spreads the returned session across the static fields of Const and shared preferences
 * before handing off to the next page. Previously saved accounts are kept as one semicolon-joined
 * string under "Alluser" and offered as autocomplete suggestions, which are set up one second
 * after creation through a Handler. A login click reads the per-account pause values, shows a
 * progress dialog and calls the presenter, which answers through getResult or showError; both of
 * them close that dialog. Success clears the pause values, fills task, track and user state, and
 * saves the credentials only when Const.openTargetPage returns true.
 */
package com.cylario.ytxhy.login.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.amap.api.maps.model.LatLng;
import com.android.mylibrary.utils.SPUtil;
import com.cylario.ytxhy.Const;
import com.cylario.ytxhy.MyApplication;
import com.cylario.ytxhy.R;
import com.cylario.ytxhy.base.BasePresentActivity;
import com.cylario.ytxhy.login.i.ILoginView;
import com.cylario.ytxhy.login.presenter.LoginPresent;
import com.cylario.ytxhy.login.vo.LoginResult;
import com.cylario.ytxhy.util.DialogUtil;
import com.cylario.ytxhy.util.NetStateUtil;
import com.cylario.ytxhy.util.StringUtil;

import java.util.Date;
import java.util.List;

import nucleus.factory.RequiresPresenter;

@RequiresPresenter(LoginPresent.class)
public class LoginActivity extends BasePresentActivity<LoginPresent> implements ILoginView {

    @BindView(R.id.main)
    FrameLayout main;
    @BindView(R.id.autoTxt_account)
    AutoCompleteTextView autoTxtAccount;
    @BindView(R.id.et_password)
    EditText etPassword;
    @BindView(R.id.btn_login)
    Button btnLogin;
    @BindView(R.id.txt_register)
    TextView txtRegister;
    @BindView(R.id.txt_forget_psd)
    TextView txtForgetPsd;
    private Context context;
    private String strUsername;
    private String strPassword;
    /**
     * Split from the "Alluser" preference by initAccount and later searched by isHasUser to avoid
     * adding an account twice to the saved list.
     */
    private String[] usernames;
    private Unbinder unbinder;
    /**
     * Runs the delayed initAccount call; onDestroy drops anything still queued on it.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        unbinder= ButterKnife.bind(this);
        context = this;
        handler = new Handler();
        // Account setup waits one second after the layout is bound, so the soft keyboard request
        // and the adapter are applied after creation rather than inside onCreate.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initAccount();
            }
        }, 1000);
    }

    private void initAccount() {
        InputMethodManager inputManager =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(autoTxtAccount, 0);
        // Example: a stored value of "a;b" gives the suggestions "a" and "b" for the account
        // field.
        usernames =
                ((String) SPUtil.get(MyApplication.get(), "Alluser", "")).split(";");
        ArrayAdapter<String> base = new ArrayAdapter<>(this,
                R.layout.login_nameitem, R.id.ItemName, usernames);
        autoTxtAccount.setAdapter(base);
        base.notifyDataSetChanged();

        autoTxtAccount.addTextChangedListener(new TextWatcher() {

            private CharSequence temp;// 监听前的文本
            private int editStart;// 光标开始位置
            private int editEnd;// 光标结束位置

            /***
             * 当文本改变时触发的事件
             */
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                editStart = autoTxtAccount.getSelectionStart();
                editEnd = autoTxtAccount.getSelectionEnd();
                if (!TextUtils.isEmpty(s)) {

                } else {
                    // Clearing the account field also clears the password, so a password is never
                    // left paired with a different account.
                    etPassword.setText("");
                }


            }
        });

        autoTxtAccount.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View arg1, int arg2, long arg3) {
            }
        });
        autoTxtAccount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        autoTxtAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                AutoCompleteTextView view = (AutoCompleteTextView) v;

                // The dropdown opens on focus only when at least one account has been saved; any
                // exception thrown by showDropDown is swallowed so focusing the field cannot crash
                // the screen.
                if (hasFocus && !TextUtils.isEmpty((String) SPUtil.get(MyApplication.get(), "Alluser", ""))) {
                    try {
                        view.showDropDown();
                    } catch (Exception e) {
                    }
                }
            }
        });

        autoTxtAccount.setCursorVisible(true);
    }

    @OnClick({R.id.txt_forget_psd, R.id.btn_login, R.id.txt_register})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_forget_psd:
                openActivity(ForgetPasswordActivity.class, null);
                break;
            case R.id.btn_login:
                if (isStandardsData()) {
                    if (!NetStateUtil.hasNetWorkConnection(context)) {
                        showToast("当前无可用网络");
                        return;
                    }
                    // Pause values are stored per account under the account text plus a suffix,
                    // e.g. account "alice" reads "aliceKillTime" and "aliceKillLength"; both
                    // default to an empty string and are reset after a successful login.
                    String killTime = (String) SPUtil.get(context, autoTxtAccount.getText().toString() + "KillTime", "");
                    String killLength = (String) SPUtil.get(context, autoTxtAccount.getText().toString() + "KillLength", "");

                    // The dialog opened here is closed by dismissProgress, called from getResult
                    // or showError when the presenter answers.
                    DialogUtil.showProcessDialog(this);
                    getPresenter().getLoginResult(autoTxtAccount.getText().toString(),
                            etPassword.getText().toString(), killTime, killLength, "login");
                }


                break;
            case R.id.txt_register:
                openActivity(RegisterActivity.class, null);
                break;
        }
    }

    @Override
    public void showProgress() {
        DialogUtil.showProcessDialog(context);


    }

    @Override
    public void dismissProgress() {

        DialogUtil.hideDialog();

    }

    @Override
    public void showError(String error) {
        dismissProgress();

        DialogUtil.showNoticeDialog(this, "出错了", error, null);


    }

    @Override
    public void getResult(LoginResult data) {
        dismissProgress();
        // Status "1" means success, "-1" opens the exit dialog, and any other status shows the
        // server message in a notice dialog.
        if (data.status.equals("1")) {
            MyApplication.connectToken(StringUtil.setNulltonullstr(data.token), StringUtil.setNulltonullstr(data.userBean.realname));
            //保存全局用户信息
            saveGlobleUserInfo(data);
            //保存全局任务信息
            saveGlobleTaskParam(data);

            initSurveyInfo(data);

            // Credentials are saved and this screen is closed only when openTargetPage returns
            // true; otherwise the user stays on the login form with the session state already
            // filled in.
            boolean isSavePass = Const.openTargetPage(context, StringUtil.setNulltonullstr(data.userBean.flag));

            if (isSavePass) {
                //保存用户名和密码到本地
                saveUserInfoToSp(data);
                finish();
            }

        } else if (data.status.equals("-1")) {
            DialogUtil.showExitDialog(this);
        } else {
            DialogUtil.showNoticeDialog(this, "登录结果", data.message, null);
        }
    }

    private void initSurveyInfo(LoginResult result) {

        Const.proSpectId = StringUtil.setNulltonullstr(result.surveyBean.id);
        // The survey counts as active only when its id is non-empty after passing through
        // StringUtil.setNulltonullstr.
        Const.IsProSpect = !TextUtils.isEmpty(StringUtil.setNulltonullstr(result.surveyBean.id));

        saveProTrack(result);

    }

    private void saveProTrack(LoginResult result) {
        List<LoginResult.SurveyBeanBean.LocusBean> trackList = result.surveyBean.locus;

        // With an empty track the last point keeps whatever value it had before; with points, the
        // last element becomes the last point, lttd going in as latitude and lgtd as longitude.
        if (trackList.size() > 0) {
            int endPoint = trackList.size() - 1;

            double ex = Double.valueOf(StringUtil.setNulltoIntstr(trackList.get(endPoint).lttd));
            double ey = Double.valueOf(StringUtil.setNulltoIntstr(trackList.get(endPoint).lgtd));

            Const.proSpectLastPoint = new LatLng(ex, ey);
        }

        // The whole track list is rebuilt from the response, so repeated logins never stack up old
        // points; Double.valueOf throws if a coordinate string is not numeric.
        Const.proSpectTrackList.clear();
        for (int i = 0; i < trackList.size(); i++) {
            double ex = Double.valueOf(StringUtil.setNulltoIntstr(trackList.get(i).lttd));
            double ey = Double.valueOf(StringUtil.setNulltoIntstr(trackList.get(i).lgtd));

            Const.proSpectTrackList.add(new LatLng(ex, ey));
        }


    }

    private void saveGlobleUserInfo(LoginResult data) {
        Const.userBean = data.userBean;
        // Concatenating with an empty string turns num into a string whatever its type before it
        // is parsed; a non-numeric result makes Integer.valueOf throw.
        Const.msgCount = Integer.valueOf(StringUtil.setNulltoIntstr("" + data.num));

        //设置推送别名
        MyApplication.get().setAlias(data.userBean.tsid);
    }

    private void saveGlobleTaskParam(LoginResult data) {
        //上次暂停参数为空
        SPUtil.putAndApply(context, autoTxtAccount.getText().toString() + "KillTime", "");
        SPUtil.putAndApply(context, autoTxtAccount.getText().toString() + "KillLength", "");

        Const.riverBean.rows = null;

        if (data.taskBean != null) {
            Const.rvReachCode = StringUtil.setNulltonullstr(data.taskBean.hdbm);//河段编码
            Const.inspStartTime = StringUtil.setNulltonullstr(data.taskBean.starttime);
            Const.inspTotalMeters = Float.valueOf(StringUtil.setNulltoIntstr("" + data.taskBean.zonglength));
            Const.taskStatus = StringUtil.setNulltonullstr(data.taskBean.status);//任务状态
            Const.rvLength = StringUtil.setNulltoIntstr("" + data.taskBean.rvlength);//河流长度
            Const.rvCode = StringUtil.setNulltoIntstr("" + data.taskBean.rvcd);
            Const.inspTotalSecs = Long.valueOf(StringUtil.setNulltoIntstr("" + data.taskBean.zongtime));//巡查总时间
            Const.rvReachName = StringUtil.setNulltonullstr(data.taskBean.hdmc);//河段名称
            Const.rvName = StringUtil.setNulltonullstr(data.taskBean.rvnm);//河流名称
            Const.rvListBean = data.rvList;
            Const.urgeTimeLimit = Long.valueOf(StringUtil.setNulltoIntstr(data.cuiban));//催办时限
            Const.superviseTimeLimit = Long.valueOf(StringUtil.setNulltoIntstr(data.duban));//督办时限
            // Only a task whose status matches INSPECT_RIVER_DOING turns track recording back on
            // and stamps the current time as the background date.
            if (TextUtils.equals(data.taskBean.status, Const.INSPECT_RIVER_DOING)) {
                Const.toBackgroundDate = new Date();//去后台时间
                Const.IsRecordTrack = true;
            } else {
                Const.IsRecordTrack = false;
            }

            Const.inspTrackList.clear();
            Const.inspTrackStateList.clear();
            // Each position adds one entry to both lists, so a point and its suspend flag share
            // the same index.
            for (int i = 0; i < data.taskBean.userPosition.size(); i++) {
                Const.inspTrackList.add(new LatLng(
                        Double.valueOf(StringUtil.setNulltoIntstr(data.taskBean.userPosition.get(i).lttd)),
                        Double.valueOf(StringUtil.setNulltoIntstr(data.taskBean.userPosition.get(i).lgtd))));
                Const.inspTrackStateList.add(StringUtil.setNulltonullstr(data.taskBean.userPosition.get(i).suspend));
            }

            if (data.taskBean.userPosition.size() == 0) {
                //当天第一次巡查
                Const.inspTrackList.clear();
            }

            Const.taskId = StringUtil.setNulltonullstr(data.taskBean.id);
        } else {
            // Without a task, the reach code, task id, totals and background date are reset so no
            // values from an earlier session remain.
            Const.rvReachCode = "";
            Const.taskId = "";
            Const.inspTotalMeters = 0;
            Const.inspTotalSecs = 0;
            Const.toBackgroundDate = null;
        }


    }

    private void saveUserInfoToSp(LoginResult data) {
        String allUsers = (String) SPUtil.get(MyApplication.get(), "Alluser", "");
        // The trimmed account is appended only when it is not yet in the list; an empty list takes
        // it as the whole value, e.g. "a;b" plus a new "c" becomes "a;b;c".
        if (!isHasUser()) {
            if (TextUtils.isEmpty(allUsers)) {
                allUsers = autoTxtAccount.getText().toString().trim();
            } else {
                allUsers = allUsers + ";" + autoTxtAccount.getText().toString().trim();
            }
        }
        SPUtil.putAndApply(MyApplication.get(), "Alluser", allUsers);

        strUsername = autoTxtAccount.getText().toString();
        strPassword = etPassword.getText().toString();

        SPUtil.putAndApply(getApplicationContext(), "USERACCOUNT", strUsername);
        SPUtil.putAndApply(getApplicationContext(), "PASSWORD", strPassword);
        SPUtil.putAndApply(getApplicationContext(), "USERPHONE", StringUtil.setNulltonullstr(data.userBean.telphone));
        SPUtil.putAndApply(getApplicationContext(), "USENAME", StringUtil.setNulltonullstr(data.userBean.loginname));
        SPUtil.putAndApply(getApplicationContext(), "userid", StringUtil.setNulltonullstr(data.userBean.id));
        SPUtil.putAndApply(MyApplication.get(), "username", StringUtil.setNulltonullstr(data.userBean.realname));
        SPUtil.putAndApply(getApplicationContext(), "xzqh", StringUtil.setNulltonullstr(data.userBean.xzqh));
        SPUtil.putAndApply(getApplicationContext(), "xzcj", StringUtil.setNulltonullstr(data.userBean.xzcj));
        SPUtil.putAndApply(MyApplication.get(), "duty", StringUtil.setNulltonullstr(data.userBean.duty));
        SPUtil.putAndApply(MyApplication.get(), "flag", StringUtil.setNulltonullstr(data.userBean.flag));
        SPUtil.putAndApply(MyApplication.get(), "hzflag", StringUtil.setNulltonullstr(data.userBean.hzflag));
        // The task id is stored when a task exists and blanked otherwise, so the preference always
        // reflects the latest login.
        if (data.taskBean != null) {
            SPUtil.putAndApply(getApplicationContext(), "taskid", StringUtil.setNulltonullstr(data.taskBean.id));
        } else {
            Const.rvReachCode = "";
            SPUtil.putAndApply(getApplicationContext(), "taskid", "");
        }
    }

    /**
     * Compares the trimmed account text with each saved name exactly and stops at the first match.
     */
    private boolean isHasUser() {
        boolean flag = false;
        String uname = autoTxtAccount.getText().toString().trim();
        for (int i = 0; i < usernames.length; i++) {
            if (usernames[i].equals(uname)) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * 判断输入是否都有效
     */
    private boolean isStandardsData() {
        // Returns true only when both fields are non-empty; otherwise one toast names the first
        // missing field, account before password.
        if (TextUtils.isEmpty(autoTxtAccount.getText().toString())) {
            showToast("请输入用户名");
        } else if (TextUtils.isEmpty(etPassword.getText().toString())) {
            showToast("请输入密码");
        } else return true;
        return false;
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        // Each time the screen resumes, it is removed from the inherited manager before exit is
        // called on that manager; keep this order.
        manager.removeActivity(this);
        manager.exit();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Drops the pending delayed initAccount if the screen closes within the first second, so
        // it cannot touch views after unbind.
        handler.removeCallbacksAndMessages(null);
        unbinder.unbind();
        super.onDestroy();
    }
}

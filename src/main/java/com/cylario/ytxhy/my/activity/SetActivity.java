/*
 * Settings screen that shows the user's name, masked phone number, avatar, cache size, app
 * version, font size and two preference switches, and handles the action on each row. Profile,
 * version and exit requests go through ExitPresent, whose callbacks getPersonResult,
 * getVersionResult and getResult update the views or navigate. The font size is held as a scale in
 * MyApplication and shown as one of four labels, with getFontSize and setFontSize mapping the same
 * four scales in both directions. onResume re-checks for a newer version on every visit and
 * reloads the avatar once when the stored headRefresh flag is set.
 */
package com.cylario.ytxhy.my.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.android.mylibrary.utils.SPUtil;
import com.bigkoo.pickerview.OptionsPickerView;
import com.cylario.ytxhy.Const;
import com.cylario.ytxhy.MyApplication;
import com.cylario.ytxhy.R;
import com.cylario.ytxhy.base.BasePresentActivity;
import com.cylario.ytxhy.listener.ITipDialogListener;
import com.cylario.ytxhy.login.activity.LoginActivity;
import com.cylario.ytxhy.my.i.IExitView;
import com.cylario.ytxhy.my.presenter.ExitPresent;
import com.cylario.ytxhy.my.vo.ChangePhoneNumResult;
import com.cylario.ytxhy.my.vo.FaceReqBean;
import com.cylario.ytxhy.my.vo.PersionalInfoBean;
import com.cylario.ytxhy.my.vo.UserHeaderBean;
import com.cylario.ytxhy.util.DataCleanManager;
import com.cylario.ytxhy.util.DialogUtil;
import com.cylario.ytxhy.util.DipPixUtil;
import com.cylario.ytxhy.util.StringUtil;
import com.cylario.ytxhy.welcome.UpdateManager;
import com.cylario.ytxhy.welcome.vo.UpdateBean;
import com.cylario.ytxhy.widget.RoundAngleImageView;
import com.cylario.ytxhy.widget.XHeader;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import nucleus.factory.RequiresPresenter;

@RequiresPresenter(ExitPresent.class)
public class SetActivity extends BasePresentActivity<ExitPresent> implements IExitView {
    private static String TAG=SetActivity.class.getName();
    @BindView(R.id.iv_head_img)
    RoundAngleImageView ivHeadImg;
    @BindView(R.id.tv_username)
    TextView tvUsername;
    @BindView(R.id.phone_txt)
    TextView phoneTxt;
    @BindView(R.id.cache_size)
    TextView cacheSize;
    @BindView(R.id.versoin_code)
    TextView versoinCode;
    @BindView(R.id.tv_frontsize)
    TextView tvFrontsize;
    @BindView(R.id.tv_newVerTag)
    TextView tvNewVerTag;
    @BindView(R.id.msgtip_switch)
    Switch msgtipSwitch;
    @BindView(R.id.updata_switch)
    Switch updataSwitch;
    @BindView(R.id.changephone)
    LinearLayout changephone;
    @BindView(R.id.password)
    LinearLayout password;
    @BindView(R.id.clearcache)
    LinearLayout clearcache;
    @BindView(R.id.frontsize)
    LinearLayout frontsize;
    @BindView(R.id.ysxy)
    LinearLayout ysxy;
    @BindView(R.id.yhzn)
    LinearLayout yhzn;
    @BindView(R.id.about)
    LinearLayout about;
    @BindView(R.id.exit)
    LinearLayout exit;
    @BindView(R.id.suggestion)
    LinearLayout suggestion;
    @BindView(R.id.main)
    LinearLayout main;
    @BindView(R.id.xheader)
    XHeader xheader;
    private Unbinder unbinder;
    /**
     * Taken from Const.userBean in initData and sent with the exit request.
     */
    private String phone = "";
    private Context context;
    /**
     * Stays empty until getPersonResult succeeds, so an earlier tap on the avatar passes an empty
     * string.
     */
    private String userUrl="";
    /**
     * Order matters: the picker returns an index into this list, and getFontSize and setFontSize
     * compare against the same labels.
     */
    private List<String> font=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        unbinder = ButterKnife.bind(this);
        context=this;
        initView();
        initData();
    }

    private void initView() {
        xheader.setTitle("设置");
        xheader.setLeftAsBack(R.drawable.nav_icon_back);
    }

    private void initData() {
        // The reply arrives in getPersonResult, which loads the avatar.
        getPresenter().getPersionResult("my","persion");
        font.add("小");
        font.add("中");
        font.add("大");
        font.add("特大");
        getFontSize();
        phone = Const.userBean.telphone;
        tvUsername.setText(StringUtil.setNulltonullstr(Const.userBean.realname));
        phoneTxt.setText(StringUtil.setPhoneInviFormat(StringUtil.setNulltonullstr(phone)));
        versoinCode.setText(getVersion());
        setSwitch();
        // A failure here is only logged; the label keeps its layout text.
        try {
            cacheSize.setText(DataCleanManager.getTotalCacheSize(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getFontSize() {
        // The scale is turned into its string form before matching, so both "1" and "1.0" map to
        // the smallest label; a scale outside the four values leaves the label at its layout
        // default.
        switch(""+MyApplication.getFontScale()){
            case "1":
            case "1.0":
                tvFrontsize.setText("小");
                break;
            case "1.2":
                tvFrontsize.setText("中");
                break;
            case "1.5":
                tvFrontsize.setText("大");
                break;
            case "1.7":
                tvFrontsize.setText("特大");
                break;
        }
    }

    private void setSwitch() {
        // Both preferences default to true when never stored. The listeners are attached only
        // after setChecked, so restoring the saved state does not write it back or call setAlias.
        msgtipSwitch.setChecked((Boolean) SPUtil.get(getApplicationContext(), "MSGTIP", true));
        updataSwitch.setChecked((Boolean) SPUtil.get(getApplicationContext(), "UPDATA", true));

        msgtipSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning the switch on sets the alias to the stored user id; turning it off sets
                // an empty alias.
                if (isChecked) {
                    SPUtil.putAndApply(getApplicationContext(), "MSGTIP", true);
                    String userid = (String) SPUtil.get(MyApplication.get(), "userid", "");
                    MyApplication.get().setAlias(userid);
                } else {
                    SPUtil.putAndApply(getApplicationContext(), "MSGTIP", false);
                    MyApplication.get().setAlias("");
                }
            }
        });
        updataSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SPUtil.putAndApply(getApplicationContext(), "UPDATA", true);
                } else {
                    SPUtil.putAndApply(getApplicationContext(), "UPDATA", false);
                }
            }
        });

    }

    @OnClick({R.id.iv_head_img, R.id.changephone, R.id.password, R.id.clearcache
            , R.id.frontsize, R.id.ysxy, R.id.yhzn, R.id.about, R.id.exit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_head_img:
                // Passes whatever avatar URL is known so far.
                Intent intent = new Intent(context, UserHeaderActivity.class);
                intent.putExtra("userUrl",userUrl);
                startActivity(intent);
                break;
            case R.id.changephone:
                openActivity(ChangePhoneNumberActivity.class, null);
                break;
            case R.id.password:
                openActivity(ChangePasswordActivity.class, null);
                break;
            case R.id.clearcache:
                DataCleanManager.cleanInternalCache(context);
                DataCleanManager.cleanExternalCache(context);
                DataCleanManager.cleanFiles(context);
                showToast(getResources().getString(R.string.tv_toast_clearcache));
                // The label is set to "0.0M" directly instead of measuring the cache again.
                cacheSize.setText("0.0M");
                break;
            case R.id.frontsize:
                OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(final int options1, int option2, int options3, View v) {

                        // options1 is the index into font; the choice is applied after a 1000 ms
                        // delay, and setFontSize then restarts this screen.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setFontSize(font.get(options1));
                            }
                        }, 1000);
                    }
                }).setTitleText("字体大小")
                        .build();
                pvOptions.setPicker(font);
                pvOptions.show();
                break;
            case R.id.about:
                openActivity(VersionActivity.class, null);
                break;
            case R.id.ysxy:
                showToast(getResources().getString(R.string.tv_toast_nofunction));
                break;
            case R.id.yhzn:
                showToast(getResources().getString(R.string.tv_toast_nofunction));
                break;
            case R.id.exit:
                // Logging out is refused with a notice while a river inspection task is in
                // progress or while IsProSpect is set; only otherwise is the exit request sent,
                // and its reply arrives in getResult.
                if (Const.taskStatus.equals(Const.INSPECT_RIVER_DOING)){
                    DialogUtil.showNoticeDialog(
                            context, "",getResources().getString(R.string.tv_toast_exit), null);
                }else if (Const.IsProSpect){
                    DialogUtil.showNoticeDialog(
                            context, "", getResources().getString(R.string.tv_toast_kcexit), null);
                }else {
                    showProgress();
                    getPresenter().getExitResult(phone, TAG);
                }
                break;
        }
    }

    /**
     * Example: choosing "大" stores scale 1.5 in MyApplication, and getFontSize later maps that
     * back to the same label. A label outside the four only changes the text.
     */
    private void setFontSize(String font) {
        tvFrontsize.setText(font);
        switch (font){
            case "小":
                MyApplication.setAppFontSize(1f);
                refreshTextsize(1f);
                break;
            case "中":
                MyApplication.setAppFontSize(1.2f);
                refreshTextsize(1.2f);
                break;
            case "大":
                MyApplication.setAppFontSize(1.5f);
                refreshTextsize(1.5f);
                break;
            case "特大":
                MyApplication.setAppFontSize(1.7f);
                refreshTextsize(1.7f);
                break;
        }
    }
    /**
     * Opens a new SetActivity and finishes this one, so the screen is rebuilt after the scale
     * changes.
     */
    void refreshTextsize(float fontScale){

        openActivity(SetActivity.class, null);
        finish();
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
        // "-1" opens the exit dialog; any other status shows the server message, and only status
        // "1" acts when that dialog is confirmed.
        if (data.status.equals("-1")) {
            DialogUtil.showExitDialog(context);
        } else {
            DialogUtil.showNoticeDialog(context, "结果", data.message, new ITipDialogListener() {
                @Override
                public void confirm(View v) {
                    if (data.status.equals("1")) {
                        Intent i =new Intent();
                        // The upload service is stopped by its action with this app's package set,
                        // and the stored account is cleared before the login screen opens.
                        i.setAction("com.cylario.uploadservice");
                        i.setPackage(MyApplication.get().getPackageName());
                        MyApplication.get().stopService(i);
                        SPUtil.putAndApply(getApplicationContext(), "USERACCOUNT", "");
                        openActivity(LoginActivity.class, null);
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
        DialogUtil.showNoticeDialog(context, "出错了", error, null);
    }

    public String getVersion() {
        String s;
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            String version = info.versionName;
            // Example: versionName "2.3" gives "V2.3"; if the package lookup fails, a fallback
            // string resource is returned instead.
            s = "V" + version;
        } catch (Exception e) {
            e.printStackTrace();
            s = getResources().getString(R.string.tv_toast_noversion);

        }
        return s;
    }

    @Override
    protected void onDestroy() {
        unbinder.unbind();
        super.onDestroy();
    }

    @Override
    public void getVersionResult(UpdateBean data) {
        // An empty version hides the new-version tag; otherwise the version is parsed as an
        // integer and UpdateManager.isUpdate decides whether the tag shows.
        if (TextUtils.isEmpty(data.version)) {
            tvNewVerTag.setVisibility(View.GONE);
        } else {
            Boolean isUpdate = UpdateManager.isUpdate(context, Integer.valueOf(data.version));
            if (isUpdate) {
                tvNewVerTag.setVisibility(View.VISIBLE);
            } else {
                tvNewVerTag.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void getPersonResult(PersionalInfoBean data) {
        if (data.status.equals("-1")) {
            DialogUtil.showExitDialog(this);
        } else  if (data.status.equals("1")) {
            userUrl= StringUtil.setNulltoErrorUrlstr(data.assessBean.headUrl);
            // The image is resized to 60 dp, converted to pixels, on both sides and
            // center-cropped; the placeholder shows while it loads.
            int size= DipPixUtil.dip2px(context,60);
            Picasso.get().load(StringUtil.setNulltoErrorUrlstr(data.assessBean.headUrl)).placeholder(R.drawable.user_real)
                    .resize(size,size).centerCrop().into(ivHeadImg);

        }
    }

    @Override
    public void getUserheaderResut(UserHeaderBean userHeaderBean) {

    }

    @Override
    public void getFaceVertiFlag(FaceReqBean faceReqBean) {

    }

    @Override
    public void onResume() {
        // Runs on every resume, including the first one after onCreate.
        getPresenter().getVersion("Version");
        boolean isRefresh = (boolean) SPUtil.get(getApplicationContext(), "headRefresh", false);
        if (isRefresh) {
            // The flag is cleared before the reload is posted, so each time the flag is set the
            // avatar is fetched once, 100 ms later.
            SPUtil.putAndApply(getApplicationContext(), "headRefresh", false);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getPresenter().getPersionResult("my","persion");
                }
            }, 100);
        }
        super.onResume();
    }
}

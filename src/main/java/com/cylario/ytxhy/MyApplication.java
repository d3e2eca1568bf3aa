/*
 * Application class that exposes itself through a static get() and sets up ActiveAndroid and
 * call-state listening on start. It also wraps the push alias, the chat connection and the
 * app-wide font scale stored with SPUtil.
 */
package com.cylario.ytxhy;

import android.app.Application;
import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.activeandroid.ActiveAndroid;
import com.android.mylibrary.utils.SPUtil;
import com.cylario.ytxhy.util.LogUtil;

import cn.jpush.android.api.JPushInterface;
import io.rong.imkit.RongIM;

public class MyApplication extends Application {
    private static final String FONT_SCALE = "fontScale";
    private static MyApplication instance;

    public static MyApplication get() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Const 与 ApiService 的静态初始化要用到
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ActiveAndroid.initialize(this);
        // 记录通话（Const.phoneStateListener），在主线程加载 Const
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // listen throws SecurityException without phone permission; catching it lets startup
            // continue.
            tm.listen(Const.phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (SecurityException e) {
            LogUtil.printE("MyApplication", "未授予电话权限，不记录通话");
        }
    }

    /**
     * 推送别名，"" 清除
     */
    public void setAlias(String alias) {
        JPushInterface.setAlias(this, 1, alias == null ? "" : alias);
    }

    /**
     * 连接即时通讯/音视频通话服务（只需 token；用户名片由 ApiService.getUserInfoData 刷新）
     */
    public static void connectToken(String token, String realName) {
        RongIM.connect(token);
    }

    public static float getFontScale() {
        // SPUtil picks getFloat because the default 1f is a Float; 1f means unscaled text when
        // nothing has been saved.
        return (float) SPUtil.get(get(), FONT_SCALE, 1f);
    }

    /**
     * 保存字号；之后创建的页面（BasePresentActivity）按此字号显示
     */
    public static void setAppFontSize(float scale) {
        // The Float is stored with putFloat, matching the getFloat used by getFontScale.
        SPUtil.putAndApply(get(), FONT_SCALE, scale);
    }
}

/*
 * Base activity for Nucleus presenter screens. It applies the saved font scale to each screen's
 * configuration, registers the screen with AppManager from onCreate to onDestroy, and keeps the
 * ButterKnife binding for release in onDestroy. It also offers helpers for starting screens,
 * toasts, EventBus registration and runtime permission requests.
 */
package com.cylario.ytxhy.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.cylario.ytxhy.MyApplication;
import com.github.dfqin.grantor.PermissionListener;
import com.github.dfqin.grantor.PermissionsUtil;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import de.greenrobot.event.EventBus;
import nucleus.presenter.Presenter;
import nucleus.view.NucleusActivity;

public class BasePresentActivity<P extends Presenter> extends NucleusActivity<P> {
    protected Context context;
    protected AppManager manager;
    private Unbinder unbinder;

    /**
     * 应用字号（MyApplication.getFontScale）作用于每个页面的配置
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // Must happen in attachBaseContext, before any resources are read; e.g. a saved scale of
        // 1.2 makes sp-sized text 20% larger.
        Configuration config = new Configuration();
        config.fontScale = MyApplication.getFontScale();
        applyOverrideConfiguration(config);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        context = this;
        manager = AppManager.getAppManager();
        manager.addActivity(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        if (unbinder != null) {
            // Unbinding clears the bound view fields before the activity goes away.
            unbinder.unbind();
            unbinder = null;
        }
        manager.removeActivity(this);
        super.onDestroy();
    }

    public Unbinder getUnbinder(Activity activity) {
        // Call after setContentView so the annotated views exist; the stored unbinder is released
        // in onDestroy.
        unbinder = ButterKnife.bind(activity);
        return unbinder;
    }

    public void openActivity(Class<?> cls, Bundle extras) {
        Intent intent = new Intent(this, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    public void registerEventBus(Context c) {
        // The isRegistered check makes repeat calls harmless, since EventBus rejects a second
        // registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(c)) {
            EventBus.getDefault().register(c);
        }
    }

    public void cancelEventBus(Context c) {
        if (EventBus.getDefault().isRegistered(c)) {
            EventBus.getDefault().unregister(c);
        }
    }

    /**
     * 申请权限，结果回调 onAccreditSucceed / onAccreditFailure
     */
    public void permissionDispose(final int requestCode, String... permissions) {
        // Both outcomes are forwarded with the caller's requestCode, so a subclass can tell its
        // requests apart in the two hooks below.
        PermissionsUtil.requestPermission(this, new PermissionListener() {
            @Override
            public void permissionGranted(@NonNull String[] permission) {
                onAccreditSucceed(requestCode);
            }

            @Override
            public void permissionDenied(@NonNull String[] permission) {
                onAccreditFailure(requestCode);
            }
        }, permissions);
    }

    /**
     * Empty by default; subclasses override it to react to a granted request.
     */
    public void onAccreditSucceed(int requestCode) {
    }

    public void onAccreditFailure(int requestCode) {
    }
}

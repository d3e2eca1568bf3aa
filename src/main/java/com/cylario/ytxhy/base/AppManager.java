/*
 * Single shared instance holding activities in a plain ArrayList, with no locking.
 */
package com.cylario.ytxhy.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开中的页面栈：BasePresentActivity 创建时加入、销毁时移除；exit() 关闭栈中所有页面
 */
public class AppManager {
    private static final AppManager instance = new AppManager();
    private final List<Activity> activities = new ArrayList<>();

    public static AppManager getAppManager() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void exit() {
        // Iterates over a copy so that a removeActivity triggered while finishing cannot modify
        // the list being looped over.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}

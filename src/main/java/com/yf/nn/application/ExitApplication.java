package com.yf.nn.application;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

/**
 * 收集打开的 Activity，退出应用时全部关闭
 */
public class ExitApplication {
    private static ExitApplication instance;
    private final List<WeakReference<Activity>> activityList = new LinkedList<>();

    public static synchronized ExitApplication getInstance() {
        if (instance == null) {
            instance = new ExitApplication();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityList.add(new WeakReference<>(activity));
    }

    public void exit() {
        for (WeakReference<Activity> ref : activityList) {
            Activity activity = ref.get();
            if (activity != null) {
                activity.finish();
            }
        }
        activityList.clear();
    }
}

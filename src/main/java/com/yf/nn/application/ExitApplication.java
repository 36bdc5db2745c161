package com.yf.nn.application;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * 收集打开的 Activity，退出应用时全部关闭
 */
public class ExitApplication {
    private static ExitApplication instance;
    private final List<Activity> activityList = new LinkedList<>();

    public static synchronized ExitApplication getInstance() {
        if (instance == null) {
            instance = new ExitApplication();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public void exit() {
        for (Activity activity : activityList) {
            activity.finish();
        }
        activityList.clear();
    }
}

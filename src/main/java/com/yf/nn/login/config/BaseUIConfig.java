/*
 * Base for styling the one-tap auth page. It keeps the activity, its application context and the
 * auth helper for subclasses. The static init always returns FullPortConfig, and subclasses
 * implement configAuthPage, where initSwitchView supplies a ready-made switch label.
 */
package com.yf.nn.login.config;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

/**
 * 一键登录授权页样式
 */
public abstract class BaseUIConfig {
    public Activity mActivity;
    public Context mContext;
    public PhoneNumberAuthHelper mAuthHelper;

    public BaseUIConfig(Activity activity, PhoneNumberAuthHelper authHelper) {
        mActivity = activity;
        mContext = activity.getApplicationContext();
        mAuthHelper = authHelper;
    }

    /**
     * Whatever activity is passed, the variant returned is always FullPortConfig.
     */
    public static BaseUIConfig init(Activity activity, PhoneNumberAuthHelper authHelper) {
        return new FullPortConfig(activity, authHelper);
    }

    /**
     * “切换到其他方式”按钮
     */
    protected View initSwitchView(int marginTop) {
        TextView switchTV = new TextView(mActivity);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // marginTop is given in dp and converted to pixels, e.g. 100 dp at density 3.0 gives a 300
        // px top margin.
        params.setMargins(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginTop,
                mActivity.getResources().getDisplayMetrics()), 0, 0);
        switchTV.setText("切换到其他方式");
        switchTV.setTextColor(Color.parseColor("#333333"));
        switchTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        switchTV.setGravity(Gravity.CENTER);
        switchTV.setLayoutParams(params);
        // Returned unattached; the caller decides where it goes.
        return switchTV;
    }

    public abstract void configAuthPage();
}

/*
 * Configures the phone-number authorization page shown by PhoneNumberAuthHelper in a full-screen
 * portrait style. configAuthPage registers one click listener that reacts to the helper's UI event
 * codes, clears the custom views registered before, and adds a custom view that leads to the SMS
 * verification-code login screen. It then applies the page look through an AuthUIConfig. It relies
 * on mActivity, mContext and mAuthHelper from BaseUIConfig, and on that base class's
 * initSwitchView to build the custom view.
 */
package com.yf.nn.login.config;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.mobile.auth.gatewayauth.AuthRegisterViewConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.AuthUIControlClickListener;
import com.mobile.auth.gatewayauth.CustomInterface;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.yf.nn.R;
import com.yf.nn.login.LoginByVericationCodeActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description 授权页全屏竖屏样式
 */
public class FullPortConfig extends BaseUIConfig {
    private final String TAG = "全屏竖屏样式";

    public FullPortConfig(Activity activity, PhoneNumberAuthHelper authHelper) {
        super(activity, authHelper);
    }

    @Override
    public void configAuthPage() {
        
        mAuthHelper.setUIClickListener(new AuthUIControlClickListener() {
            @Override
            public void onClick(String code, Context context, String jsonObj) {
                // jsonObject stays null when jsonObj is empty; when parsing fails it becomes an
                // empty object, so optBoolean then yields false and optString yields an empty
                // string.
                JSONObject jsonObject = null;
                try {
                    // 注意业务逻辑判空处理
                    if (!TextUtils.isEmpty(jsonObj)) {
                        jsonObject = new JSONObject(jsonObj);
                    }
                } catch (JSONException e) {
                    jsonObject = new JSONObject();
                }
                switch (code) {
                    // Quits the helper's authorization page and also finishes the host activity,
                    // so both close together.
                    case "700000":
                        Log.e(TAG,"点击了授权页默认返回按钮");
                        mAuthHelper.quitLoginPage();
                        mActivity.finish();
                        break;
                    case "700001":
                        Log.e(TAG,"点击了授权页默认切换其他登录方式");
                        break;
                    // Shows the custom toast only when the agreement box reports unchecked;
                    // because the SDK's own login-button toast is hidden in the config below, this
                    // branch supplies the prompt instead.
                    case "700002":
                        if (!jsonObject.optBoolean("isChecked")){
                            Toast.makeText(mContext, R.string.custom_toast, Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case "700003":
                        // Only logs the new checkbox state; nothing else reacts to it here.
                        Log.e(TAG,"checkbox状态变为" + jsonObject.optBoolean("isChecked"));
                        break;
                    case "700004":
                        Log.e(TAG,"点击协议，name: " + jsonObject.optString("name") + ", url: " + jsonObject.optString("url"));
                        break;
                }
            }
        });

        // CallBack调用 需要先移除之前的自定义view
        mAuthHelper.removeAuthRegisterXmlConfig();
        mAuthHelper.removeAuthRegisterViewConfig();
       // Value handed to initSwitchView from the base class when building the custom switch entry.
       int switchAccOffsetY =  350;
        // 切换到短信登录
        mAuthHelper.addAuthRegistViewConfig("switch_msg", new AuthRegisterViewConfig.Builder()
                .setView(initSwitchView(switchAccOffsetY))
                .setRootViewId(0)
                .setCustomInterface(new CustomInterface() {
                    @Override
                    public void onClick(Context context) {
                        Toast.makeText(mContext, "切换到短信登录方式", Toast.LENGTH_SHORT).show();
                       Intent intent = new Intent(mActivity, LoginByVericationCodeActivity.class);
                        // The verification-code screen is started for result with request code
                        // 1002, so its outcome reaches mActivity's onActivityResult; the
                        // authorization page is quit only after the launch is issued.
                        mActivity.startActivityForResult(intent,1002);
                        mAuthHelper.quitLoginPage();
                    }
                }).build());

        int screenOrientation;
        // Android 8.0 (API 26) 跟随下层 Activity 的方向，其他版本使用传感器竖屏
        if (Build.VERSION.SDK_INT == 26) {
            screenOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
        } else {
            screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        }
        // The built-in switch entry is hidden because the custom switch_msg view above takes its
        // place, and the login-button toast is hidden so the 700002 branch shows its own. Images
        // and background are given as resource names for the SDK to look up.
        mAuthHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                .setAppPrivacyOne("《示例隐私协议》", "http://app.example/xy/xieyi")
               .setAppPrivacyColor(0xFF888888, Color.parseColor("#002E00"))
                .setSwitchAccHidden(true)
                .setLogBtnToastHidden(true)
                .setStatusBarColor(Color.TRANSPARENT)
                .setStatusBarUIFlag(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
                //设置状态栏浅色
                .setLightColor(true)
                .setWebNavTextSizeDp(20)
                .setAuthPageActIn("in_activity", "out_activity")
                .setAuthPageActOut("in_activity", "out_activity")
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")
                .setPageBackgroundPath("page_background_color")
                .setLogoImgPath("mytel_app_launcher")
                .setLogBtnBackgroundPath("login_btn_bg")
                .setScreenOrientation(screenOrientation)
                .create());
    }

}

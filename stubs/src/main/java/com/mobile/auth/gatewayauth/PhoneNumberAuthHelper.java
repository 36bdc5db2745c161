// Stand-in for the Aliyun one-key phone sign-in SDK: no carrier is reachable here (not the real library).
package com.mobile.auth.gatewayauth;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;

/**
 * getLoginToken shows a plain full-screen page with the one-key button and the registered views
 * and reports 600001 (page started). The one-key button reports UI code 700002 and then a failed
 * token (600011): this device has no carrier network. Back reports UI code 700000.
 */
public class PhoneNumberAuthHelper {
    private static PhoneNumberAuthHelper instance;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final LinkedHashMap<String, AuthRegisterViewConfig> views = new LinkedHashMap<>();
    private TokenResultListener listener;
    private AuthUIControlClickListener uiListener;
    private Dialog page;

    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) instance = new PhoneNumberAuthHelper();
        instance.listener = listener;
        return instance;
    }

    /**
     * The SDK key is dropped and the UI config is ignored here, unlike the real SDK, which needs
     * the key before it can fetch a token and applies the config to its auth page.
     */
    public void setAuthSDKInfo(String info) { }
    public void setAuthUIConfig(AuthUIConfig config) { }
    public void setUIClickListener(AuthUIControlClickListener listener) { uiListener = listener; }
    public void addAuthRegistViewConfig(String id, AuthRegisterViewConfig config) { views.put(id, config); }
    public void removeAuthRegisterViewConfig() { views.clear(); }
    public void removeAuthRegisterXmlConfig() { }

    public void quitLoginPage() {
        if (page != null) page.dismiss();
        page = null;
    }

    /**
     * timeoutMillis is not used: the page opens at once and no timeout result is ever reported,
     * unlike the real SDK, where this value limits how long the token request may take.
     */
    public void getLoginToken(final Context context, int timeoutMillis) {
        quitLoginPage();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        TextView oneKey = new TextView(context);
        oneKey.setText("本机号码一键登录");
        oneKey.setGravity(Gravity.CENTER);
        oneKey.setPadding(0, 40, 0, 40);
        oneKey.setOnClickListener(v -> {
            uiClick("700002", context, "{\"isChecked\":true}");
            report(false, json(ResultCode.CODE_GET_TOKEN_FAIL, "no carrier network on this device"));
        });
        root.addView(oneKey);
        for (final AuthRegisterViewConfig c : views.values()) {
            if (c.view.getParent() != null) ((ViewGroup) c.view.getParent()).removeView(c.view);
            if (c.customInterface != null) c.view.setOnClickListener(v -> c.customInterface.onClick(context));
            root.addView(c.view);
        }
        page = new Dialog(context, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        page.setContentView(root);
        page.setOnCancelListener(d -> uiClick("700000", context, ""));
        page.show();
        report(true, json(ResultCode.CODE_START_AUTHPAGE_SUCCESS, "auth page started"));
    }

    private static String json(String code, String msg) {
        try {
            return new JSONObject().put("code", code).put("msg", msg).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void uiClick(String code, Context context, String json) {
        if (uiListener != null) uiListener.onClick(code, context, json);
    }

    private void report(final boolean success, final String json) {
        MAIN.post(() -> {
            TokenResultListener l = listener;
            if (l == null) return;
            if (success) l.onTokenSuccess(json); else l.onTokenFailed(json);
        });
    }
}

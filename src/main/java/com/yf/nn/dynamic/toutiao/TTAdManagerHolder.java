/*
 * Initialises the TTAdSdk library with the application context and app settings on the first get
 * call, then returns the SDK's ad manager on every call.
 */
package com.yf.nn.dynamic.toutiao;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.yf.nn.application.BaseApplication;

/**
 * 穿山甲广告 SDK：首次使用时初始化，之后返回广告管理器
 */
public class TTAdManagerHolder {
    /**
     * Set once init has been called; later calls go straight to getAdManager.
     */
    private static boolean sInit;

    public static TTAdManager get() {
        if (!sInit) {
            TTAdSdk.init(BaseApplication.getInstance(), new TTAdConfig.Builder()
                    .appId("YOUR_CSJ_APP_ID")
                    .appName("nn")
                    .build());
            sInit = true;
        }
        return TTAdSdk.getAdManager();
    }
}

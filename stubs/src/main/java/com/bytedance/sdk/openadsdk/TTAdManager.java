// Stand-in for the Pangle (ByteDance) ad SDK: no ads are served (not the real library).
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Every load answers "no ad" (code 20001) through the listener, on the main thread. */
public class TTAdManager {
    private static final int NO_AD = 20001;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative() {
            public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener l) { noAd(l); }
            public void loadExpressDrawFeedAd(AdSlot slot, NativeExpressAdListener l) { noAd(l); }
            public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener l) { noAd(l); }
            public void loadFeedAd(AdSlot slot, final FeedAdListener l) {
                MAIN.post(new Runnable() { public void run() { l.onError(NO_AD, "no ad"); } });
            }
        };
    }

    private static void noAd(final TTAdNative.NativeExpressAdListener l) {
        MAIN.post(new Runnable() { public void run() { l.onError(NO_AD, "no ad"); } });
    }

    public void requestPermissionIfNecessary(Context context) {
    }
}

// Stand-in for the Tencent GDT ad SDK: no ads are served (not the real library).
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;

import java.util.List;

/** loadAD always answers onNoAD (code 5004, "no ad") on the main thread. */
public class NativeExpressAD {
    private final NativeExpressADListener listener;

    public NativeExpressAD(Context context, ADSize size, String posId, NativeExpressADListener listener) {
        this.listener = listener;
    }

    /**
     * These four video settings are dropped, and the constructor ignores the size and posId,
     * unlike the real SDK, which applies them to the ads it loads.
     */
    public void setMinVideoDuration(int seconds) { }
    public void setMaxVideoDuration(int seconds) { }
    public void setVideoPlayPolicy(int policy) { }
    public void setVideoOption(VideoOption option) { }

    public void loadAD(int count) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() { listener.onNoAD(new AdError(5004, "no ad")); }
        });
    }

    public interface NativeExpressADListener {
        void onNoAD(AdError error);
        void onADLoaded(List<NativeExpressADView> adList);
        void onRenderFail(NativeExpressADView view);
        void onRenderSuccess(NativeExpressADView view);
        void onADExposure(NativeExpressADView view);
        void onADClicked(NativeExpressADView view);
        void onADClosed(NativeExpressADView view);
        void onADLeftApplication(NativeExpressADView view);
        void onADOpenOverlay(NativeExpressADView view);
        void onADCloseOverlay(NativeExpressADView view);
    }
}

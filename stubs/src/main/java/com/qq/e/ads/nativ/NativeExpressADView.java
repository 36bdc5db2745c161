// Stand-in for the Tencent GDT ad SDK: no ads are served (not the real library).
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

import com.qq.e.comm.pi.AdData;

public class NativeExpressADView extends FrameLayout {
    private final AdData data = new AdData();

    public NativeExpressADView(Context context) { super(context); }

    public AdData getBoundData() { return data; }
    public void setMediaListener(NativeExpressMediaListener listener) { }
    public void render() { }
    public void destroy() { }
}

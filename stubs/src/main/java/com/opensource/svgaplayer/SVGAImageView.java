// Stand-in for the SVGA player: parsing always fails, nothing is drawn (not the real library).
package com.opensource.svgaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** startAnimation() draws nothing and reports onFinished() to the callback on the next frame. */
public class SVGAImageView extends ImageView {
    private SVGACallback callback;

    public SVGAImageView(Context context) { super(context); }
    public SVGAImageView(Context context, AttributeSet attrs) { super(context, attrs); }
    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }

    public void setVideoItem(SVGAVideoEntity videoItem) { }
    public void setLoops(int loops) { }
    public void setCallback(SVGACallback callback) { this.callback = callback; }

    public void startAnimation() {
        post(new Runnable() {
            public void run() { if (callback != null) callback.onFinished(); }
        });
    }
}

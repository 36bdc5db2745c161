// Stand-in for the SVGA player: parsing always fails, nothing is drawn (not the real library).
package com.opensource.svgaplayer;

public interface SVGACallback {
    void onPause();
    void onFinished();
    void onRepeat();
    void onStep(int frame, double percentage);
}

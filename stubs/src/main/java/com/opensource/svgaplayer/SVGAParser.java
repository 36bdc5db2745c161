// Stand-in for the SVGA player: parsing always fails, nothing is drawn (not the real library).
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;

/** There is no SVGA decoder here: every decode reports onError() on the main thread. */
public class SVGAParser {
    public SVGAParser(Context context) { }

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);
        void onError();
    }

    public void decodeFromURL(URL url, ParseCompletion callback) { fail(callback); }

    public void decodeFromAssets(String name, ParseCompletion callback) { fail(callback); }

    private static void fail(final ParseCompletion callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() { public void run() { callback.onError(); } });
    }
}

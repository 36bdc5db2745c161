/*
 * Plays SVGA animations one after another in a single SVGAImageView. startAnimator queues each
 * request, and playNext takes the head, resizes the view if a layout was given, and decodes from a
 * URL or from assets. The view's finished callback and any decode error both call playNext again,
 * and an empty queue hides the views. initAnimator has to be called first so that onFinished
 * reaches this class.
 */
package com.yf.nn.my.gift;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedList;

/** 礼物动画: 依次播放 svga(网址或 assets 中的名字), 播完或解析失败后播下一个, 全部播完后隐藏 */
public class SvgaUtils implements SVGACallback {
    private final SVGAImageView svgaImageView;
    private final TextView numView;
    private final SVGAParser parser;
    /**
     * Each entry is {name, loop flag, layout params or null}, read back by index in playNext.
     */
    private final LinkedList<Object[]> queue = new LinkedList<>();
    /**
     * True from the moment an item is taken until the queue runs dry, so a second item cannot
     * start while one is playing.
     */
    private boolean playing;

    public SvgaUtils(Context context, SVGAImageView svgaImageView) {
        this(context, svgaImageView, null);
    }

    public SvgaUtils(Context context, SVGAImageView svgaImageView, TextView numView) {
        this.svgaImageView = svgaImageView;
        this.numView = numView;
        this.parser = new SVGAParser(context);
    }

    public void initAnimator() {
        svgaImageView.setCallback(this);
    }

    public void startAnimator(String name, boolean loop, LinearLayout.LayoutParams lp) {
        queue.add(new Object[]{name, loop, lp});
        // When idle the new item starts at once; otherwise it waits until onFinished or onError
        // pulls it.
        if (!playing) {
            playNext();
        }
    }

    private void playNext() {
        final Object[] next = queue.poll();
        // An empty queue ends playback and hides the animation view and, if one was given, the
        // count view.
        if (next == null) {
            playing = false;
            svgaImageView.setVisibility(View.GONE);
            if (numView != null) {
                numView.setVisibility(View.GONE);
            }
            return;
        }
        playing = true;
        ViewGroup.LayoutParams params = svgaImageView.getLayoutParams();
        if (next[2] != null && params != null) {
            // Only width and height are copied, so the view keeps its other layout settings.
            params.width = ((LinearLayout.LayoutParams) next[2]).width;
            params.height = ((LinearLayout.LayoutParams) next[2]).height;
            svgaImageView.setLayoutParams(params);
        }
        SVGAParser.ParseCompletion completion = new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                svgaImageView.setVisibility(View.VISIBLE);
                svgaImageView.setVideoItem(videoItem);
                // true maps to 0 loops, which the SVGA player treats as endless, and false to a
                // single play.
                svgaImageView.setLoops((Boolean) next[1] ? 0 : 1);
                svgaImageView.startAnimation();
            }

            @Override
            public void onError() {
                playNext();
            }
        };
        String name = String.valueOf(next[0]);
        try {
            // Names starting with http are fetched from the network; anything else is an assets
            // file, with .svga appended if missing, e.g. "rose" becomes "rose.svga".
            if (name.startsWith("http")) {
                parser.decodeFromURL(new URL(name), completion);
            } else {
                parser.decodeFromAssets(name.endsWith(".svga") ? name : name + ".svga", completion);
            }
        } catch (MalformedURLException e) {
            // A malformed URL is handled like a decode error, so the queue moves on to the next
            // item.
            completion.onError();
        }
    }

    @Override
    public void onFinished() {
        // Each finished animation moves the queue on.
        playNext();
    }

    /**
     * The remaining callbacks play no part in queueing and do nothing.
     */
    @Override
    public void onPause() {
    }

    @Override
    public void onRepeat() {
    }

    @Override
    public void onStep(int frame, double percentage) {
    }
}

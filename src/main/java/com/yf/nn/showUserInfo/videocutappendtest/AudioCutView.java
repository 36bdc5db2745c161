/*
 * Draws a music trimming bar from four values set by callers: the song length, the cut start, the
 * share of the song the video covers, and the playback position. Each setter stores its value and
 * calls invalidate, so the setters can run in any order and onDraw repaints from the latest
 * values.
 */
package com.yf.nn.showUserInfo.videocutappendtest;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 音乐截取示意条：整首歌为灰条，视频长度的截取区间为粉色，区间内已播放的部分加深
 */
public class AudioCutView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Starts at 1, and setMaxProgress only stores positive values, so the divisions in onDraw
     * never divide by zero.
     */
    private float maxProgress = 1;
    private float initialProgress;
    private float currentProgress;
    /**
     * A fraction of the full width, capped at 1 by setVideoProgressWidth.
     */
    private float videoProgressWidth = 1;

    public AudioCutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 视频时长占整首歌的比例
     */
    public void setVideoProgressWidth(float width) {
        videoProgressWidth = Math.min(1, width);
        invalidate();
    }

    public void setMaxProgress(float max) {
        maxProgress = max > 0 ? max : 1;
        invalidate();
    }

    /**
     * 截取的开始位置（毫秒）
     */
    public void setInitialProgress(float progress) {
        initialProgress = progress;
        invalidate();
    }

    /**
     * 当前播放位置（毫秒）
     */
    public void setCurrentProgress(float progress) {
        currentProgress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        float start = Math.min(1, initialProgress / maxProgress) * w;
        float end = Math.min(w, start + videoProgressWidth * w);
        // Example: width 300, max 60000, start 15000, fraction 0.5 and current 30000 give start
        // 75, end min(300, 225) = 225 and now 150. Now is clamped into [start, end], so the played
        // layer never leaves the selected span.
        float now = Math.max(start, Math.min(end, currentProgress / maxProgress * w));
        paint.setColor(Color.parseColor("#DDDDDD"));
        // The layers are drawn as track, then span, then played part, so each later rectangle
        // paints over the earlier ones. The track fills only the middle third of the height.
        canvas.drawRect(0, h / 3, w, h * 2 / 3, paint);
        paint.setColor(Color.parseColor("#FFB3D9"));
        canvas.drawRect(start, 0, end, h, paint);
        paint.setColor(Color.parseColor("#FF5FB0"));
        canvas.drawRect(start, 0, now, h, paint);
    }
}

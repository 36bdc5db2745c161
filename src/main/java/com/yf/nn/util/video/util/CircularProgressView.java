/*
 * Draws a ring-shaped progress indicator: setProgress clamps the value and requests a redraw, and
 * onDraw paints a full light grey ring with a coloured arc over it.
 */
package com.yf.nn.util.video.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** 环形进度条，进度 0-100 */
public class CircularProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int progress;

    public CircularProgressView(Context context) {
        this(context, null);
    }

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // The stroke is 6 dp converted to pixels, e.g. density 3 gives 18 px.
        paint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        // Clamped to 0..100, e.g. 150 becomes 100 and -5 becomes 0, so the arc never sweeps past a
        // full circle.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = paint.getStrokeWidth() / 2;
        // The oval is inset by half the stroke on each side because a stroke is centred on its
        // path and would otherwise be clipped at the view edges.
        rect.set(w, w, getWidth() - w, getHeight() - w);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(rect, 0, 360, false, paint);
        paint.setColor(Color.parseColor("#5fe6ff"));
        // Starts at -90 degrees, the top, and sweeps clockwise; progress 25 gives 360 * 25 / 100 =
        // 90 degrees.
        canvas.drawArc(rect, -90, 360f * progress / 100, false, paint);
    }
}

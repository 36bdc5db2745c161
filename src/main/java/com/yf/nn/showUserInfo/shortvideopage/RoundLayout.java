/*
 * RelativeLayout that clips its children, but not its own background, to a rounded rectangle with
 * an 8dp corner radius.
 */
package com.yf.nn.showUserInfo.shortvideopage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** 圆角容器: 子视图按圆角裁剪 */
public class RoundLayout extends RelativeLayout {
    private final float radius;
    private final Path path = new Path();

    public RoundLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 8dp converted to pixels once, e.g. 16px at density 2.0.
        radius = 8 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The path is rebuilt on each draw so size changes are picked up; save and restore keep
        // the clip from affecting later drawing.
        path.reset();
        path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(path);
        super.dispatchDraw(canvas);
        canvas.restore();
    }
}

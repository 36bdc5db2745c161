// Replacement for SmartRefreshLayout 1.x: dragging down with the content at its top pulls the content down and reports the pull and its release (not the real library).
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;
import com.scwang.smartrefresh.layout.util.DensityUtil;

public class SmartRefreshLayout extends FrameLayout {
    private final int touchSlop, headerHeight = DensityUtil.dp2px(100), extendHeight = headerHeight * 3 / 2;
    private SimpleMultiPurposeListener listener;
    private float downY;
    private boolean dragging;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnMultiPurposeListener(SimpleMultiPurposeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return startDrag(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!startDrag(e)) return true;
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE) {
            int offset = (int) Math.min(Math.max(0, (e.getY() - downY) / 2), headerHeight + extendHeight);
            moveTo(offset);
            // The header argument is always null because no header view exists here, unlike the
            // real layout, which passes its RefreshHeader to this callback.
            if (listener != null) listener.onHeaderPulling(null, offset / (float) headerHeight, offset, headerHeight, extendHeight);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            dragging = false;
            // A release always springs back to 0 in 300 ms and there is no refreshing state,
            // unlike the real layout, which can hold the header open and start a refresh after a
            // long enough pull.
            ValueAnimator back = ValueAnimator.ofInt((int) getChildAt(0).getTranslationY(), 0).setDuration(300);
            back.addUpdateListener(a -> {
                int offset = (Integer) a.getAnimatedValue();
                moveTo(offset);
                if (listener != null) listener.onHeaderReleasing(null, offset / (float) headerHeight, offset, headerHeight, extendHeight);
            });
            back.start();
        }
        return true;
    }

    private boolean startDrag(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = e.getY();
            dragging = false;
        } else if (!dragging && e.getActionMasked() == MotionEvent.ACTION_MOVE && getChildCount() > 0
                && e.getY() - downY > touchSlop && !canScrollUp(this, e.getX(), e.getY())) {
            dragging = true;
            downY = e.getY();
        }
        return dragging;
    }

    private void moveTo(int offset) {
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).setTranslationY(offset);
    }

    // True when something under the touch can still scroll up, or a child (such as a collapsed app bar) sits above its parent's top.
    private static boolean canScrollUp(View v, float x, float y) {
        if (v.canScrollVertically(-1)) return true;
        if (!(v instanceof ViewGroup)) return false;
        ViewGroup g = (ViewGroup) v;
        for (int i = 0; i < g.getChildCount(); i++) {
            View c = g.getChildAt(i);
            if (c.getVisibility() != VISIBLE) continue;
            if (c.getTop() < 0) return true;
            float cx = x + g.getScrollX() - c.getLeft(), cy = y + g.getScrollY() - c.getTop();
            if (cx >= 0 && cy >= 0 && cx < c.getWidth() && cy < c.getHeight() && canScrollUp(c, cx, cy)) return true;
        }
        return false;
    }
}

/*
 * A scrolling list (an `XListView`) that also acts as a nested-scrolling child. Every
 * `NestedScrollingChild` method is forwarded to a `NestedScrollingChildHelper`, which holds the
 * nested-scroll state and talks to whichever parent accepts the scroll. The list therefore behaves
 * correctly inside a nested-scrolling parent.
 */
package com.yf.nn.showUserInfo;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingChildHelper;
import android.util.AttributeSet;

import com.yf.nn.dynamic.xlistview.XListView;

public class NestedListViewDy extends XListView implements NestedScrollingChild {

    /**
     * Owns all nested-scroll state; each interface method below only forwards to it.
     */
    private final NestedScrollingChildHelper mScrollingChildHelper;

    /**
     * The only constructor takes an `AttributeSet`, which is the form layout inflation uses.
     */
    public NestedListViewDy(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The helper must be assigned before `setNestedScrollingEnabled` is called, because the
        // override below forwards to it.
        mScrollingChildHelper=new NestedScrollingChildHelper(this);
        // Nested scrolling is switched on automatically only on API 21 and above; on older
        // versions it stays at the helper's default unless a caller enables it.
        if (Build.VERSION.SDK_INT>=21){
            setNestedScrollingEnabled(true);
        }
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        mScrollingChildHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return mScrollingChildHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return mScrollingChildHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        mScrollingChildHelper.stopNestedScroll();
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return mScrollingChildHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return mScrollingChildHelper.dispatchNestedScroll(dxConsumed,dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        // The helper fills `consumed` with the distance the parent took, so the list scrolls only
        // by what is left over.
        return mScrollingChildHelper.dispatchNestedPreScroll( dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX,float velocityY, boolean consunmed) {
        return mScrollingChildHelper.dispatchNestedFling(velocityX, velocityY, consunmed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return mScrollingChildHelper.dispatchNestedPreFling(velocityX, velocityY);
    }
}

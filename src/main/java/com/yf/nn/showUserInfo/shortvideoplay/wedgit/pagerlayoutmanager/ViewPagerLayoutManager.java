/*
 * Turns a linear RecyclerView layout into page-by-page scrolling by attaching a PagerSnapHelper
 * when first attached to a given RecyclerView, and reports page events to an OnViewPagerListener.
 * Each scroll step records its signed distance in mDrift. When a child view detaches, the last
 * recorded sign decides whether the release counts as moving to the next page. When scrolling
 * settles to idle, the snapped view's position is reported as the selected page, flagged as bottom
 * when it is the last item. The first child attach after a listener is set posts a single
 * onInitComplete.
 */
package com.yf.nn.showUserInfo.shortvideoplay.wedgit.pagerlayoutmanager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 像 ViewPager 一样一次滑动一整页的 LinearLayoutManager
 */
public class ViewPagerLayoutManager extends LinearLayoutManager implements RecyclerView.OnChildAttachStateChangeListener {
    private final PagerSnapHelper mPagerSnapHelper = new PagerSnapHelper();
    private OnViewPagerListener mOnViewPagerListener;
    private RecyclerView mRecyclerView;
    private boolean mInitDone;
    /**
     * Last delta passed to either scroll method; positive means toward later items. Only its sign
     * is read, on child detach.
     */
    private int mDrift;

    public ViewPagerLayoutManager(Context context, int orientation) {
        super(context, orientation, false);
    }

    public void setOnViewPagerListener(OnViewPagerListener listener) {
        mOnViewPagerListener = listener;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // Re-attaching to the same RecyclerView would otherwise register this as a child-attach
        // listener again and report every event twice.
        if (mRecyclerView != view) {
            mRecyclerView = view;
            mPagerSnapHelper.attachToRecyclerView(view);
            view.addOnChildAttachStateChangeListener(this);
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        mDrift = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        mDrift = dx;
        return super.scrollHorizontallyBy(dx, recycler, state);
    }

    @Override
    public void onScrollStateChanged(int state) {
        // Only the idle state is reported, so one settled page is selected per gesture rather than
        // each intermediate scroll step.
        if (state == RecyclerView.SCROLL_STATE_IDLE && mOnViewPagerListener != null) {
            int position = findSnapPosition();
            if (position >= 0) {
                // Example: with 5 items, settling on position 4 reports isBottom as true.
                mOnViewPagerListener.onPageSelected(position, position == getItemCount() - 1);
            }
        }
    }

    /**
     * 当前停靠的页面位置，没有时为 -1
     */
    public int findSnapPosition() {
        View view = mPagerSnapHelper.findSnapView(this);
        // findSnapView gives null when there are no children, such as with an empty adapter, which
        // becomes -1.
        return view == null ? -1 : getPosition(view);
    }

    @Override
    public void onChildViewAttachedToWindow(View view) {
        // mInitDone is set before posting, so only the first attach triggers onInitComplete;
        // attaches before a listener is set are not counted.
        if (!mInitDone && mOnViewPagerListener != null) {
            mInitDone = true;
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    mOnViewPagerListener.onInitComplete();
                }
            });
        }
    }

    @Override
    public void onChildViewDetachedFromWindow(View view) {
        if (mOnViewPagerListener != null) {
            // A non-negative last drift, including no scroll yet, reports isNext as true;
            // getPosition gives the adapter position of the page leaving.
            mOnViewPagerListener.onPageRelease(mDrift >= 0, getPosition(view));
        }
    }
}

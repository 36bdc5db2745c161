/*
 * Turns vertical finger movement into header height at the top of the list, or footer bottom
 * margin at the bottom, and starts a refresh or a load on release once past a threshold.
 * startRefresh and startLoadMore then call the IXListViewListener. mPullRefreshing and
 * mPullLoading block new pulls until the caller reports completion through stopRefresh or
 * stopLoadMore.
 */
package com.yf.nn.dynamic.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 支持下拉刷新和上拉（或点击）加载更多的 ListView
 */
public class XListView extends ListView {
    /**
     * Drag damping: a 90 px finger move changes the header height or footer margin by 50 px.
     */
    private static final float OFFSET_RADIO = 1.8f;

    /**
     * -1 means no touch is being tracked; any action other than down or move resets it.
     */
    private float mLastY = -1;
    private IXListViewListener mListViewListener;
    public XListViewHeader mHeaderView;
    public XListViewFooter mFooterView;
    private int mHeaderViewHeight;
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing = false;
    private boolean mEnablePullLoad;
    private boolean mPullLoading;
    private boolean mIsFooterReady = false;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHeaderView = new XListViewHeader(context);
        mFooterView = new XListViewFooter(context);
        // Refresh trigger height is 60 dp in pixels, for example 180 px at density 3.0.
        mHeaderViewHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        // The header is added before any adapter and cannot be selected, so it is list position 0,
        // which the pull check tests with getFirstVisiblePosition().
        addHeaderView(mHeaderView, null, false);
        mFooterView.hide();
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer is added only once, on the first setAdapter call.
        if (!mIsFooterReady) {
            mIsFooterReady = true;
            addFooterView(mFooterView, null, false);
        }
        super.setAdapter(adapter);
    }

    /**
     * Callers refill their list on a worker thread and notify afterwards; a layout in between is skipped.
     */
    @Override
    protected void layoutChildren() {
        try {
            super.layoutChildren();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        if (!enable) mHeaderView.setVisiableHeight(0);
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (enable) {
            mPullLoading = false;
            mFooterView.show();
            mFooterView.setState(XListViewFooter.STATE_NORMAL);
        } else {
            mFooterView.hide();
        }
    }

    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            mHeaderView.setState(XListViewHeader.STATE_NORMAL);
        }
        mHeaderView.setVisiableHeight(0);
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            mFooterView.setState(XListViewFooter.STATE_NORMAL);
        }
        mFooterView.setBottomMargin(0);
    }

    public void setRefreshTime(String time) {
        mHeaderView.mTimeTextView.setText("上次更新时间：" + time);
    }

    public void setXListViewListener(IXListViewListener l) {
        mListViewListener = l;
    }

    private void startRefresh() {
        mPullRefreshing = true;
        mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
        mHeaderView.setVisiableHeight(mHeaderViewHeight);
        if (mListViewListener != null) mListViewListener.onRefresh();
    }

    private void startLoadMore() {
        // Taps and pulls are ignored while loading is off or a load is running, so onLoadMore
        // fires only once until stopLoadMore.
        if (!mEnablePullLoad || mPullLoading) return;
        mPullLoading = true;
        mFooterView.setState(XListViewFooter.STATE_LOADING);
        if (mListViewListener != null) mListViewListener.onLoadMore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Seeds mLastY when no down event was seen, so the first move is measured from the current
        // point instead of from -1.
        if (mLastY == -1) mLastY = ev.getRawY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // The header follows the finger only at the top of the list, and only while it is
                // already open or the finger moves down, so ordinary upward scrolling stays with
                // the list.
                if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
                        && (mHeaderView.getVisiableHeight() > 0 || deltaY > 0)) {
                    mHeaderView.setVisiableHeight((int) (mHeaderView.getVisiableHeight() + deltaY / OFFSET_RADIO));
                    // For example, with a 180 px trigger, a 200 px header shows the ready state
                    // and a 150 px header the normal one.
                    mHeaderView.setState(mHeaderView.getVisiableHeight() > mHeaderViewHeight
                            ? XListViewHeader.STATE_READY : XListViewHeader.STATE_NORMAL);
                    setSelection(0);
                } else if (mEnablePullLoad && !mPullLoading && getLastVisiblePosition() == getCount() - 1
                        && (mFooterView.getBottomMargin() > 0 || deltaY < 0)) {
                    // Upward moves have a negative deltaY, so subtracting it grows the margin;
                    // beyond 50 px the footer shows the ready state.
                    mFooterView.setBottomMargin((int) (mFooterView.getBottomMargin() - deltaY / OFFSET_RADIO));
                    mFooterView.setState(mFooterView.getBottomMargin() > 50 ? XListViewFooter.STATE_READY : XListViewFooter.STATE_NORMAL);
                }
                break;
            // Up, cancel and any other action end the gesture: a header past its trigger height
            // starts a refresh, and a shorter one collapses unless a refresh is already running.
            default:
                mLastY = -1;
                if (mEnablePullRefresh && !mPullRefreshing && mHeaderView.getVisiableHeight() > mHeaderViewHeight) {
                    startRefresh();
                } else if (!mPullRefreshing) {
                    mHeaderView.setVisiableHeight(0);
                }
                // A footer pulled past 50 px starts a load, and its margin is reset either way.
                if (mFooterView.getBottomMargin() > 50) startLoadMore();
                mFooterView.setBottomMargin(0);
                break;
        }
        return super.onTouchEvent(ev);
    }

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}

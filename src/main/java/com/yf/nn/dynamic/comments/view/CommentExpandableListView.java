/*
 * An ExpandableListView with a load-more footer. Loading starts from a footer click or, when
 * auto-load is on, when scrolling stops with the last row visible. startLoadMore then sets
 * mPullLoading, shows the loading state and calls onLoadMore. The owner must call stopLoadMore
 * when its data arrives, or no further load can start.
 */
package com.yf.nn.dynamic.comments.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

import com.yf.nn.dynamic.xlistview.XListViewFooter;

/**
 * 评论列表：评论和回复两级展开，滑到底部（或点击底部）加载更多
 */
public class CommentExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {
    /**
     * Public, so outside code can set its state, including the no-more state that startLoadMore
     * checks.
     */
    public XListViewFooter mFooterView;
    private IXExpandableListViewListener mListener;
    private boolean mEnablePullLoad;
    private boolean mAutoLoadMore;
    /**
     * True from startLoadMore until stopLoadMore, and blocks repeat requests in between.
     */
    private boolean mPullLoading;

    public CommentExpandableListView(Context context) {
        this(context, null);
    }

    public CommentExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFooterView = new XListViewFooter(context);
        mFooterView.hide();
        // Added as a non-selectable footer with null data. It counts as a list row, so getCount
        // includes it.
        addFooterView(mFooterView, null, false);
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        setOnScrollListener(this);
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        // Enabling only shows the footer; auto-loading on scroll is a separate switch.
        if (enable) mFooterView.show();
        else mFooterView.hide();
    }

    public void setAutoLoadMore(boolean autoLoadMore) {
        mAutoLoadMore = autoLoadMore;
    }

    public void setXListViewListener(IXExpandableListViewListener l) {
        mListener = l;
    }

    public void stopLoadMore() {
        // Does nothing when no load is running, so extra calls leave the footer state unchanged.
        if (mPullLoading) {
            mPullLoading = false;
            mFooterView.setState(XListViewFooter.STATE_NORMAL);
        }
    }

    private void startLoadMore() {
        // A load is refused when load-more is disabled, when a load is already running, or when
        // the footer is in the no-more state.
        if (!mEnablePullLoad || mPullLoading || mFooterView.getState() == XListViewFooter.STATE_NOMORE) return;
        mPullLoading = true;
        mFooterView.setState(XListViewFooter.STATE_LOADING);
        if (mListener != null) mListener.onLoadMore();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the footer, so this fires when the footer row is the last one visible.
        // For example, 10 comment groups plus the footer give a count of 11 and a last index of
        // 10.
        if (mAutoLoadMore && scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public interface IXExpandableListViewListener {
        void onLoadMore();
    }
}

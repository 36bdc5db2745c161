// Replacement for XRecyclerView (com.jcodecraeer:xrecyclerview): a support RecyclerView with pull-to-refresh and load-more callbacks (not the real library).
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class XRecyclerView extends RecyclerView {
    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private boolean pullRefreshEnabled = true, loadingMoreEnabled = true, refreshing, loadingData;
    private LoadingListener listener;
    private final LoadingMoreFooter footView;
    private float downY = -1;

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        footView = new LoadingMoreFooter(context);
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
    }

    // No spinner is drawn here, so the progress styles have nothing to style.
    public void setRefreshProgressStyle(int style) {
    }

    public void setLoadingMoreProgressStyle(int style) {
    }

    public void setLoadingListener(LoadingListener listener) {
        this.listener = listener;
    }

    public void setFootViewText(String loading, String noMore) {
        footView.loadingHint = loading;
        footView.noMoreHint = noMore;
    }

    // The footer is kept beside the list, not inside it, so item positions stay the adapter's own.
    public LoadingMoreFooter getDefaultFootView() {
        return footView;
    }

    public void refreshComplete() {
        refreshing = false;
        footView.setState(LoadingMoreFooter.STATE_COMPLETE);
    }

    public void loadMoreComplete() {
        loadingData = false;
        footView.setState(LoadingMoreFooter.STATE_COMPLETE);
    }

    // A release at least 60dp below where a touch started, with the list at its top, is a pull to refresh.
    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // The start is recorded only when the list is already at its top. No header follows
            // the finger while dragging, unlike the arrow header of the real XRecyclerView.
            downY = canScrollVertically(-1) ? -1 : e.getY();
        } else if (action == MotionEvent.ACTION_UP && downY >= 0 && pullRefreshEnabled && listener != null && !refreshing
                && !canScrollVertically(-1) && e.getY() - downY > 60 * getResources().getDisplayMetrics().density) {
            refreshing = true;
            listener.onRefresh();
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) downY = -1;
        return super.dispatchTouchEvent(e);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        LayoutManager lm = getLayoutManager();
        if (state != SCROLL_STATE_IDLE || listener == null || !loadingMoreEnabled || loadingData || refreshing || lm == null) return;
        int last = -1;
        if (lm instanceof LinearLayoutManager) {
            last = ((LinearLayoutManager) lm).findLastVisibleItemPosition();
        } else if (lm instanceof StaggeredGridLayoutManager) {
            for (int p : ((StaggeredGridLayoutManager) lm).findLastVisibleItemPositions(null)) last = Math.max(last, p);
        }
        if (lm.getItemCount() > 0 && last >= lm.getItemCount() - 1) {
            loadingData = true;
            footView.setState(LoadingMoreFooter.STATE_LOADING);
            listener.onLoadMore();
        }
    }
}

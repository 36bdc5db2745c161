// Replacement for XRecyclerView's LoadingMoreFooter: a TextView showing the load-more state (not the real library).
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class LoadingMoreFooter extends TextView {
    public static final int STATE_LOADING = 0, STATE_COMPLETE = 1, STATE_NOMORE = 2;
    String loadingHint = "正在加载...", noMoreHint = "没有更多数据了...";

    public LoadingMoreFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setVisibility(GONE);
    }

    public void setState(int state) {
        setText(state == STATE_NOMORE ? noMoreHint : loadingHint);
        setVisibility(state == STATE_COMPLETE ? GONE : VISIBLE);
    }
}

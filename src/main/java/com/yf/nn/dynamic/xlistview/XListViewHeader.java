/*
 * Presents a list header that reveals its hint and time lines by changing the height of an inner
 * container, which starts at 0 px. The owning list sets that height while the user drags and swaps
 * the hint through setState.
 */
package com.yf.nn.dynamic.xlistview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新头：提示文字和上次刷新时间，高度随下拉变化
 */
public class XListViewHeader extends LinearLayout {
    public final static int STATE_NORMAL = 0;
    public final static int STATE_READY = 1;
    public final static int STATE_REFRESHING = 2;

    private LinearLayout mContainer;
    private TextView mHintTextView;
    /**
     * Package-private so the list can write the last-update text directly.
     */
    TextView mTimeTextView;
    private int mState = STATE_NORMAL;

    public XListViewHeader(Context context) {
        this(context, null);
    }

    public XListViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContainer = new LinearLayout(context);
        mContainer.setOrientation(VERTICAL);
        mContainer.setGravity(Gravity.CENTER);
        mHintTextView = new TextView(context);
        mHintTextView.setText("下拉刷新");
        mHintTextView.setTextColor(Color.parseColor("#666666"));
        mTimeTextView = new TextView(context);
        mTimeTextView.setTextSize(12);
        mTimeTextView.setTextColor(Color.parseColor("#999999"));
        mContainer.addView(mHintTextView);
        mContainer.addView(mTimeTextView);
        // The container starts 0 px tall, so the header takes no visible space until pulled;
        // bottom gravity keeps the container against the header's lower edge as it grows.
        addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        setGravity(Gravity.BOTTOM);
    }

    public void setState(int state) {
        // A repeated state is ignored, so the text changes only on a real state change.
        if (state == mState) return;
        mHintTextView.setText(state == STATE_READY ? "松开刷新数据" : state == STATE_REFRESHING ? "正在加载..." : "下拉刷新");
        mState = state;
    }

    public int getState() {
        return mState;
    }

    public void setVisiableHeight(int height) {
        LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
        if (lp.height == Math.max(height, 0)) return; // no layout pass (and list scroll callback) for no change
        lp.height = Math.max(height, 0);
        mContainer.setLayoutParams(lp);
    }

    /**
     * Reads the layout height that was last set, which is 0 or more, not a measured size.
     */
    public int getVisiableHeight() {
        return mContainer.getLayoutParams().height;
    }
}

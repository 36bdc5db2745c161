/*
 * Presents a list footer whose single hint text reflects the load state and whose hint bottom
 * margin serves as the pull-up distance. The owning list drives both through setState and
 * setBottomMargin.
 */
package com.yf.nn.dynamic.xlistview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 上拉加载脚：0 正常，1 松开加载，2 加载中，3 没有更多，4 复位为正常
 */
public class XListViewFooter extends LinearLayout {
    public final static int STATE_NORMAL = 0;
    public final static int STATE_READY = 1;
    public final static int STATE_LOADING = 2;
    public final static int STATE_NOMORE = 3;

    private TextView mHintView;
    private int mState = STATE_NORMAL;

    public XListViewFooter(Context context) {
        this(context, null);
    }

    public XListViewFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        mHintView = new TextView(context);
        mHintView.setTextColor(Color.parseColor("#666666"));
        int p = (int) (12 * context.getResources().getDisplayMetrics().density);
        mHintView.setPadding(0, p, 0, p);
        addView(mHintView);
        setState(STATE_NORMAL);
    }

    public void setState(int state) {
        // State 4 is folded into STATE_NORMAL. The call returns early only when the folded state
        // is unchanged and a hint is already shown, which lets the constructor set the first text
        // even though mState already starts at normal.
        if ((state == 4 ? STATE_NORMAL : state) == mState && mHintView.getText().length() > 0) return;
        mState = state == 4 ? STATE_NORMAL : state;
        mHintView.setText(mState == STATE_READY ? "松开载入更多" : mState == STATE_LOADING ? "正在加载..."
                : mState == STATE_NOMORE ? "没有更多了" : "查看更多");
    }

    public int getState() {
        return mState;
    }

    public void setBottomMargin(int margin) {
        LayoutParams lp = (LayoutParams) mHintView.getLayoutParams();
        // Negative margins clamp to 0, so -20 becomes 0; an unchanged value returns early and
        // requests no layout.
        if (lp.bottomMargin == Math.max(margin, 0)) return;
        lp.bottomMargin = Math.max(margin, 0);
        mHintView.setLayoutParams(lp);
    }

    public int getBottomMargin() {
        return ((LayoutParams) mHintView.getLayoutParams()).bottomMargin;
    }

    /**
     * Only the hint is hidden; the footer layout itself stays in the list.
     */
    public void hide() {
        mHintView.setVisibility(GONE);
    }

    public void show() {
        mHintView.setVisibility(VISIBLE);
    }
}

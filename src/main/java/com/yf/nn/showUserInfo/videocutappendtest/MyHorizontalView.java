/*
 * A horizontal scroll view holding one LinearLayout row, into which initDatas puts every adapter
 * view at once, without recycling. Each item's click clears all item backgrounds, then calls the
 * image-change listener, then the item-click listener, passing the item's position and view. The
 * listeners are read at click time, so they can be set before or after initDatas.
 */
package com.yf.nn.showUserInfo.videocutappendtest;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * 横向滑动的音乐条：按适配器依次放入条目，点击时回调
 */
public class MyHorizontalView extends HorizontalScrollView {

    public interface CurrentImageChangeListener {
        void onCurrentImgChanged(int position, View viewIndicator);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int pos);
    }

    private final LinearLayout mContainer;
    private CurrentImageChangeListener mListener;
    private OnItemClickListener mOnClickListener;

    public MyHorizontalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mContainer = new LinearLayout(context);
        // A wrap-content width lets the row grow past the screen, which gives the scroll view
        // something to scroll.
        addView(mContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setCurrentImageChangeListener(CurrentImageChangeListener listener) {
        mListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnClickListener = listener;
    }

    public void initDatas(BaseAdapter adapter) {
        // Calling initDatas again replaces all earlier items.
        mContainer.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int pos = i;
            final View view = adapter.getView(i, null, mContainer);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int j = 0; j < mContainer.getChildCount(); j++) {
                        // This only resets backgrounds. Marking the chosen item is left to the
                        // listeners, which receive its view.
                        mContainer.getChildAt(j).setBackgroundColor(Color.TRANSPARENT);
                    }
                    if (mListener != null) {
                        mListener.onCurrentImgChanged(pos, view);
                    }
                    if (mOnClickListener != null) {
                        mOnClickListener.onItemClick(view, pos);
                    }
                }
            });
            mContainer.addView(view);
        }
    }
}

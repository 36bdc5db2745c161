/*
 * Hides the soft keyboard as soon as the user starts dragging a list, so scrolling the comments
 * closes an open input. A null list is ignored, and each call adds another listener.
 */
package com.yf.nn.showUserInfo.shortvideocpmmentdialog.util;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.InputMethodManager;

/**
 * 评论列表拖动时收起软键盘
 */
public class RecyclerViewUtil {

    public void initScrollListener(final RecyclerView recyclerView) {
        if (recyclerView == null) {
            return;
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                // Reacts only to the start of a drag, not to settling or idle states.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    InputMethodManager imm = (InputMethodManager) rv.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(rv.getWindowToken(), 0);
                }
            }
        });
    }
}

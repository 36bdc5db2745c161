/*
 * A full-width popup that lists filter categories through FlowPopListViewAdapter and returns the
 * user's picks. Cancel only closes it, while confirm first passes adapter.getMatchStrList() to the
 * listener, if one is set, and then closes. The listener may be set after construction, because
 * the click reads the field at click time.
 */
package com.yf.nn.my.mapmatch.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.yf.nn.R;
import com.yf.nn.my.mapmatch.adapter.FlowPopListViewAdapter;
import com.yf.nn.my.mapmatch.bean.FiltrateBean;

import java.util.List;

/** 兴趣选择弹窗: 每类一行复选框, 确定时把选中的性别/兴趣交给监听者 */
public class FlowPopWindow extends PopupWindow {
    private OnConfirmClickListener onConfirmClickListener;

    public FlowPopWindow(Activity context, List<FiltrateBean> dictList) {
        // The last argument true makes the popup focusable, so it can take input and a touch
        // outside closes it.
        super(View.inflate(context, R.layout.im_flow_pop_window, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Declared final so the confirm listener can read the current picks from it.
        final FlowPopListViewAdapter adapter = new FlowPopListViewAdapter(context, dictList);
        ((ListView) getContentView().findViewById(R.id.flow_pop_list)).setAdapter(adapter);
        // Gives the popup an opaque white background instead of letting the screen beneath show
        // through.
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        getContentView().findViewById(R.id.flow_pop_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        getContentView().findViewById(R.id.flow_pop_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, confirm acts just like cancel.
                if (onConfirmClickListener != null) {
                    onConfirmClickListener.onConfirmClick(adapter.getMatchStrList());
                }
                dismiss();
            }
        });
    }

    public void setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
        this.onConfirmClickListener = onConfirmClickListener;
    }

    public interface OnConfirmClickListener {
        void onConfirmClick(List<String> list);
    }
}

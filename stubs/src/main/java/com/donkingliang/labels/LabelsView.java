// Replacement for LabelsView (com.donkingliang.labels): text labels flowing in wrapped rows, clickable and selectable (not the real library).
package com.donkingliang.labels;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class LabelsView extends ViewGroup {
    /**
     * Only two selection modes exist here. The real LabelsView also has single-selection modes,
     * which this stub cannot produce.
     */
    public enum SelectType { NONE, MULTI }

    public interface OnLabelClickListener {
        void onLabelClick(TextView label, Object data, int position);
    }

    public interface OnLabelSelectChangeListener {
        void onLabelSelectChange(TextView label, Object data, boolean isSelect, int position);
    }

    /**
     * The 8dp gap, the label padding and the selected and unselected colours below are fixed. The
     * XML attributes that the real LabelsView reads for label margins, text colour and background
     * are ignored here.
     */
    private final int gap = (int) (8 * getResources().getDisplayMetrics().density);
    private SelectType selectType = SelectType.NONE;
    private OnLabelClickListener clickListener;
    private OnLabelSelectChangeListener selectListener;

    public LabelsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLabels(List<String> labels) {
        removeAllViews();
        for (final String text : labels) {
            TextView tv = new TextView(getContext());
            tv.setText(text);
            tv.setPadding(gap * 2, gap / 2, gap * 2, gap / 2);
            tv.setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}}, new int[]{Color.WHITE, Color.DKGRAY}));
            StateListDrawable bg = new StateListDrawable();
            bg.addState(new int[]{android.R.attr.state_selected}, round(0xFFFF6E8C));
            bg.addState(new int[]{}, round(0xFFF0F0F0));
            tv.setBackground(bg);
            tv.setOnClickListener(v -> {
                int position = indexOfChild(v);
                if (clickListener != null) clickListener.onLabelClick((TextView) v, text, position);
                if (selectType == SelectType.MULTI) {
                    v.setSelected(!v.isSelected());
                    if (selectListener != null) selectListener.onLabelSelectChange((TextView) v, text, v.isSelected(), position);
                }
            });
            addView(tv);
        }
    }

    private GradientDrawable round(int color) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(color);
        d.setCornerRadius(gap * 2);
        return d;
    }

    public void setSelectType(SelectType type) {
        selectType = type;
    }

    public void setSelects(List<Integer> positions) {
        for (int position : positions) {
            getChildAt(position).setSelected(true);
        }
    }

    public void setOnLabelClickListener(OnLabelClickListener listener) {
        clickListener = listener;
    }

    public void setOnLabelSelectChangeListener(OnLabelSelectChangeListener listener) {
        selectListener = listener;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int width = MeasureSpec.getMode(widthSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : MeasureSpec.getSize(widthSpec);
        measureChildren(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        setMeasuredDimension(MeasureSpec.getSize(widthSpec), flow(width, false));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        flow(r - l, true);
    }

    // Places the labels left to right, wrapping to a new row when one would pass the right edge; returns the height used.
    private int flow(int width, boolean layout) {
        int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            int w = c.getMeasuredWidth(), h = c.getMeasuredHeight();
            if (x > getPaddingLeft() && x + w > width - getPaddingRight()) {
                x = getPaddingLeft();
                y += rowHeight + gap;
                rowHeight = 0;
            }
            if (layout) c.layout(x, y, x + w, y + h);
            x += w + gap;
            rowHeight = Math.max(rowHeight, h);
        }
        return y + rowHeight + getPaddingBottom();
    }
}

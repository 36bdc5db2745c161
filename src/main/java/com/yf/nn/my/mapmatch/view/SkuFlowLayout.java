/*
 * A ViewGroup that flows its children left to right and wraps to a new row when the next child
 * would overflow the width inside the padding. onMeasure sums the rows to size the container. It
 * also forces a 10-pixel margin on every side of each visible child. onLayout then regroups the
 * children into rows, using the same measured sizes and margins, stores them in the line lists,
 * and places each row below the one before it. Children marked GONE are left out of both passes.
 */
package com.yf.nn.my.mapmatch.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class SkuFlowLayout extends ViewGroup {
    private static final String TAG = "FlowLayout";
    // 每一行View的集合
    protected List<List<View>> mAllViews = new ArrayList<>();
    // 每一行的最高值
    protected List<Integer> mLineHeight = new ArrayList<>();
    // 每一行的宽度
    protected List<Integer> mLineWidth = new ArrayList<>();
    // 每一行的View集合
    private List<View> lineViews = new ArrayList<>();
    /**
     * Nothing in this class assigns this field, so it keeps the default 0, which equals CENTER.
     */
    private int mGravity;
    // 左对齐
    private static final int LEFT = -1;
    // 居中对齐
    private static final int CENTER = 0;
    // 右对齐
    private static final int RIGHT = 1;

    public SkuFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SkuFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkuFlowLayout(Context context) {
        this(context, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

        // wrap_content模式下保存子View的宽和高，控件实际的宽和高
        int width = 0;
        int height = 0;

        // 每一行的宽和高
        int lineWidth = 0;
        int lineHeight = 0;

        int cCount = getChildCount();
        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            // 当child的gone时跳过
            if (child.getVisibility() == View.GONE) {
                // 当最后一个时会存在换行
                if (i == cCount - 1) {
                    width = Math.max(lineWidth, width);
                    height += lineHeight;
                }
                continue;
            }
            // 测量子View
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            // These margins overwrite whatever margins the layout params already held, so onLayout
            // later reads the same 10s.
            lp.leftMargin = 10;
            lp.rightMargin = 10;
            lp.topMargin = 10;
            lp.bottomMargin = 10;
            int childMeasureWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childMeasureHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

            // 换行时
            if (lineWidth + childMeasureWidth > sizeWidth - getPaddingLeft() - getPaddingRight()) {
                width = Math.max(width, lineWidth);
                // 叠加高度
                height += lineHeight;

                lineWidth = childMeasureWidth;
                lineHeight = childMeasureHeight;
            } else {
                // 未换行，叠加宽度
                lineWidth += childMeasureWidth;
                lineHeight = Math.max(lineHeight, childMeasureHeight);
            }
            // On the last child the open row is added, because no later wrap will commit it.
            if (i == cCount - 1) {
                width = Math.max(lineWidth, width);
                height += lineHeight;
            }
        }
        // Under EXACTLY the spec size is used as is. Under any other mode the content size plus
        // padding is reported without comparing it to the spec size.
        width = modeWidth == MeasureSpec.EXACTLY ? sizeWidth : width + getPaddingLeft() + getPaddingRight();
        height = modeHeight == MeasureSpec.EXACTLY ? sizeHeight : height + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        mAllViews.clear();
        mLineHeight.clear();
        mLineWidth.clear();
        lineViews.clear();

        int width = getWidth();
        int lineWidth = 0;
        int lineHeight = 0;
        //记录FlowLayout中所有的View
        int cCount = getChildCount();
        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);

            // 跳过View Gone
            if (child.getVisibility() == View.GONE) continue;

            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int cWidth = child.getMeasuredWidth();
            int cHeight = child.getMeasuredHeight();

            // 如果已经需要换行
            if (cWidth + lineWidth + lp.leftMargin + lp.rightMargin > width - getPaddingLeft() - getPaddingRight()) {

                // 记录当前LineHeight,LineWidth，Views
                mLineHeight.add(lineHeight);
                mAllViews.add(lineViews);
                mLineWidth.add(lineWidth);

                // 重置LineHeight，LineWidth，Views
                lineHeight = lp.topMargin + cHeight + lp.bottomMargin;
                lineViews = new ArrayList<View>();
                lineWidth = 0;
            }

            lineWidth += cWidth + lp.leftMargin + lp.rightMargin;
            lineHeight = Math.max(lineHeight, cHeight + lp.topMargin + lp.bottomMargin);

            lineViews.add(child);
        }
        //处理最后一行数据
        mLineHeight.add(lineHeight);
        mLineWidth.add(lineWidth);
        mAllViews.add(lineViews);

        int left = getPaddingLeft();
        int top = getPaddingTop();

        int mAllViewsCount = mAllViews.size();
        for (int i = 0; i < mAllViewsCount; i++) {
            lineViews = mAllViews.get(i);
            lineHeight = mLineHeight.get(i);
            lineWidth = mLineWidth.get(i);
            // 按对齐方式确定每一行的起始位置
            switch (mGravity) {
                case CENTER:
                    left = getPaddingLeft();
                    break;
                case LEFT:
                    left = getPaddingLeft();
                    break;
                case RIGHT:
                    left = width - lineWidth + getPaddingLeft();
                    break;
            }

            for (int j = 0; j < lineViews.size(); j++) {
                View child = lineViews.get(j);
                if (child.getVisibility() == View.GONE) {
                    continue;
                }

                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

                // Each child sits inside its margin box. After it, the cursor moves by the full
                // width including both margins.
                int cl = left + lp.leftMargin;
                int ct = top + lp.topMargin;
                int cr = cl + child.getMeasuredWidth();
                int cb = ct + child.getMeasuredHeight();
                child.layout(cl, ct, cr, cb);

                left += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            }
            // The next row begins below the tallest child of this row, margins included.
            top += lineHeight;
        }
    }

    /**
     * Every way params are produced yields MarginLayoutParams, so the casts in onMeasure and
     * onLayout succeed for children added from XML, added without params, or added with plain
     * LayoutParams.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }
}

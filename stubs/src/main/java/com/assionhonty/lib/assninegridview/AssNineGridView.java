// Replacement for AssNineGridView: lays out up to 9 pictures in a grid (one picture keeps its aspect ratio) (not the real library).
package com.assionhonty.lib.assninegridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

public class AssNineGridView extends ViewGroup {
    private final int gap = (int) (4 * getResources().getDisplayMetrics().density);
    private List<ImageInfo> images;
    private int cellW, cellH, columns;

    public AssNineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(final AssNineGridViewAdapter adapter) {
        removeAllViews();
        images = adapter.getImageInfo();
        int n = images == null ? 0 : Math.min(images.size(), 9);
        setVisibility(n == 0 ? GONE : VISIBLE);
        for (int i = 0; i < n; i++) {
            final int index = i;
            ImageView iv = new ImageView(getContext());
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv.setOnClickListener(v -> adapter.onImageItemClick(getContext(), this, index, images));
            addView(iv);
            Glide.with(getContext()).load(images.get(i).getThumbnailUrl()).into(iv);
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int width = MeasureSpec.getSize(widthSpec), n = getChildCount(), inner = width - getPaddingLeft() - getPaddingRight();
        if (n == 1) {
            ImageInfo info = images.get(0);
            columns = 1;
            cellW = inner * 2 / 3;
            cellH = info.getImageViewWidth() > 0 && info.getImageViewHeight() > 0
                    ? Math.min(inner, cellW * info.getImageViewHeight() / info.getImageViewWidth()) : cellW;
        } else {
            columns = n == 4 ? 2 : 3;
            cellW = cellH = (inner - 2 * gap) / 3;
        }
        int rows = n == 0 ? 0 : (n + columns - 1) / columns;
        for (int i = 0; i < n; i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cellW, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(cellH, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, rows == 0 ? 0 : rows * cellH + (rows - 1) * gap + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            int left = getPaddingLeft() + (i % columns) * (cellW + gap), top = getPaddingTop() + (i / columns) * (cellH + gap);
            c.layout(left, top, left + cellW, top + cellH);
        }
    }
}

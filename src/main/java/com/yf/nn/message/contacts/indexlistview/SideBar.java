/*
 * Draws a fixed column of 28 index labels ("*", A to Z, "#") spread evenly down the view and maps
 * a touch height back to a label. While the finger is down, each change of label highlights it and
 * reports its index and text to the callback. Lifting or cancelling clears the highlight. Every
 * touch is consumed and triggers a redraw.
 */
package com.yf.nn.message.contacts.indexlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The letter index at the side of an alphabetical list; touching a letter reports it.
 */
public class SideBar extends View {
    /**
     * The array order is both the top-to-bottom drawing order and the index passed to the
     * callback.
     */
    private static final String[] LETTERS = {"*", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ISideBarSelectCallBack callBack;
    /**
     * -1 means no label is highlighted.
     */
    private int selected = -1;

    public interface ISideBarSelectCallBack {
        void onSelectStr(int index, String selectStr);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnStrSelectCallBack(ISideBarSelectCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each label gets an equal slot; for example, a height of 560 px gives 20 px per slot.
        float h = getHeight() / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == selected ? Color.parseColor("#ff7b5ff7") : Color.GRAY);
            // x is the view's middle because the paint is center-aligned; the baseline sits three
            // quarters of the way down each slot.
            canvas.drawText(LETTERS[i], getWidth() / 2f, h * i + h * 0.75f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The label is the touch's fraction of the height times 28; for example, y=250 on a 560 px
        // view gives 0.446*28=12.5, which truncates to 12, or "L". Touches above or below the view
        // fall outside 0..27 and are ignored below.
        int i = (int) (event.getY() / getHeight() * LETTERS.length);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            selected = -1;
        } else if (i >= 0 && i < LETTERS.length && i != selected) {
            selected = i;
            if (callBack != null) {
                callBack.onSelectStr(i, LETTERS[i]);
            }
        }
        invalidate();
        return true;
    }
}

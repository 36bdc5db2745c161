// Replacement for LrcView (com.lauzy.freedom:lrcview): draws the current lyric line highlighted in the middle with its neighbours above and below (not the real library).
package com.lauzy.freedom.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class LrcView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<Lrc> lrcs = new ArrayList<>();
    private String emptyContent = "";
    private int current = -1;

    public LrcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        // The text size and the highlight and normal colours are fixed here. The real LrcView
        // reads them from XML attributes.
        paint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setLrcData(List<Lrc> lrcs) {
        this.lrcs = lrcs == null ? new ArrayList<Lrc>() : lrcs;
        current = -1;
        postInvalidate();
    }

    public void setEmptyContent(String emptyContent) {
        this.emptyContent = emptyContent;
        postInvalidate();
    }

    // Highlights the last line starting at or before the given play time (ms).
    public void updateTime(long time) {
        int line = -1;
        for (int i = 0; i < lrcs.size() && lrcs.get(i).getTime() <= time; i++) line = i;
        if (line != current) {
            current = line;
            postInvalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x = getWidth() / 2f, middle = getHeight() / 2f, lineHeight = paint.getFontSpacing() * 1.6f;
        if (lrcs.isEmpty()) {
            paint.setColor(Color.LTGRAY);
            canvas.drawText(emptyContent, x, middle, paint);
            return;
        }
        for (int i = 0; i < lrcs.size(); i++) {
            float y = middle + (i - Math.max(current, 0)) * lineHeight;
            if (y < 0 || y > getHeight() + lineHeight) continue;
            paint.setColor(i == current ? Color.WHITE : Color.GRAY);
            canvas.drawText(lrcs.get(i).getText() == null ? "" : lrcs.get(i).getText(), x, y, paint);
        }
    }
}

/*
 * Adds nothing to TextView; each constructor forwards its arguments unchanged, so icons rely on
 * TextView's own drawable attributes.
 */
package com.yf.nn.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** 带图标的文字（图标用 drawableLeft 等属性给出） */
public class TextDrawable extends TextView {
    public TextDrawable(Context context) {
        super(context);
    }

    public TextDrawable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextDrawable(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

/*
 * Adds no behaviour: both constructors only call the parent layout's, so child placement is
 * entirely the parent's.
 */
package com.yf.nn.util.myview;

import android.content.Context;
import android.util.AttributeSet;

/** 流式布局（沿用 my.mapmatch.view.SkuFlowLayout 的排版） */
public class SkuFlowLayout extends com.yf.nn.my.mapmatch.view.SkuFlowLayout {
    public SkuFlowLayout(Context context) {
        super(context);
    }

    public SkuFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

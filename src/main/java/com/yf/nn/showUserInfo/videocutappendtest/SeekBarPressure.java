/*
 * Only passes the layout constructor's arguments to View, adding no drawing, touch handling or
 * state.
 */
package com.yf.nn.showUserInfo.videocutappendtest;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 双滑块进度条（做视频界面只声明了它）
 */
public class SeekBarPressure extends View {

    public SeekBarPressure(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

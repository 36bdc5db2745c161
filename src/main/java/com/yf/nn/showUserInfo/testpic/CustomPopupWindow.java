/*
 * Builds a focusable popup from a layout resource through a Builder and dims the hosting
 * Activity's window while the popup is shown as a dropdown. Dismissing the popup restores full
 * opacity. The Builder collects the layout id, size and dim level, and build() inflates the layout
 * in the constructor, so setContentView must be called before build(). Callers reach child views
 * through getItemView.
 */
package com.yf.nn.showUserInfo.testpic;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * 用 Builder 创建的弹窗；显示时按 backgroundAlpha 调暗所在界面，关闭时恢复
 */
public class CustomPopupWindow extends PopupWindow {
    private final Context context;
    private final View contentView;
    private final float backgroundAlpha;

    private CustomPopupWindow(Builder builder) {
        // Inflating with a null parent drops the root's own layout_ attributes, so the Builder's
        // width and height decide the size; both stay 0 unless set. The true flag makes the popup
        // focusable.
        super(LayoutInflater.from(builder.context).inflate(builder.contentViewId, null), builder.width, builder.height, true);
        context = builder.context;
        contentView = getContentView();
        backgroundAlpha = builder.alpha;
        // ColorDrawable(0) is fully transparent, so the popup adds no background colour of its
        // own.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
    }

    public View getItemView(int viewId) {
        return contentView.findViewById(viewId);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        // Dimming is applied before the popup appears and lasts until dismiss restores alpha 1.
        setWindowAlpha(backgroundAlpha);
        super.showAsDropDown(anchor, xoff, yoff);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Outside touches also close the popup through dismiss, so the window is restored however
        // the popup closes.
        setWindowAlpha(1.0f);
    }

    private void setWindowAlpha(float alpha) {
        // Only an Activity context has a window to dim; any other context leaves the screen
        // undimmed.
        if (context instanceof Activity) {
            WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
            // Example: setBackgroundAlpha(0.5f) renders the Activity's window at half opacity
            // while the popup is open.
            lp.alpha = alpha;
            ((Activity) context).getWindow().setAttributes(lp);
        }
    }

    public static class Builder {
        private final Context context;
        private int contentViewId;
        private int width;
        private int height;
        /**
         * Defaults to 1.0, so there is no dimming unless setBackgroundAlpha is called.
         */
        private float alpha = 1.0f;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContentView(int contentViewId) {
            this.contentViewId = contentViewId;
            return this;
        }

        public Builder setwidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setheight(int height) {
            this.height = height;
            return this;
        }

        public Builder setBackgroundAlpha(float alpha) {
            this.alpha = alpha;
            return this;
        }

        public CustomPopupWindow build() {
            return new CustomPopupWindow(this);
        }
    }
}

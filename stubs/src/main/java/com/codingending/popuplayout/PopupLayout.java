// Replacement for PopupLayout (com.codingending.popuplayout): shows a view in a dialog at the bottom or centre of the screen (not the real library).
package com.codingending.popuplayout;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class PopupLayout {
    public static final int POSITION_CENTER = Gravity.CENTER, POSITION_BOTTOM = Gravity.BOTTOM;

    public interface DismissListener {
        void onDismiss();
    }

    private final Dialog dialog;
    private int height = WindowManager.LayoutParams.WRAP_CONTENT, position = POSITION_BOTTOM;

    private PopupLayout(Context context, View view) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
    }

    public static PopupLayout init(Context context, View view) {
        return new PopupLayout(context, view);
    }

    // Takes effect at the next show().
    public void setHeight(int height, boolean dp) {
        this.height = dp ? (int) (height * dialog.getContext().getResources().getDisplayMetrics().density + 0.5f) : height;
    }

    public void show() {
        show(position);
    }

    public void show(int position) {
        this.position = position;
        dialog.show();
        Window w = dialog.getWindow();
        w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        w.setGravity(position);
        w.setLayout(WindowManager.LayoutParams.MATCH_PARENT, height);
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void setDismissListener(final DismissListener listener) {
        dialog.setOnDismissListener(d -> listener.onDismiss());
    }
}

/*
 * Both constructors end in the text form, with a resource id resolved to its string first; the
 * positive button has a null listener, so tapping it only closes the dialog.
 */
package com.yf.nn.dynamic.widget;

import android.app.AlertDialog;
import android.content.Context;

import com.yf.nn.R;

/**
 * 提示框：一条消息和确定按钮
 */
public class EaseAlertDialog extends AlertDialog {

    public EaseAlertDialog(Context context, int msgId) {
        this(context, context.getString(msgId));
    }

    public EaseAlertDialog(Context context, String msg) {
        super(context);
        setMessage(msg);
        setButton(BUTTON_POSITIVE, context.getString(R.string.dl_ok), (OnClickListener) null);
    }
}

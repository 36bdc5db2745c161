/*
 * Shows short or custom-length toasts through the application context, and does nothing when the
 * context or the message is null.
 */
package com.yf.nn.dynamic.toutiao.utils;

import android.content.Context;
import android.widget.Toast;

public class TToast {

    public static void show(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, String msg, int duration) {
        if (context != null && msg != null) {
            Toast.makeText(context.getApplicationContext(), msg, duration).show();
        }
    }
}

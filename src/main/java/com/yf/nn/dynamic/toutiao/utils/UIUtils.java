/*
 * Checks the device maker and model against fixed strings and reports the screen width and height
 * in dp, using the resources' DisplayMetrics.
 */
package com.yf.nn.dynamic.toutiao.utils;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

public class UIUtils {

    public static boolean isMiui() {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isRedmiK30i() {
        return Build.MODEL != null && Build.MODEL.contains("K30i");
    }

    public static float getScreenWidthDp(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Dividing pixels by density gives dp; for example, 1080 px at density 3.0 is 360 dp, and
        // getHeight works the same way.
        return dm.widthPixels / dm.density;
    }

    public static float getHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels / dm.density;
    }
}

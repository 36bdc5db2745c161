/*
 * Reads this app's versionName from the package manager, returning an empty string if the lookup
 * throws.
 */
package com.yf.nn.util;

import android.content.Context;

public class ImSystemUtil {
    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }
}

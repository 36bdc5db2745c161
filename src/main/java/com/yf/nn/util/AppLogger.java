/*
 * Single shared instance that writes info messages to Logcat under the tag AppLogger.
 */
package com.yf.nn.util;

import android.util.Log;

public class AppLogger {
    private static final AppLogger INSTANCE = new AppLogger();

    public static AppLogger getInstance() {
        return INSTANCE;
    }

    public void i(String msg) {
        Log.i("AppLogger", msg);
    }
}

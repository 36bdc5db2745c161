// Stand-in for the Baidu map SDK: only the application context holder (not the real library).
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
    static Context context;

    /** The application context given to SDKInitializer.initialize. */
    public static Context getContext() { return context; }
}

// Stand-in for the Aliyun number-auth SDK core: the application context (not the real library).
package com.nirvana.tools.core;

import android.content.Context;

public class ComponentSdkCore {
    public static Context getApplicationContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}

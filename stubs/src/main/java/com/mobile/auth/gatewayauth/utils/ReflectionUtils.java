// Stand-in for the Aliyun one-key phone sign-in SDK: no carrier is reachable here (not the real library).
package com.mobile.auth.gatewayauth.utils;

import android.app.Activity;

import java.lang.reflect.Field;
import java.util.Map;

public class ReflectionUtils {
    /** The resumed activity of this process (else any unfinished one), or null. */
    public static Activity getActivity() {
        try {
            Class<?> thread = Class.forName("android.app.ActivityThread");
            Field records = thread.getDeclaredField("mActivities");
            records.setAccessible(true);
            Activity found = null;
            for (Object r : ((Map<?, ?>) records.get(thread.getMethod("currentActivityThread").invoke(null))).values()) {
                Field f = r.getClass().getDeclaredField("activity");
                f.setAccessible(true);
                Activity a = (Activity) f.get(r);
                if (a == null || a.isFinishing()) continue;
                found = a;
                if (a.isResumed()) break;
            }
            return found;
        } catch (Exception e) {
            return null;
        }
    }
}

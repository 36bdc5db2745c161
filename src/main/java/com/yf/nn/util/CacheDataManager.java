/*
 * Measures and empties the app's internal and external cache folders, reporting the size in
 * megabytes with two decimals.
 */
package com.yf.nn.util;

import android.content.Context;

import java.io.File;

public class CacheDataManager {
    public static String getTotalCacheSize(Context context) {
        long size = size(context.getCacheDir()) + size(context.getExternalCacheDir());
        double mb = size / 1024.0 / 1024.0;
        // Example: 5242880 bytes give "5.00M", while anything under 0.01 MB shows "0M".
        return mb < 0.01 ? "0M" : String.format("%.2fM", mb);
    }

    public static boolean clearAllCache(Context context) {
        // The single & runs both deletes even when the first fails. Only the folders' contents are
        // removed; the cache folders themselves stay.
        return delete(context.getCacheDir()) & delete(context.getExternalCacheDir());
    }

    private static long size(File f) {
        if (f == null || !f.exists()) return 0;
        if (f.isFile()) return f.length();
        long s = 0;
        File[] list = f.listFiles();
        if (list != null) for (File c : list) s += size(c);
        return s;
    }

    private static boolean delete(File dir) {
        if (dir == null || !dir.exists()) return true;
        boolean ok = true;
        File[] list = dir.listFiles();
        if (list != null) for (File c : list) ok &= c.isDirectory() ? delete(c) && c.delete() : c.delete();
        return ok;
    }
}

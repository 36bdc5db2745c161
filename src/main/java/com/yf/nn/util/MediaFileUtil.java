/*
 * Decides whether a path or URL names an image or a video by its extension alone, checked against
 * two fixed lists.
 */
package com.yf.nn.util;

import java.util.Locale;

public class MediaFileUtil {
    private static final String[] IMAGE = {"jpg", "jpeg", "png", "gif", "bmp", "webp"};
    private static final String[] VIDEO = {"mp4", "3gp", "avi", "mkv", "mov", "flv", "wmv", "m4v", "ts", "webm"};

    public static boolean isImageFileType(String path) {
        return has(path, IMAGE);
    }

    public static boolean isVideoFileType(String path) {
        return has(path, VIDEO);
    }

    private static boolean has(String path, String[] exts) {
        if (path == null) return false;
        String p = path.toLowerCase(Locale.ROOT);
        int q = p.indexOf('?');
        // The query string is cut off first, so "a/b.JPG?w=100" yields "jpg". A name without a dot
        // never matches.
        if (q >= 0) p = p.substring(0, q);
        int dot = p.lastIndexOf('.');
        if (dot < 0) return false;
        String ext = p.substring(dot + 1);
        for (String e : exts) if (e.equals(ext)) return true;
        return false;
    }
}

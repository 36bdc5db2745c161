/*
 * Returns the nn/music and nn/video folders on external storage, creating them on each call and
 * ending both with "/". The exists and delete helpers return false for a null path.
 */
package com.yf.nn.util;

import android.os.Environment;

import java.io.File;

public class FileUtils {
    /** 歌曲、歌词等下载目录，以 "/" 结尾 */
    public static String getMediaMusicPath() {
        return dir("music");
    }

    public static String getMediaVideoPath() {
        return dir("video");
    }

    private static String dir(String name) {
        File f = new File(Environment.getExternalStorageDirectory(), "nn/" + name);
        f.mkdirs();
        return f.getPath() + "/";
    }

    public static boolean fileIsExists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean deleteOneFile(String path) {
        return path != null && new File(path).delete();
    }
}

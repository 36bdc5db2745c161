/*
 * Creates and returns working folders under an nn folder on external storage, and copies or
 * deletes files by path. Each path getter calls mkdirs before returning, so callers can write into
 * the folder at once. The video and music getters add a trailing slash, while getStorageDirectory
 * returns the nn path as File prints it, without one.
 */
package com.yf.nn.showUserInfo.videocutappendtest;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 做视频用的文件夹（外部存储 nn/ 下的 video、music）和文件操作
 */
public class FileUtils {
    /**
     * 建好做视频的工作文件夹 Camera（外部存储下）
     */
    public FileUtils(Context context) {
        // Creates a Camera folder directly under external storage, not under nn. The context
        // argument is not read.
        new File(Environment.getExternalStorageDirectory(), "Camera").mkdirs();
    }

    public static String getStorageDirectory() {
        return dir("");
    }

    /**
     * 以 / 结尾
     */
    public static String getMediaVideoPath() {
        return dir("video") + "/";
    }

    /**
     * 以 / 结尾
     */
    public static String getMediaMusicPath() {
        return dir("music") + "/";
    }

    private static String dir(String name) {
        File f = new File(Environment.getExternalStorageDirectory(), "nn/" + name);
        f.mkdirs();
        return f.getPath();
    }

    public static boolean fileIsExists(String path) {
        return new File(path).exists();
    }

    public static boolean copyFile(String src, String dst) {
        File in = new File(src);
        if (!in.isFile()) {
            return false;
        }
        // The destination's folders are created first so that FileOutputStream can open a file
        // inside a new folder.
        new File(dst).getParentFile().mkdirs();
        try (InputStream is = new FileInputStream(in); OutputStream os = new FileOutputStream(dst)) {
            byte[] buf = new byte[8192];
            for (int n; (n = is.read(buf)) != -1; ) {
                os.write(buf, 0, n);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean deleteOneFile(String path) {
        return new File(path).delete();
    }

    /**
     * 删除文件夹里的子文件夹（连同其中文件），文件夹里的文件保留
     */
    public static void deleteDirFile(String path) {
        File[] files = new File(path).listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                deleteAll(f);
            }
        }
    }

    /**
     * Deletes depth first because File.delete removes a folder only once it is empty.
     */
    private static void deleteAll(File f) {
        File[] files = f.listFiles();
        if (files != null) {
            for (File child : files) {
                deleteAll(child);
            }
        }
        f.delete();
    }
}

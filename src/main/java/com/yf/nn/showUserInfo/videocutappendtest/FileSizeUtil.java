/*
 * Totals the bytes of a file, or of a folder by recursing into it, then converts the total to the
 * unit given by sizeType.
 */
package com.yf.nn.showUserInfo.videocutappendtest;

import java.io.File;

/**
 * 文件（或文件夹）大小；sizeType 1 B，2 KB，3 MB，4 GB
 */
public class FileSizeUtil {

    public static double getFileOrFilesSize(String filePath, int sizeType) {
        double size = filePath == null ? 0 : getSize(new File(filePath));
        // Divides by 1024 once for each step above 1, so 3145728 bytes with sizeType 3 give 3.0. A
        // sizeType of 1 or less leaves bytes.
        for (int i = 1; i < sizeType; i++) {
            size /= 1024;
        }
        return size;
    }

    private static long getSize(File f) {
        if (!f.isDirectory()) {
            return f.length();
        }
        long size = 0;
        File[] files = f.listFiles();
        if (files != null) {
            for (File child : files) {
                size += getSize(child);
            }
        }
        return size;
    }
}

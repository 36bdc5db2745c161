/*
 * Downloads one file into the nn/music folder. It writes to a ".tmp" file and renames it only
 * after the whole body is read, so the final name appears only for a complete download.
 */
package com.yf.nn.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpDownloader {
    /** 把 url 下载到 FileUtils.getMediaMusicPath() 下的 fileName。返回 -1 出错，0 成功，1 文件已存在 */
    public int downloadFiles(String url, String fileName, Context context) {
        if (url == null || fileName == null) return -1;
        File file = new File(FileUtils.getMediaMusicPath(), fileName);
        // An existing file is never downloaded again, and the result 1 tells the caller it can use
        // it as is.
        if (file.exists()) return 1;
        File tmp = new File(file.getPath() + ".tmp");
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                conn.disconnect();
                return -1;
            }
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
            }
            return tmp.renameTo(file) ? 0 : -1;
        } catch (Exception e) {
            e.printStackTrace();
            // The partial temporary file is removed so that a later try starts clean.
            tmp.delete();
            return -1;
        }
    }
}

package com.yf.nn.dynamic.viewclickcount;

import com.yf.nn.db.DemoDBManager;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * 动态浏览计数：打开图片或视频时提交一次浏览
 */
public class ViewClickCpunt {

    public void viewCount(final String towerId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("uid", String.valueOf(DemoDBManager.getInstance().getUserLocal().getId()));
                    obj.put("towerId", towerId);
                    HttpURLConnection conn = (HttpURLConnection) new URL("http://203.0.113.10:8083/api/moment/toBrowseMoment").openConnection();
                    try {
                        conn.setRequestMethod("POST");
                        conn.setConnectTimeout(6000);
                        conn.setReadTimeout(6000);
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/json");
                        OutputStream os = conn.getOutputStream();
                        try {
                            os.write(obj.toString().getBytes("UTF-8"));
                        } finally {
                            os.close();
                        }
                        conn.getResponseCode();
                    } finally {
                        conn.disconnect();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}

package com.yf.nn.dynamic.adcount;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * 广告点击统计：type 广告位置（3 评论详情，4 动态列表），state 广告平台（1 穿山甲，2 广点通）
 */
public class StatisticsAd {

    public static void ad(final String uid, final String type, final String state) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("uid", uid);
                    obj.put("type", type);
                    obj.put("state", state);
                    HttpURLConnection conn = (HttpURLConnection) new URL("http://203.0.113.10:8083/api/adcount/toAddAdCount").openConnection();
                    conn.setRequestMethod("POST");
                    conn.setConnectTimeout(6000);
                    conn.setReadTimeout(6000);
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/json");
                    try {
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

/*
 * Shared networking for the screens in this package. post sends a JSON body and returns the
 * response text, and myId reads the local user's id. getTaskList combines the two to fetch the
 * task list and parse it with Gson. Each call blocks on the network, so callers run them on a
 * worker thread.
 */
package com.yf.nn.my;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yf.nn.db.DemoDBManager;
import com.yf.nn.my.entity.TaskBean;
import com.yf.nn.util.NetUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** 每日任务完成情况(在子线程调用), 以及本模块共用的 JSON POST 请求 */
public class MyTaskIsFinishUtil {

    public static List<TaskBean> getTaskList() {
        List<TaskBean> list = null;
        try {
            list = new Gson().fromJson(post("http://203.0.113.10:8083/api/task/list", "{\"uid\":\"" + myId() + "\"}"),
                    new TypeToken<List<TaskBean>>() {}.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty list instead of null lets callers iterate with no checks when the request or
        // the parsing fails.
        return list == null ? new ArrayList<TaskBean>() : list;
    }

    public static String myId() {
        // Read from the locally stored user; it is sent as uid or myid in the request bodies of
        // this package's screens.
        return String.valueOf(DemoDBManager.getInstance().getUserLocal().getId());
    }

    /** POST json, 返回响应体; 失败时为 null */
    public static String post(String urlStr, String json) {
        HttpURLConnection con = null;
        try {
            con = (HttpURLConnection) new URL(urlStr).openConnection();
            con.setRequestMethod("POST");
            con.setConnectTimeout(6000);
            con.setDoInput(true);
            con.setDoOutput(true);
            con.setUseCaches(false);
            con.setRequestProperty("Connection", "close");
            con.setRequestProperty("Charset", "UTF-8");
            con.setRequestProperty("Content-Type", "application/json");
            // The JSON is written as UTF-8 bytes to match the Charset header, and the stream is
            // closed before the response code is read.
            OutputStream out = con.getOutputStream();
            try {
                out.write(json.getBytes("UTF-8"));
            } finally {
                out.close();
            }
            // Any status other than 200 falls through to return null, the same result as an
            // IOException.
            if (200 == con.getResponseCode()) {
                InputStream is = con.getInputStream();
                try {
                    String result = NetUtils.readString(is);
                    return result;
                } finally {
                    is.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Also runs on success, after the body has been read and its stream closed in the
            // inner finally.
            if (con != null) {
                con.disconnect();
            }
        }
        return null;
    }
}

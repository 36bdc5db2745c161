/*
 * Records one view of a moment by posting the local user's id and the given towerId as JSON, on a
 * new thread for each call.
 */
package com.yf.nn.dynamic.viewclickcount;

import com.yf.nn.db.DemoDBManager;
import com.yf.nn.my.MyTaskIsFinishUtil;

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
                    MyTaskIsFinishUtil.post("http://203.0.113.10:8083/api/moment/toBrowseMoment", obj.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}

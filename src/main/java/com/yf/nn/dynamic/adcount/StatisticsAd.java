/*
 * Reports one ad click to the backend without blocking the caller. ad builds a JSON body from uid,
 * type and state and posts it through MyTaskIsFinishUtil.
 */
package com.yf.nn.dynamic.adcount;

import com.yf.nn.my.MyTaskIsFinishUtil;

import org.json.JSONObject;

/**
 * 广告点击统计：type 广告位置（3 评论详情，4 动态列表），state 广告平台（1 穿山甲，2 广点通）
 */
public class StatisticsAd {

    public static void ad(final String uid, final String type, final String state) {
        // Each call starts a new thread, so the caller never waits on the network and gets no
        // result back.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("uid", uid);
                    obj.put("type", type);
                    obj.put("state", state);
                    MyTaskIsFinishUtil.post("http://203.0.113.10:8083/api/adcount/toAddAdCount", obj.toString());
                } catch (Exception e) {
                    // A failed post is only printed, and the click is not retried.
                    e.printStackTrace();
                }
            }
        }).start();
    }
}

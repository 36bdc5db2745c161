package com.yf.nn.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
    /** "yyyy-MM-dd HH:mm:ss" 转成 刚刚 / N分钟前 / N小时前 / N天前 / 日期 */
    public static String getTimes(String time) {
        if (time == null || time.trim().isEmpty()) {
            return "";
        }
        Date date;
        try {
            date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time.replace('T', ' '));
        } catch (Exception e) {
            return time;
        }
        long s = (System.currentTimeMillis() - date.getTime()) / 1000;
        if (s < 60) return "刚刚";
        if (s < 3600) return s / 60 + "分钟前";
        if (s < 86400) return s / 3600 + "小时前";
        if (s < 30 * 86400L) return s / 86400 + "天前";
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }
}

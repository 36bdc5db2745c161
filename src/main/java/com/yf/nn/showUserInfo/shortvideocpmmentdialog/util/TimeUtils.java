/*
 * Turns a past time in epoch milliseconds into a relative label, with a plain date for anything a
 * day old or more.
 */
package com.yf.nn.showUserInfo.shortvideocpmmentdialog.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

    /**
     * 距现在的时间：刚刚、N分钟前、N小时前，更早的显示日期
     */
    public static String getRecentTimeSpanByNow(long millis) {
        long span = System.currentTimeMillis() - millis;
        // A future time gives a negative span and is labelled as just now.
        if (span < 60000) {
            return "刚刚";
        } else if (span < 3600000) {
            // Integer division rounds down: 150000 ms ago gives 2 minutes, and 7199999 ms gives 1
            // hour.
            return span / 60000 + "分钟前";
        } else if (span < 86400000) {
            return span / 3600000 + "小时前";
        }
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
    }
}

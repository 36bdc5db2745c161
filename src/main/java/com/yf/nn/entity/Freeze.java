/*
 * Read-only holder of a cause and an end time, both kept as strings.
 */
package com.yf.nn.entity;

/** 用户发布动态的冻结记录 */
public class Freeze {
    private String cause;
    private String endTime;

    public String getCause() {
        return cause;
    }

    public String getEndTime() {
        return endTime;
    }
}

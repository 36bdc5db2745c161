/*
 * Gson fills these fields from the reply JSON; there are only getters, so an instance is read-only
 * once parsed.
 */
package com.yf.nn.my.entity;

/** 服务端通用返回: code 为 0 表示成功 */
public class AjaxResult {
    private int code;
    private String message;
    private Object data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Object getData() {
        return data;
    }
}

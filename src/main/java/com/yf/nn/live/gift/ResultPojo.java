package com.yf.nn.live.gift;

/** /api/gift/send 的返回，message 为 "error" 表示失败 */
public class ResultPojo {
    private String message;

    public String getMessage() { return message == null ? "error" : message; }
}

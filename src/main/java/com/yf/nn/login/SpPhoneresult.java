/*
 * Holds the server's reply to a token exchange; the login flow reads only getMobile, and treats a
 * null value as failure.
 */
package com.yf.nn.login;

/**
 * 服务器根据一键登录 token 取到的手机号
 */
public class SpPhoneresult {
    private String code;
    private String message;
    private String mobile;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getMobile() {
        return mobile;
    }
}

// Stand-in for the Aliyun one-key phone sign-in SDK: no carrier is reachable here (not the real library).
package com.mobile.auth.gatewayauth;

public class ResultCode {
    public static final String CODE_SUCCESS = "600000";
    public static final String CODE_START_AUTHPAGE_SUCCESS = "600001";
    public static final String CODE_ERROR_NO_SIM_FAIL = "600007";
    public static final String CODE_GET_TOKEN_FAIL = "600011";
    public static final String CODE_ERROR_USER_CANCEL = "700000";
}

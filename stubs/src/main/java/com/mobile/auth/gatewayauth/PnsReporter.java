// Stand-in for the Aliyun one-key phone sign-in SDK: no carrier is reachable here (not the real library).
package com.mobile.auth.gatewayauth;

public class PnsReporter {
    public void setLoggerEnable(boolean enable) { }
}

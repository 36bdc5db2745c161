// Stand-in for the Pangle (ByteDance) ad SDK: no ads are served (not the real library).
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
    String appId;
    String appName;

    public static class Builder {
        private final TTAdConfig config = new TTAdConfig();

        public Builder appId(String appId) { config.appId = appId; return this; }
        public Builder appName(String appName) { config.appName = appName; return this; }
        public TTAdConfig build() { return config; }
    }
}

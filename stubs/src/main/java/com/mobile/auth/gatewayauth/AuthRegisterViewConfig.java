// Stand-in for the Aliyun one-key phone sign-in SDK: no carrier is reachable here (not the real library).
package com.mobile.auth.gatewayauth;

import android.view.View;

public class AuthRegisterViewConfig {
    View view;
    CustomInterface customInterface;

    public static class Builder {
        private final AuthRegisterViewConfig config = new AuthRegisterViewConfig();

        public Builder setView(View view) { config.view = view; return this; }
        public Builder setRootViewId(int rootViewId) { return this; }
        public Builder setCustomInterface(CustomInterface customInterface) { config.customInterface = customInterface; return this; }
        public AuthRegisterViewConfig build() { return config; }
    }
}

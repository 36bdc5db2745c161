// Stand-in for the Aliyun one-key phone sign-in SDK: no carrier is reachable here (not the real library).
package com.mobile.auth.gatewayauth;

/** The page styling is accepted and ignored. */
public class AuthUIConfig {
    public static class Builder {
        public Builder setAppPrivacyOne(String name, String url) { return this; }
        public Builder setAppPrivacyColor(int baseColor, int protocolColor) { return this; }
        public Builder setSwitchAccHidden(boolean hidden) { return this; }
        public Builder setLogBtnToastHidden(boolean hidden) { return this; }
        public Builder setStatusBarColor(int color) { return this; }
        public Builder setStatusBarUIFlag(int flag) { return this; }
        public Builder setLightColor(boolean light) { return this; }
        public Builder setWebNavTextSizeDp(int size) { return this; }
        public Builder setAuthPageActIn(String in, String out) { return this; }
        public Builder setAuthPageActOut(String in, String out) { return this; }
        public Builder setVendorPrivacyPrefix(String prefix) { return this; }
        public Builder setVendorPrivacySuffix(String suffix) { return this; }
        public Builder setPageBackgroundPath(String path) { return this; }
        public Builder setLogoImgPath(String path) { return this; }
        public Builder setLogBtnBackgroundPath(String path) { return this; }
        public Builder setScreenOrientation(int orientation) { return this; }
        /**
         * create() returns an empty object that carries none of the values set above, and
         * PhoneNumberAuthHelper.setAuthUIConfig ignores it as well, so no styling reaches the
         * page.
         */
        public AuthUIConfig create() { return new AuthUIConfig(); }
    }
}

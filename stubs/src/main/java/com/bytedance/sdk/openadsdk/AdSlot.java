// Stand-in for the Pangle (ByteDance) ad SDK: no ads are served (not the real library).
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    String codeId;
    int adCount;

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) { slot.codeId = codeId; return this; }
        public Builder setSupportDeepLink(boolean support) { return this; }
        public Builder setExpressViewAcceptedSize(float widthDp, float heightDp) { return this; }
        public Builder setAdCount(int count) { slot.adCount = count; return this; }
        public AdSlot build() { return slot; }
    }
}

// Stand-in for the Pangle (ByteDance) ad SDK: no ads are served (not the real library).
package com.bytedance.sdk.openadsdk;

public class FilterWord {
    private String name;

    public String getName() { return name; }
}

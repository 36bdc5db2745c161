// Stand-in for the Tencent GDT ad SDK: no ads are served (not the real library).
package com.qq.e.ads.nativ;

public class ADSize {
    public ADSize(int width, int height) { }
}

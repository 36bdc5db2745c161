// Stand-in for the Tencent GDT ad SDK: no ads are served (not the real library).
package com.qq.e.comm.pi;

public class AdData {
    public int getAdPatternType() { return 0; }
}

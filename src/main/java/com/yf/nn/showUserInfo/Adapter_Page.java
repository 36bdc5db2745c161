/*
 * A subclass that only forwards the fragment manager to the parent constructor and adds no
 * behaviour of its own.
 */
package com.yf.nn.showUserInfo;

import android.support.v4.app.FragmentManager;

/** 与 live.adapter.Adapter_Page 相同的 ViewPager 页 */
public class Adapter_Page extends com.yf.nn.live.adapter.Adapter_Page {

    public Adapter_Page(FragmentManager fm) {
        super(fm);
    }
}

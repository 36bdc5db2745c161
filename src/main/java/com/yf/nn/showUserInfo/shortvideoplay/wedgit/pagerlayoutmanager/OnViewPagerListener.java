package com.yf.nn.showUserInfo.shortvideoplay.wedgit.pagerlayoutmanager;

/**
 * 整页滑动的回调
 */
public interface OnViewPagerListener {
    /*第一页显示出来*/
    void onInitComplete();

    /*离开的页面；isNext 为 true 表示滑向下一页*/
    void onPageRelease(boolean isNext, int position);

    /*停在某一页；isBottom 表示最后一页*/
    void onPageSelected(int position, boolean isBottom);
}

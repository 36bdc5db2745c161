/*
 * Feeds a ViewPager with exactly one page, a new MusicLibFragment; because getCount returns 1,
 * getItem is only asked for position 0, and any other position would yield null.
 */
package com.yf.nn.showUserInfo.videocutappendtest;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

//ViewPager适配器 单一导入布局
public class MusicLibFragmentAdapter extends FragmentPagerAdapter{
    public MusicLibFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fgm=null;
        switch (position){
            case 0:
                fgm=new MusicLibFragment();
                break;
        }
        return fgm;
    }

    @Override
    public int getCount() {
        return 1;
    }
}

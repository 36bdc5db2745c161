/*
 * Supplies one pager page per category name, each a MusicLibContentFragment whose arguments carry
 * that name under the key "name". setList replaces every name and triggers a refresh. Because
 * getItemPosition always answers POSITION_NONE, each refresh drops all existing pages and rebuilds
 * them. getItemId mixes the name's hash with the position, so a page's fragment id changes
 * whenever the name at that slot changes.
 */
package com.yf.nn.showUserInfo.videocutappendtest.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.yf.nn.showUserInfo.videocutappendtest.MusicLibFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 音乐分类数据适配器
 *
 */

public class MusicLibDataFragmentAdapter extends FragmentPagerAdapter {

    private List<String> names = new ArrayList<>();

    public MusicLibDataFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * 内部刷新，不用在activity中调用adapter的刷新方法
     * @param newNames
     */
    public void setList(List<String> newNames) {
        // The names are copied into this adapter's own list, so later edits to the caller's list
        // do not reach the pages until setList is called again.
        names.clear();
        names.addAll(newNames);
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        String name = names.get(position);
        long nameHash = name == null ? 0 : name.hashCode();
        // The hash fills the high 32 bits and the position fills the low 32 bits. For example, a
        // hash of 5 at position 2 gives (5 << 32) | 2 = 21474836482. A null name contributes 0.
        return (nameHash << 32) | position;
    }

    @Override
    public int getItemPosition(Object object) {
        // Answering POSITION_NONE for every object makes the ViewPager treat all current pages as
        // removed on notifyDataSetChanged, so each one is recreated by getItem.
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        MusicLibFragment.MusicLibContentFragment fragment = new MusicLibFragment.MusicLibContentFragment();
        Bundle bundle = new Bundle();
        bundle.putString("name", names.get(position));
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String name = names.get(position);
        if (name == null) {
            name = "";
        } else if (name.length() > 15) {
            // Titles longer than 15 characters are cut to their first 15 characters plus "...". A
            // 20-character name becomes an 18-character title. Names of 15 characters or fewer are
            // left unchanged.
            name = name.substring(0, 15)+"...";
        }
        return name;
    }
}

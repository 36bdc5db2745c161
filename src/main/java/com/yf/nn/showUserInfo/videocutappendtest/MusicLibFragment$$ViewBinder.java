/*
 * Wires MusicLibFragment's two ButterKnife-bound fields: bind looks up the tab strip and the pager
 * by id in the given source, failing if either is absent, and casts each into the target's field;
 * unbind sets both fields back to null.
 */
package com.yf.nn.showUserInfo.videocutappendtest;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.yf.nn.R;

public class MusicLibFragment$$ViewBinder<T extends MusicLibFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tab_layout, "field 'tabLayout'");
    target.tabLayout = finder.castView(view, R.id.tab_layout, "field 'tabLayout'");
    view = finder.findRequiredView(source, R.id.view_pager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.view_pager, "field 'viewPager'");
  }

  @Override public void unbind(T target) {
    target.tabLayout = null;
    target.viewPager = null;
  }
}

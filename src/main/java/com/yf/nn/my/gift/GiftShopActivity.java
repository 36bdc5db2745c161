/*
 * Builds a three-page paged screen: each page is a fragment given a "roomTypeName" argument and
 * registered with its title in Adapter_Page, and the ViewPager is then linked to the TabLayout so
 * that one tab exists per page. The generated tabs are then swapped for custom views inflated by
 * getTabView. A tab listener restyles their text so the selected tab shows black 18sp text and the
 * others grey 14sp. The order of these steps matters: tabs exist only after setupWithViewPager,
 * and the listener reads the custom views, so those views must be set before any selection change.
 * A separate helper checks camera and audio permissions.
 */
package com.yf.nn.my.gift;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yf.nn.BaseActivity;
import com.yf.nn.R;
import com.yf.nn.live.adapter.Adapter_Page;
import com.yf.nn.util.Constants;

import java.util.ArrayList;
import java.util.List;

public class GiftShopActivity extends BaseActivity {
    private TabLayout tabLayout;
    private Adapter_Page adapter;//定义viewpager适配器
    private ViewPager viewPager;
    private List<Fragment> lFragments = new ArrayList<Fragment>();
    private int ItemWhat = 0;
    /**
     * Tab titles indexed by tab position; the custom-view loop runs over this array's length, so
     * it must match the number of fragments added to the adapter.
     */
    private String[] roomTypeName = {"推荐", "礼物","头像框"};
    private ImageView iv_back;

    @SuppressLint("RestrictedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gift_shop);
        tabLayout = findViewById(R.id.tabsTitle);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        adapter = new Adapter_Page(getSupportFragmentManager());
        iv_back=findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              GiftShopActivity.this.finish();
            }
        });
        GiftContentRecmandFragment gr = new GiftContentRecmandFragment();
        Bundle b1 = new Bundle();
        // Each page gets its own "roomTypeName" argument: "1" here, then "2" and "3" for the next
        // two pages.
        b1.putString("roomTypeName", "1");
        gr.setArguments(b1);
        adapter.addFragment(gr, "推荐");

        GiftContentFragment gc = new GiftContentFragment();
        Bundle b2 = new Bundle();
        b2.putString("roomTypeName", "2");
        gc.setArguments(b2);
        adapter.addFragment(gc, "礼物");

        GiftContentHeadFragment gt = new GiftContentHeadFragment();
        Bundle b3 = new Bundle();
        b3.putString("roomTypeName", "3");
        gt.setArguments(b3);
        adapter.addFragment(gt, "头像框");

        viewPager.setAdapter(adapter);
        // Creates one tab per adapter page, using the titles passed to addFragment; getTabAt below
        // would return null before this call.
        tabLayout.setupWithViewPager(viewPager);

      /*
            设置下划线颜色
         */
        this.tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorPrimary));
        //下划线高
        this.tabLayout.setSelectedTabIndicatorHeight(0);
        // Page 0 starts selected, matching getTabView, which styles position 0 as the selected
        // tab; the zero indicator height set just above hides the underline, so the text style
        // alone marks the selection.
        viewPager.setCurrentItem(0);
        for (int i = 0; i < roomTypeName.length; i++) {
            //根据tabLayout得到所有的标签 并自定义对应的标签
            tabLayout.getTabAt(i).setCustomView(getTabView(i));
        }
        //为标签之间设置分割线
        LinearLayout linearLayout = ((LinearLayout) tabLayout.getChildAt(0));
        // The TabLayout's first child is the strip that holds the tab views, and showing dividers
        // in the middle places them between neighbouring tabs.
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        //设置标签点中的的监听
        this.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Finds the text inside the custom view set in the loop above; switching it to
                // black 18sp on selection, and back to grey 14sp on unselection, keeps the same
                // look that getTabView gives at start.
                TextView tv = (TextView) tab.getCustomView().findViewById(R.id.tabtext);
                tv.setText(roomTypeName[tab.getPosition()]);
                tv.setTextColor(Color.parseColor("#ff000000"));
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(18);
            }

            @SuppressLint("RestrictedApi")
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView tv = (TextView) tab.getCustomView().findViewById(R.id.tabtext);
                tv.setText(roomTypeName[tab.getPosition()]);
                tv.setTextColor(Color.parseColor("#ff999999"));
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(14);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


    }

    public View getTabView(int position) {
        View v = LayoutInflater.from(this).inflate(R.layout.live_room_nav_tab, null);
        TextView tv = (TextView) v.findViewById(R.id.tabtext);
        // Only position 0 gets the selected style, since page 0 is shown first; for example,
        // position 2 gets grey 14sp text.
        if (position == 0) {
            tv.setText(roomTypeName[position]);
            tv.setTextColor(Color.parseColor("#ff000000"));
            tv.setTextSize(18);
        } else {
            tv.setText(roomTypeName[position]);
            tv.setTextColor(Color.parseColor("#ff999999"));
            tv.setTextSize(14);
        }

        return v;
    }

    // 权限检查
    public boolean checkOrRequestPermission() {
        // Runtime permission checks only apply from API 23; on older versions the method returns
        // true straight away.
        if (Build.VERSION.SDK_INT >= 23) {
            int per_camera = ContextCompat.checkSelfPermission(GiftShopActivity.this, Manifest.permission.CAMERA);
            int per_audio = ContextCompat.checkSelfPermission(GiftShopActivity.this, Manifest.permission.RECORD_AUDIO);
            if (per_camera != PackageManager.PERMISSION_GRANTED
                    || per_audio != PackageManager.PERMISSION_GRANTED) {
                // 请求权限
                requestPermissions(Constants.PERMISSIONS_STORAGE, 101);
                // Returns false when either camera or audio is not granted, after starting a
                // request with code 101, so the caller has to wait for the permission result
                // before going on.
                return false;
            }
        }

        return true;
    }
}

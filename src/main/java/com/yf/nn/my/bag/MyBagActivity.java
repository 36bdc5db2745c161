/*
 * Shows the user's bag as a ViewPager holding one MyBagContentFragment, with a TabLayout that is
 * fully built and styled but then hidden. onCreate first wires the back button and registers the
 * fragment with Adapter_Page. It then binds the tabs to the pager, swaps each tab's view for one
 * from getTabView, and restyles tab text whenever the selection changes. checkOrRequestPermission
 * is a separate helper that reports whether camera and audio access are already granted.
 */
package com.yf.nn.my.bag;

import android.Manifest;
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

public class MyBagActivity extends BaseActivity {
    private TabLayout tabLayout;
    private Adapter_Page adapter;
    private ViewPager viewPager;
    private ImageView iv_back;
    private List<Fragment> lFragments = new ArrayList<>();
    private int ItemWhat=0;
    /**
     * One title per tab; the loop and listeners below index this array by tab position, so its
     * length must not exceed the number of fragments added to the adapter.
     */
    private String []roomTypeName = {"推荐"} ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_bag_activity);
        tabLayout = (TabLayout) findViewById(R.id.tabsTitle);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        adapter = new Adapter_Page(getSupportFragmentManager());
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        MyBagContentFragment fragment =new MyBagContentFragment();
        Bundle bundle=new Bundle();
        // The fragment gets its argument under the roomTypeName key with the value "1".
        bundle.putString("roomTypeName","1");
        fragment.setArguments(bundle);
        adapter.addFragment(fragment,"推荐");
        viewPager.setAdapter(adapter);
        // setupWithViewPager creates one tab per adapter page, so getTabAt in the loop below only
        // returns a tab after this call.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorPrimary)); // 设置下划线颜色
        // A height of 0 draws no underline, so the selected tab is shown only by its text style.
        tabLayout.setSelectedTabIndicatorHeight(0); // 设置下划线的高度
        viewPager.setCurrentItem(0);
        // The strip is hidden, yet the custom tab views and listeners below are still installed.
        tabLayout.setVisibility(View.GONE);

        // Tab i gets its custom view; with a single title only tab 0 is replaced, and getTabAt
        // would return null if the array held more titles than there are tabs.
        for (int i = 0; i <roomTypeName.length ; i++) {
            tabLayout.getTabAt(i).setCustomView(getTabView(i));
        }
        // The first child of a TabLayout is the strip holding the tab views; dividers go between
        // tabs, so with one tab none appear.
        LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(0);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE); // 显示间隔线
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Selected style: black text at 18, the same as position 0 gets in getTabView.
                TextView textView =(TextView) tab.getCustomView().findViewById(R.id.tabtext);
                textView.setText(roomTypeName[tab.getPosition()]);
                textView.setTextColor(Color.parseColor("#ff000000"));
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(18);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Unselected style: grey text at 14, the same as every other position gets in
                // getTabView.
                TextView textView =(TextView) tab.getCustomView().findViewById(R.id.tabtext);
                textView.setText(roomTypeName[tab.getPosition()]);
                textView.setTextColor(Color.parseColor("#ff999999"));
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(14);

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Inflates one tab view and styles position 0 as selected and any other position as
     * unselected, matching the pager starting on item 0.
     */
    public View getTabView(int position) {
        View v = LayoutInflater.from(this).inflate(R.layout.live_room_nav_tab, null);
        TextView tv = (TextView) v.findViewById(R.id.tabtext);
        if(position==0){
            tv.setText(roomTypeName[position]);
            tv.setTextColor(Color.parseColor("#ff000000"));
            tv.setTextSize(18);
        }else{
            tv.setText(roomTypeName[position]);
            tv.setTextColor(Color.parseColor("#ff999999"));
            tv.setTextSize(14);
        }
        return v;
    }
    /**
     * Returns true below API 23, or when both camera and audio permissions are granted; otherwise
     * it requests the Constants.PERMISSIONS_STORAGE set with request code 101 and returns false,
     * so the result arrives through the system permission callback.
     */
    public boolean checkOrRequestPermission(){
        if (Build.VERSION.SDK_INT >= 23) {
            //检测是否有用户禁止
            boolean camera = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != android.content.pm.PackageManager.PERMISSION_GRANTED;
            boolean audio = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED;
            if (camera || audio) {
                requestPermissions(
                        Constants.PERMISSIONS_STORAGE,
                        101);
                return false;
            }
        }
        return true;
    }
}

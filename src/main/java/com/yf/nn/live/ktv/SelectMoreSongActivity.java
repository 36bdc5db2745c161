/*
 * Runs the KTV song-picking screen. It marks the shared micinfo preferences with a from_ktv
 * origin, resolves a room id, and wires header buttons to the search, singer, song-type and
 * selected-songs screens. It creates one SelectMoreSongContentFragment per roomTypeName entry,
 * pages them through Adapter_Page in a ViewPager, and binds a TabLayout whose tabs use custom
 * views. Tab text style is set first by getTabView and later by the selection listener. Both index
 * roomTypeName by tab position, so the array must match the fragments added.
 */
package com.yf.nn.live.ktv;

import android.Manifest;
import android.content.Intent;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yf.nn.BaseActivity;
import com.yf.nn.R;
import com.yf.nn.live.adapter.Adapter_Page;
import com.yf.nn.live.ktv.search.SearchSongSuggestActivity;
import com.yf.nn.util.Constants;
import com.yf.nn.util.SharedPreferencesUtil;
import com.yf.nn.util.StringUtils;
import com.yf.nn.widgets.TextDrawable;

import java.util.ArrayList;
import java.util.List;

public class SelectMoreSongActivity extends BaseActivity {
    private TextDrawable mic_icon_search;
    private ImageView iv_back;
    private RelativeLayout singer_button;
    private RelativeLayout song_type_button;
    private RelativeLayout yet_song_button;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private Adapter_Page adapter;
    private List<Fragment> lFragments = new ArrayList<>();

    private int ItemWhat = 0;
    /**
     * Tab titles in display order. The array length sets how many fragments and tabs are built,
     * and index i becomes roomTypeId i + 1.
     */
    private String[] roomTypeName = new String[]{"推荐", "点唱榜", "华语新歌榜", "粤语榜", "欧美榜", "飙升榜"};
    private SharedPreferencesUtil shared;

    /**
     * Passed to every fragment and to YetSelectSongActivity; onCreate overwrites it with the
     * intent extra or a fixed fallback.
     */
    private String roomId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_select_music);
        shared = new SharedPreferencesUtil(this, "micinfo");
        // Written before any button can open a child screen, so a from_type read later in the
        // micinfo preferences sees from_ktv.
        shared.putString("from_type", "from_ktv");
        roomId = getIntent().getStringExtra("roomId");
        // When StringUtils.isEmpty reports the extra as empty, a fixed id is used instead, so
        // fragments and child screens are still handed an id.
        if (StringUtils.isEmpty(roomId)) {
            roomId = "16179382245701118";
        }
        mic_icon_search = (TextDrawable) findViewById(R.id.mic_icon_search);
        mic_icon_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SelectMoreSongActivity.this, SearchSongSuggestActivity.class));
            }
        });
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                back();
            }
        });
        singer_button = (RelativeLayout) findViewById(R.id.singer_button);
        singer_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SelectMoreSongActivity.this, AllSingerActivity.class));
            }
        });
        song_type_button = (RelativeLayout) findViewById(R.id.song_type_button);
        song_type_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The song-type screen receives the same from_ktv origin as an intent extra as
                // well as through the preferences.
                startActivity(new Intent(SelectMoreSongActivity.this, AllSongTypeActivity.class).putExtra("from_type", "from_ktv"));
            }
        });
        yet_song_button = (RelativeLayout) findViewById(R.id.yet_song_button);
        yet_song_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SelectMoreSongActivity.this, YetSelectSongActivity.class).putExtra("roomId", roomId));
            }
        });


        tabLayout = (TabLayout) findViewById(R.id.tabsTitle);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        adapter = new Adapter_Page(getSupportFragmentManager());

        // Fragment i gets its title, roomTypeId i + 1 and the room id. Index 0 becomes id 1 and
        // index 5 becomes id 6. All fragments are added before setAdapter so the pager sees the
        // full count.
        for (int i = 0; i < roomTypeName.length; i++) {
            SelectMoreSongContentFragment fragment = new SelectMoreSongContentFragment();
            Bundle bundle = new Bundle();
            bundle.putString("roomTypeName", roomTypeName[i]);
            bundle.putInt("roomTypeId", i + 1);
            bundle.putString("roomId", roomId);
            fragment.setArguments(bundle);
            adapter.addFragment(fragment, roomTypeName[i]);
        }
        viewPager.setAdapter(adapter);
        // setupWithViewPager creates one tab per adapter page, titled from the adapter, so
        // getTabAt below only returns tabs after this call.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorPrimary));
        // A zero-height indicator hides the underline, so selection shows only through text colour
        // and size.
        tabLayout.setSelectedTabIndicatorHeight(0);
        viewPager.setCurrentItem(0);

        // Custom views replace the default labels. getTabView styles index 0 as selected to match
        // setCurrentItem(0), because the listener added below reacts only to later changes.
        for (int i = 0; i < roomTypeName.length; i++) {
            tabLayout.getTabAt(i).setCustomView(getTabView(i));
        }
        ((LinearLayout) tabLayout.getChildAt(0)).setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // getCustomView is non-null here because the loop above gave every tab one. A
                // selected tab becomes black at 18sp.
                TextView text_View = (TextView) tab.getCustomView().findViewById(R.id.tabtext);
                text_View.setText(roomTypeName[tab.getPosition()]);
                text_View.setTextColor(Color.parseColor("#ff000000"));
                text_View.setGravity(Gravity.CENTER);
                text_View.setTextSize(18);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // An unselected tab returns to grey at 14sp, the same style getTabView gives
                // positions other than 0.
                TextView text_View = (TextView) tab.getCustomView().findViewById(R.id.tabtext);
                text_View.setText(roomTypeName[tab.getPosition()]);
                text_View.setTextColor(Color.parseColor("#ff999999"));
                text_View.setGravity(Gravity.CENTER);
                text_View.setTextSize(14);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }


    /**
     * Tab子View
     * 处理Tab选中和未选中的样式
     */
    public View getTabView(int position) {
        // Inflated with no parent, so the layout root's own layout params are not applied.
        // Position 0 gets the selected style and every other position the unselected style.
        View view = LayoutInflater.from(this).inflate(R.layout.live_room_nav_tab, null);
        TextView text_tab = (TextView) view.findViewById(R.id.tabtext);
        if (position == 0) {
            text_tab.setText(roomTypeName[position]);
            text_tab.setTextColor(Color.parseColor("#ff000000"));
            text_tab.setTextSize(18);
        } else {
            text_tab.setText(roomTypeName[position]);
            text_tab.setTextColor(Color.parseColor("#ff999999"));
            text_tab.setTextSize(14);
        }
        return view;
    }

    public boolean checkOrRequestPermission() {
        // Runtime permission checks exist only from API 23; below that, the method returns true
        // without checking.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                // Returns false once the request is made, so a caller must wait for the permission
                // result for request code 101 before going on.
                requestPermissions(Constants.PERMISSIONS_STORAGE, 101);
                return false;
            }
        }
        return true;
    }

    public void back() {
        // Used by the back arrow; finishing returns to whichever screen started this activity.
        finish();
    }

}

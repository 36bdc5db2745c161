/*
 * Song-picker screen opened from a chat room. It hosts six ranking tabs in a ViewPager, each a
 * ChatSelectMoreSongContentFragment that receives the tab's name, a 1-based type id and the room
 * id. A search icon, a singer button and a category button open further picker screens, and
 * "from_type" = "from_chat" is written to the "micinfo" preferences before any of them can be
 * started. Tab text is styled black at 18 when selected and grey at 14 otherwise, both when the
 * tabs are built and in the selection listener.
 */
package com.yf.nn.live.chatroom;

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
import com.yf.nn.live.ktv.AllSingerActivity;
import com.yf.nn.live.ktv.AllSongTypeActivity;
import com.yf.nn.util.Constants;
import com.yf.nn.util.SharedPreferencesUtil;
import com.yf.nn.util.StringUtils;
import com.yf.nn.widgets.TextDrawable;

import java.util.ArrayList;
import java.util.List;

public class ChatSelectMoreSongActivity extends BaseActivity {

  private  SharedPreferencesUtil shared;
  private TextDrawable mic_icon_search;
  private ImageView iv_back;
  private RelativeLayout singer_button;
  private RelativeLayout song_type_button;

  private TabLayout tabLayout;
  private ViewPager viewPager;
  private Adapter_Page adapter;
  private List<Fragment> lFragments = new ArrayList<Fragment>();
  /**
   * Tab titles in display order; each title's array index plus one becomes its fragment's
   * roomTypeId.
   */
  private String[] roomTypeName = new String[] { "推荐", "点唱榜", "华语新歌榜", "粤语榜", "欧美榜","飙升榜"};
  private int ItemWhat = 0;
  private String roomId = "";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.more_select_music);

    shared = new SharedPreferencesUtil(ChatSelectMoreSongActivity.this,"micinfo");
    // Stored before any child screen can open. The search screen below is started with no extras,
    // while the singer and category screens also get the same value as an intent extra.
    shared.putString("from_type", "from_chat");

    roomId = getIntent().getStringExtra("roomId");
    // A missing or empty room id falls back to a fixed default, so every fragment gets a non-empty
    // roomId.
    if (StringUtils.isEmpty(roomId)){
      roomId = "16179382245701118";
    }

    mic_icon_search = (TextDrawable) findViewById(R.id.mic_icon_search);
    mic_icon_search.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        startActivity(new Intent(ChatSelectMoreSongActivity.this,ChatSearchSongSuggestActivity.class));
      }
    });

    iv_back = (ImageView) findViewById(R.id.iv_back);
    iv_back.setOnClickListener(new  View.OnClickListener() {
      @Override
      public void onClick(View view) {
       back();
      }
    });

    singer_button = (RelativeLayout) findViewById(R.id.singer_button);
    singer_button.setOnClickListener(new  View.OnClickListener() {
      @Override
      public void onClick(View view) {
        startActivity(new Intent(ChatSelectMoreSongActivity.this, AllSingerActivity.class).putExtra("from_type","from_chat"));
      }
    });

    song_type_button = (RelativeLayout) findViewById(R.id.song_type_button);
    song_type_button.setOnClickListener(new  View.OnClickListener() {
      @Override
      public void onClick(View view) {
        startActivity(new Intent(ChatSelectMoreSongActivity.this, AllSongTypeActivity.class).putExtra("from_type","from_chat"));
      }
    });

    tabLayout = (TabLayout) findViewById(R.id.tabsTitle);
    viewPager = (ViewPager) findViewById(R.id.viewpager);
    adapter = new Adapter_Page(getSupportFragmentManager());
    for (int i = 0; i < roomTypeName.length; i++) {
      ChatSelectMoreSongContentFragment frg = new ChatSelectMoreSongContentFragment();
      Bundle bd = new Bundle();
      bd.putString("roomTypeName", roomTypeName[i]);
      // The type id is 1-based, so "粤语榜" at index 3 gets roomTypeId 4.
      bd.putInt("roomTypeId", i + 1);
      bd.putString("roomId",roomId);
      frg.setArguments(bd);
      adapter.addFragment(frg, roomTypeName[i]);
    }
    viewPager.setAdapter(adapter);
    tabLayout.setupWithViewPager(viewPager);  //关联tabLayout和viewpager
    tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorPrimary));
    // A zero-height indicator hides the underline, so the selected tab is marked only by its text
    // style.
    tabLayout.setSelectedTabIndicatorHeight(0);
    viewPager.setCurrentItem(0);
    // This must run after setupWithViewPager, which rebuilds the tabs from the adapter titles;
    // custom views set on earlier tabs would be discarded.
    for (int i = 0 ;i<roomTypeName.length;i++){
      tabLayout.getTabAt(i).setCustomView(getTabView(i));   //对每个tag设置自定义view
    }
    ((LinearLayout)tabLayout.getChildAt(0)).setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
    tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
      @Override
      public void onTabSelected(TabLayout.Tab tab) {
        // The custom view built by getTabView holds the tabtext TextView, and the title is set
        // again from roomTypeName by tab position.
        TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tabtext);
        textView.setText(roomTypeName[tab.getPosition()]);
        textView.setTextColor(Color.parseColor("#ff000000"));
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(18);
      }

      @Override
      public void onTabUnselected(TabLayout.Tab tab) {
        TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tabtext);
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
   * Builds one tab's custom view. Position 0 gets the selected style here because the pager starts
   * on page 0, and the selection listener is added afterwards, so it does not fire for that first
   * tab.
   */
  public View getTabView(int position){
    View view  = LayoutInflater.from(this).inflate(R.layout.live_room_nav_tab,null);
    TextView tabtext = (TextView) view.findViewById(R.id.tabtext);
    if (position == 0){
      tabtext.setText(roomTypeName[position]);
      tabtext.setTextColor(Color.parseColor("#ff000000"));
      tabtext.setTextSize(18);
    }else {
      tabtext.setText(roomTypeName[position]);
      tabtext.setTextColor(Color.parseColor("#ff999999"));
      tabtext.setTextSize(14);
    }
    return view;
  }

  /**
   * On API 23 and up, checks the camera and record-audio grants. If either is missing, it requests
   * the permissions listed in Constants.PERMISSIONS_STORAGE with request code 101 and returns
   * false, leaving the outcome to the activity's permission-result callback. Below API 23 it
   * returns true at once.
   */
  public boolean checkOrRequestPermission()
  {
    int currentpermission = Build.VERSION.SDK_INT;
    if (currentpermission >= Build.VERSION_CODES.M)
    {
      int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);// 检查访问摄像头的权限是否被允许
      int permission2= ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);

      if (permission != PackageManager.PERMISSION_GRANTED || permission2 != PackageManager.PERMISSION_GRANTED)
      { // 未授权，动态申请权限
        requestPermissions(Constants.PERMISSIONS_STORAGE,101);
        return false;
      }
    }
    return true;
  }

  /**
   * The back icon routes here; it just closes the screen.
   */
  public void back(){
    finish();
  }

}

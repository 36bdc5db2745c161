/*
 * Builds a tabbed screen of singer categories. onCreate starts a worker thread that POSTs for the
 * category list, parses the reply into a map of category id to name, and then posts message 0 to
 * MessageHandler. On the main thread, initData turns each map entry into an AllSingerFragment page
 * with a tab labelled by the name, and restyles the tab text as the selection changes.
 * roomTypeNamelist and the pager adapter are filled in the same loop, so tab i, page i and name i
 * line up. A from_type of from_chat from the launching intent is passed on to every page.
 */
package com.yf.nn.live.ktv;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.yf.nn.BaseActivity;
import com.yf.nn.R;
import com.yf.nn.db.DemoDBManager;
import com.yf.nn.live.adapter.Adapter_Page;
import com.yf.nn.util.Constants;
import com.yf.nn.util.NetUtils;
import com.yf.nn.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AllSingerActivity extends BaseActivity {
    private List<Fragment> lFragments = new ArrayList<>();
    private Adapter_Page adapter;
    private  int ItemWhat = 0;
    /**
     * Holds the tab titles in page order; getTabView and the tab listener index it by tab
     * position, so it must hold exactly one name per page.
     */
    private  List<String> roomTypeNamelist = new ArrayList<>();
    /**
     * Created with the activity on the main thread, so messages sent from the worker thread are
     * handled on the main thread, where views may be touched.
     */
    private MessageHandler messageHandler = new MessageHandler();
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Category id to display name, parsed from the server reply; it stays null when the request
     * fails or the reply cannot be parsed, and initData then builds no pages.
     */
    private Map<String, String> singetTypeMap;
    private ImageView ivBack;
    private String from_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.all_singer);
        tabLayout = findViewById(R.id.tabsTitle);
        viewPager = findViewById(R.id.viewpager);
        ivBack = findViewById(R.id.iv_back);
        from_type = getIntent().getStringExtra("from_type");

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        adapter = new Adapter_Page(getSupportFragmentManager());
        // The network call runs off the main thread; message 0 is sent once the call returns,
        // whether or not the request succeeded, so the pager is still set up on failure.
        new Thread(new Runnable() {
            @Override
            public void run() {
                getSingerTypeListFromServer();
                messageHandler.sendEmptyMessage(0);
            }
        }).start();

    }
    class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    initData();
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * The map's iteration order decides the tab order; each entry's key becomes the fragment's
     * singerTypeId argument, and its value becomes both the tab title and roomTypeName.
     */
    private void initData() {
        if (singetTypeMap != null) {
            for (Map.Entry<String,String> entry : singetTypeMap.entrySet()) {
                roomTypeNamelist.add(entry.getValue());
                AllSingerFragment title = new AllSingerFragment();
                Bundle args = new Bundle();
                args.putString("singerTypeId", entry.getKey());
                args.putString("roomTypeName", entry.getValue());
                // Only the from_chat value is forwarded; any other from_type leaves the fragments
                // without that argument.
                if(null!=from_type && from_type.equals("from_chat"))
                    args.putString("from_type",from_type);
                title.setArguments(args);
                adapter.addFragment(title, entry.getValue());
            }
        }

        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorPrimary));
        // With a zero indicator height, the selected tab is marked only by its text style, which
        // getTabView and the listener below set.
        tabLayout.setSelectedTabIndicatorHeight(0);
        viewPager.setCurrentItem(0);

        for (int i = 0; i < roomTypeNamelist.size(); i++) {
            // Custom views are attached after setupWithViewPager has created one tab per page; tab
            // i takes its title from roomTypeNamelist at index i.
            tabLayout.getTabAt(i).setCustomView(getTabView(i));
        }
        // The first child is cast to LinearLayout so dividers are drawn between its children but
        // not at the two ends.
        LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(0);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A selected tab gets black 18sp text and an unselected one grey 14sp, matching
                // the styles getTabView gives the first tab and the other tabs.
                TextView tabtext_text = tab.getCustomView().findViewById(R.id.tabtext);
                tabtext_text.setText(roomTypeNamelist.get(tab.getPosition()));
                tabtext_text.setTextColor(Color.parseColor("#ff000000"));
                tabtext_text.setGravity(Gravity.CENTER);
                tabtext_text.setTextSize(18);

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView tabtext_text = tab.getCustomView().findViewById(R.id.tabtext);
                tabtext_text.setText(roomTypeNamelist.get(tab.getPosition()));
                tabtext_text.setTextColor(Color.parseColor("#ff999999"));
                tabtext_text.setGravity(Gravity.CENTER);
                tabtext_text.setTextSize(14);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    public View getTabView(int position) {
        View v = LayoutInflater.from(this).inflate(R.layout.live_room_nav_tab, null);
        TextView tv = (TextView) v.findViewById(R.id.tabtext);
        // Position 0 starts styled as selected, because page 0 is made current before the listener
        // is added, so no selection callback styles it.
        if (position == 0) {
            tv.setText(roomTypeNamelist.get(position));
            tv.setTextColor(Color.parseColor("#ff000000"));
            tv.setTextSize(18);
        } else {
            tv.setText(roomTypeNamelist.get(position));
            tv.setTextColor(Color.parseColor("#ff999999"));
            tv.setTextSize(14);
        }
        return v;
    }

    private void getSingerTypeListFromServer() {
        DemoDBManager.getInstance().getUserLocal().getId();
        URL url = null;
        HttpURLConnection conn = null;
        try {
            url = new URL("http://203.0.113.10:8083/api/singer/typeList");
            // 获取连接
            conn = (HttpURLConnection) url.openConnection();
            // POST without writing a request body; only the connect timeout of 6000 ms is set, and
            // reading uses the connection's default read timeout.
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(6000);
            conn.setDoInput(true);
            conn.setDoOutput(true);

            // 设置参数
            conn.setUseCaches(false); // Post请求不能使用缓存
            conn.setRequestProperty("ser-Agent", "Fiddler");
            conn.setRequestProperty("Connection", "close");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-Type", "application/json");

            // 连接
            conn.connect();
            // Any status other than 200 skips reading and leaves singetTypeMap unchanged.
            if (HttpURLConnection.HTTP_OK == conn.getResponseCode()) {
                InputStream is = conn.getInputStream();// 返回码为200时才能调用getInputStream()方法，否则IOE。

                String singertypeList;
                try {
                    singertypeList = NetUtils.readString(is);
                    if (singertypeList == null || "".equals(singertypeList)) {
                        messageHandler.sendEmptyMessage(0);
                    }
                } finally {
                    // The stream is closed in finally even when reading throws, before the reply
                    // is parsed.
                    is.close();
                }

                try {
                    // Gson parses the JSON object into a raw Map; any parse exception is swallowed
                    // and leaves singetTypeMap as it was.
                    Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                    // Json的解析类对象
                    if (!StringUtils.isEmpty(singertypeList))
                        singetTypeMap = gson.fromJson(singertypeList, Map.class);
                } catch (Exception e) {
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                // Runs on every exit path, so the connection is released after success, after a
                // non-200 reply and after an I/O error.
                conn.disconnect();
            }
        }
    }
    /**
     * Returns true when camera and microphone are both granted. From Android 6.0 (M) on, these are
     * runtime permissions; if either is missing, it asks for Constants.PERMISSIONS_STORAGE with
     * request code 101 and returns false, and the answer arrives later through
     * onRequestPermissionsResult. Below M, it returns true, because permissions are granted at
     * install.
     */
    public boolean checkOrRequestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED
            ) {
                //没有权限的话，动态权限申请
                requestPermissions(Constants.PERMISSIONS_STORAGE,101);
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }
    /**
     * Closes the screen; the back arrow's click handler calls it.
     */
    public void back() {
        finish();
    }
}

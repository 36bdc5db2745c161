/*
 * Shows one topic's header (name, join and browse counts, description) above two tabbed post
 * lists, loading the topic details from the server first. onCreate reads the ids and topic name
 * from the intent and starts createData, whose worker thread POSTs the name as JSON and stores the
 * parsed reply in the shared topic field. After the request ends, the worker posts message 0 to
 * imageHandler, which builds the views in order: initView, then initViewPager, then initListener.
 * If the request fails or parsing fails, topic stays null and initView falls back to zero counts
 * and an empty description.
 */
package com.yf.nn.showUserInfo.testpic.showtopic;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ButtonBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.gyf.barlibrary.BarHide;
import com.gyf.barlibrary.ImmersionBar;
import com.gyf.barlibrary.OnKeyboardListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.yf.nn.R;
import com.yf.nn.showUserInfo.Adapter_Page;
import com.yf.nn.showUserInfo.testpic.entity.Topic;
import com.yf.nn.util.NetUtils;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看话题和话题内容
 */
public class ShowTopicContentDetailActivity extends AppCompatActivity {

    private String uid;
    private String myid;
    private String topicName;
    private TextView tv_title;

    /**
     * Written by the worker thread in createData and read only in initView, after the handler
     * message. Null when the request or parsing failed.
     */
    private Topic topic;

    private TextView follow;
    private TextView topicname_str;
    private TextView viewcount;
    private TextView topicdesc;
    private ImageView toolbar_avatar;
    private ImageView iv_back;
    private ImageView iv_date;
    private ImageView iv_head;

    private AppBarLayout appbar;
    private ImageView iv_parallax;
    private Toolbar toolbar;
    private SmartRefreshLayout refreshLayout;
    private TabLayout tabLayout;
    private ViewPager viewpager;
    private ButtonBarLayout buttonBarLayout;
    private CollapsingToolbarLayout collapsing_toolbar;

    /**
     * Half of the refresh header's pull offset, in pixels, applied as the parallax image's
     * downward shift.
     */
    private int mOffset = 0;
    /**
     * isblack and iswhite record the status bar font colour now applied, so that init() runs again
     * only when the colour actually has to switch.
     */
    boolean isblack = false;
    boolean iswhite = true;
    protected ImmersionBar mImmersionBar;
    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that constructs the activity.
     */
    private ImageHandler imageHandler = new ImageHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initImmersionBar();
        setContentView(R.layout.im_show_topic_content_topic);
        Intent intent = getIntent();
        uid = intent.getStringExtra("uid");
        myid = intent.getStringExtra("myid");
        topicName = intent.getStringExtra("topicName");
        // URLEncoder.encode throws on null, and the name is also shown in two text views, so a
        // missing extra becomes an empty name.
        if(topicName==null){
            topicName="";
        }
        // Views are not set up here; they are built only after the request in createData has
        // finished.
        createData();
    }

    /**
     * Must run after createData has finished, because it reads topic. For example, a null topic
     * gives the text "0人参与 . 0次浏览" and an empty description.
     */
    private void initView() {
        appbar = findViewById(R.id.appbar);
        viewpager = findViewById(R.id.view_pager);

        iv_parallax = findViewById(R.id.iv_parallax);
        refreshLayout = findViewById(R.id.refreshLayout);
        buttonBarLayout = findViewById(R.id.buttonBarLayout);
        collapsing_toolbar = findViewById(R.id.collapsing_toolbar);

        tabLayout = findViewById(R.id.tabs);
        toolbar = findViewById(R.id.toolbar);
        iv_back = findViewById(R.id.iv_back);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        iv_date = findViewById(R.id.iv_date);
        toolbar_avatar = findViewById(R.id.toolbar_avatar);
        topicname_str = findViewById(R.id.topicnamestr);

        follow = findViewById(R.id.follow);
        topicname_str.setText(topicName);
        viewcount = findViewById(R.id.viewcount);
        String tjoinCount="";
        if(topic==null || topic.getTjoinCount()==null){
            tjoinCount = "0";
        }else {
            tjoinCount = String.valueOf(topic.getTjoinCount());
        }
        String tbrowseCount="";
        if(topic==null || topic.getTbrowseCount()==null){
            tbrowseCount = "0";
        }else {
            tbrowseCount = String.valueOf(topic.getTbrowseCount());
        }
        viewcount.setText(tjoinCount + "人参与 . " + tbrowseCount + "次浏览");

        topicdesc = findViewById(R.id.topicdesc);
        String tdescribe = "";
        if (topic==null || topic.getTdescribe()==null){
            tdescribe = "";
        }else {
            tdescribe = topic.getTdescribe();
        }
        topicdesc.setText(tdescribe);
        // Applies the bar settings made in initImmersionBar, with the toolbar registered as the
        // title bar.
        mImmersionBar.titleBar(toolbar).init();
        RequestOptions options = new RequestOptions();
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText(topicName);
        toolbar_avatar.setImageResource(R.drawable.im_xt_logo);

    }

    /**
     * Adds two fragments, "最新" at index 0 and "最热" at index 1. Each receives the same uid and
     * topicName arguments, and the tab titles come from the adapter through setupWithViewPager.
     */
    private void initViewPager() {
        viewpager = findViewById(R.id.view_pager);
        Adapter_Page adapter_page = new Adapter_Page(getSupportFragmentManager());
        FragmentShowTopic moment = new FragmentShowTopic();
        Bundle id1=new Bundle();
        id1.putString("uid",uid);
        id1.putString("topicName",topicName);
        moment.setArguments(id1);
        adapter_page.addFragment(moment, "最新");
        // This local variable hides the topic field inside this method.
        FragmentShowHotTopic topic = new FragmentShowHotTopic();
        Bundle id=new Bundle();
        id.putString("uid",uid);
        id.putString("topicName",topicName);
        topic.setArguments(id);
        adapter_page.addFragment(topic, "最热");
        viewpager.setAdapter(adapter_page);
        tabLayout.setupWithViewPager(viewpager);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorPrimary));
        viewpager.setCurrentItem(0);
    }

    /**
     * Pulling the refresh header shifts the parallax image by half the drag. For example, a 101 px
     * pull gives 50 px through integer division. Scrolling the app bar moves the image by the full
     * offset and switches the toolbar between its collapsed and expanded looks.
     */
    private void initListener() {
        refreshLayout.setOnMultiPurposeListener(new SimpleMultiPurposeListener() {
            @Override
            public void onHeaderPulling(RefreshHeader header, float percent, int offset, int headerHeight, int extendHeight) {
                mOffset = offset / 2;
                iv_parallax.setTranslationY(mOffset);
            }

            @Override
            public void onHeaderReleasing(RefreshHeader header, float percent, int offset, int headerHeight, int extendHeight) {
                mOffset = offset / 2;
                iv_parallax.setTranslationY(mOffset);
            }
        });
        appbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                iv_parallax.setTranslationY(verticalOffset);
                // True only when the offset's size exactly equals 200dp in pixels minus the
                // toolbar height. For example, at density 3 with a 168 px toolbar, that is
                // |offset| == 600 - 168 = 432. Every other offset takes the else branch.
                if (Math.abs(verticalOffset) == DensityUtil.dp2px(200) - toolbar.getHeight()) {
                    if (iswhite) {
                        // On devices without dark status bar fonts, iswhite stays true, but the
                        // white scrim, the visible button bar and the black back icon are still
                        // applied.
                        if (ImmersionBar.isSupportStatusBarDarkFont()) {
                            mImmersionBar.statusBarDarkFont(true)
                                    .init();
                            isblack = true;
                            iswhite = false;
                        }
                    }
                    buttonBarLayout.setVisibility(View.VISIBLE);
                    collapsing_toolbar.setContentScrimResource(R.color.white);
                    iv_back.setBackgroundResource(R.drawable.back_black);
                } else {
                    // Turns the dark font off only if this listener turned it on, so init() is not
                    // called again on every offset change.
                    if (isblack) {
                        mImmersionBar.statusBarDarkFont(false)
                                .init();
                        isblack = false;
                        iswhite = true;
                    }
                    buttonBarLayout.setVisibility(View.INVISIBLE);
                    collapsing_toolbar.setContentScrimResource(R.color.transparent);
                    iv_back.setBackgroundResource(R.drawable.back_white);
                }
            }
        });
    }

    /**
     * Called before setContentView in onCreate, and it sets up the shared mImmersionBar used later
     * by initView, the offset listener and onDestroy.
     */
    protected void initImmersionBar() {
        //设置共同沉浸式样式
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.transparentStatusBar()
                .transparentNavigationBar()
                .transparentBar()
                .statusBarAlpha(0.3f)
                .navigationBarAlpha(0.4f)
                .barAlpha(0.3f)
                .statusBarDarkFont(true)
                .flymeOSStatusBarFontColor(R.color.black)
                .fullScreen(true)
                .hideBar(BarHide.FLAG_HIDE_BAR)//隐藏导航栏
                .fitsSystemWindows(true)
                .supportActionBar(true)
                .removeSupportAllView()
                .addTag("tag")
                .getTag("tag")
                .reset()
                .keyboardEnable(false)
                .setOnKeyboardListener(new OnKeyboardListener() {
                    @Override
                    public void onKeyboardChange(boolean isPopup, int keyboardHeight) {

                    }
                })
                .keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                .init();

    }

    /**
     * Releases the ImmersionBar instance that was created in initImmersionBar.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
    }

    /**
     * Only message 0 is handled. It is sent once per createData call and builds the whole screen.
     */
    class ImageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // handleMessage already runs on the handler's looper, and runOnUiThread runs the
                // task at once when called on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initView();
                        initViewPager();
                        initListener();
                    }
                });
            }
        }
    }

    /**
     * 连接服务器，获取数据
     */
    private void createData() {
        // The request runs off the main thread because Android rejects network calls made on the
        // main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    URL url = new URL("http://203.0.113.1:8083/api/topic/toGetTopicData");
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");// 提交模式
                    connection.setConnectTimeout(6000); //连接超时 单位毫秒
                    // 设置是否从HttpUrlConnection读入，默认情况下是true
                    connection.setDoInput(true);
                    // Post 请求不能使用缓存
                    connection.setDoOutput(true);
                    connection.setUseCaches(false);
                    //设置请求头
                    connection.setRequestProperty("ser-Agent", "Fiddler");
                    connection.setRequestProperty("Connection", "close");
                    connection.setRequestProperty("Charset", "UTF-8");
                    connection.setRequestProperty("Content-Type", "application/json");
                    //请求服务器，6秒钟连接超时
                    connection.connect();
                    // The body is written after connect(), and the stream is closed in finally
                    // even if writing fails.
                    DataOutputStream out = new DataOutputStream(connection.getOutputStream());
                    if(topicName==null){
                        topicName = "";
                    }
                    try {
                        // writeBytes keeps only the low byte of each char. That is enough here
                        // because URL-encoding leaves only ASCII in the value. For example, the
                        // name "a b" is sent as {"name":"a+b"}.
                        out.writeBytes(getMomentTowerParam(topicName));//向服务器发送json请求参数
                        out.flush();
                    } finally {
                        out.close();
                    }
                    // Any status other than 200 skips parsing and leaves topic unchanged.
                    if (200 == connection.getResponseCode()) {
                        InputStream is = connection.getInputStream();// 得到网络返回的输入流
                        String text;
                        try {
                            text = NetUtils.readString(is);
                        } finally {
                            is.close();
                        }
                        List<Topic> listData = new ArrayList<Topic>();
                        try {
                            Gson gson = new Gson();
                            // The whole response is read as a single Topic object. A parse error
                            // is printed and leaves topic unchanged.
                            topic = gson.fromJson(text, Topic.class);
                        } catch (
                                Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                // Sent after the finally block, so the screen is built whether the request
                // succeeded or failed with an IOException.
                imageHandler.sendEmptyMessage(0);
            }
        }).

                start();
    }

    /**
     * 加载话题内容
     *
     * @param topicname 话题名称
     */
    public String getMomentTowerParam(String topicname) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", URLEncoder.encode(topicname, "utf-8"));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public void back() {
        finish();
    }
}

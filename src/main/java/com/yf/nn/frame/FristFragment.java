/*
 * Builds a home-screen fragment with a navigation grid, a two-tile game grid, a hot-room grid and
 * a captioned image carousel under a collapsing app bar. onCreateView fills the two fixed grids at
 * once. It also starts two background threads, one posting for carousel entries and one for a room
 * list, and each signals ImageHandler when it finishes. The handler then builds the carousel or
 * the room grid. Tapping a room posts an enter request on another thread, and the handler chains
 * message codes 5, 2, 6, 7 and 8 to ask for a password, open a room screen or show an error toast.
 * The carousel shares curIndex and textview between its adapter, the page listener and a scheduled
 * auto-scroll task that onDestroyView stops.
 */
package com.yf.nn.frame;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.ButtonBarLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.yf.nn.MainActivity;
import com.yf.nn.R;
import com.yf.nn.db.DemoDBManager;
import com.yf.nn.dynamic.match.MatchUserActivity;
import com.yf.nn.entity.Customentity;
import com.yf.nn.entity.Publicity;
import com.yf.nn.entity.StringsEntity;
import com.yf.nn.frame.search.AllSearchRoomSuggestActivity;
import com.yf.nn.live.RoomDetailActivity;
import com.yf.nn.live.adapter.HotGameAdapter;
import com.yf.nn.live.adapter.HotTalkAdapter;
import com.yf.nn.live.adapter.NavigationAdapter;
import com.yf.nn.live.bean.LiveRoomDetails;
import com.yf.nn.live.ktv.KtvRoomDetailActivity;
import com.yf.nn.my.MyShopActivity;
import com.yf.nn.my.MyTaskActivity;
import com.yf.nn.overview.UiUtils;
import com.yf.nn.ranklist.RankListActivity;
import com.yf.nn.util.LocalDateAdapter;
import com.yf.nn.util.NetUtils;
import com.yf.nn.util.StringUtils;
import com.yf.nn.widgets.TextDrawable;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click callback for all three grid adapters; each adapter reports taps back through
 * the matching on...Click method below.
 */
public class FristFragment extends Fragment implements NavigationAdapter.NavigationOprInterface, HotGameAdapter.HotGameOprInterface, HotTalkAdapter.HottalkOprInterface {
    private String mParam1;
    private String mParam2;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private RecyclerView hotgamearearecyclerView;
    private NavigationAdapter navigationAdapter;
    private RecyclerView navigationarearecyclerView;
    private HotGameAdapter hotGameAdapter;
    private HotTalkAdapter hotTalkAdapter;
    PicsAdapter picsAdapter;
    private AppBarLayout appbar;
    private ImageView toolbar_avatar;
    private CollapsingToolbarLayout collapsing_toolbar;
    private Toolbar toolbar;

    /**
     * Raw list of the four Customentity navigation entries; their insertion order fixes the
     * position codes that onNavigationOprClick compares.
     */
    private List data = new ArrayList(); //导航栏
    private List hotGameData = new ArrayList(); //热门游戏
    /**
     * Filled by initHotRoom in server order; position i of the hot-room grid refers to element i
     * here, which onHottalkOprClick and message 2 rely on.
     */
    private List<LiveRoomDetails> liveRoomDetailsList = new ArrayList<>(); //热聊区房间列表
    /**
     * Up to four StringsEntity cards built from liveRoomDetailsList by message 1, kept in the same
     * order so the indexes of both lists line up.
     */
    private List hotTalkData = new ArrayList(); //热聊区
    private TextDrawable searchText;

    private ViewPager view_pager;
    private RecyclerView hottalkarearecyclerView;
    /**
     * Last room details delivered to the handler; messages 5, 2 and 6 each overwrite it from
     * msg.obj.
     */
    private LiveRoomDetails liveRoomDetails;

    /**
     * Carousel entries from the publicity request; stays null when the request or parsing fails,
     * which makes PicsAdapter fall back to imgResIds.
     */
    private List <Publicity> publicityList;

    // 图片资源id
    private int[] imgResIds = {R.drawable.adbanner_1, R.drawable.first_game_ktv_icon, R.drawable.first_game_talk_icon, R.drawable.adbanner_1, R.drawable.first_game_talk_icon};
    /**
     * Carousel captions indexed by curIndex; setData replaces them with server descriptions, and
     * the array must hold one entry per page because onPageSelected and initPoints index it
     * directly.
     */
    private String[] textview = {"111111", "222222", "333333", "444444", "555555"};
    /**
     * Index of the carousel page shown now, read by the auto-scroll task to pick the next page and
     * by onPageSelected to find the dot to shrink.
     */
    private int curIndex = 0;// 轮播条目位置
    private int mOffset = 0;
    private ButtonBarLayout buttonBarLayout;
    private TextView newsTitle;

    private LinearLayout ll_dotGroup;// 圆点容器

    /**
     * Created with the fragment; background threads post codes 0 (carousel data ready), 1 (rooms
     * loaded), 5 (enter response), 7 (non-200) and 8 (network error), and the handler posts 2 and
     * 6 to itself.
     */
    private ImageHandler imageHandler = new ImageHandler();
    /**
     * Password popup for a locked room; its OK and Cancel listeners dismiss it through this field.
     */
    private PopupWindow passPopWindow;
    /**
     * Runs ViewPagerTask; created in startAutoScroll, then shut down and cleared in onDestroyView.
     */
    private ScheduledExecutorService autoScrollExecutor;


    //调节窗口透明度,弹出popmenu时背景变暗
    public void  backgroundAlpha(Activity mContext, float bgAlpha){
        // Called with 0.5 when the password popup opens and with 1.0 from its dismiss listener, so
        // the window is dimmed only while the popup is up; FLAG_DIM_BEHIND is added both times and
        // only the alpha changes back.
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        mContext.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mContext.getWindow().setAttributes(lp);
    }

    public FristFragment() {
        // Required empty public constructor
    }

    /**
     * Packs both strings into the argument bundle, which the system keeps across fragment
     * re-creation; onCreate reads them back.
     */
    public static FristFragment newInstance(String param1, String param2) {
        FristFragment fragment = new FristFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was made with the empty constructor instead of
        // newInstance, leaving both params null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }
    View view;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_frist, container, false);
        collapsing_toolbar = view.findViewById(R.id.collapsing_toolbar);
        buttonBarLayout = view.findViewById(R.id.buttonBarLayout);
        appbar = view.findViewById(R.id.appbar);
        toolbar_avatar =(ImageView) view.findViewById(R.id.toolbar_avatar);
        toolbar=(Toolbar) view.findViewById(R.id.toolbar);
        // Lists are fields, and onCreateView can run again on the same instance when its view is
        // rebuilt, so they are cleared first to keep entries from doubling.
        data.clear();
        hotGameData.clear();
        liveRoomDetailsList.clear();
        hotTalkData.clear();
        // Entries are added in the order whose indexes onNavigationOprClick maps to the task,
        // shop, rank list and match screens; the image field receives the drawable resource ID
        // turned into its decimal string.
        Customentity customentity1=new Customentity();
        customentity1.setUname("签到");
        customentity1.setHeadImgUrl(R.drawable.home_nav_qiandao+"");
        data.add(customentity1);
        Customentity customentity2=new Customentity();
        customentity2.setUname("商城");
        customentity2.setHeadImgUrl(R.drawable.home_nav_shop+"");
        data.add(customentity2);
        Customentity customentity3=new Customentity();
        customentity3.setUname("排行榜");
        customentity3.setHeadImgUrl(R.drawable.home_nav_rank+"");
        data.add(customentity3);
        Customentity customentity4=new Customentity();
        customentity4.setUname("即时匹配");
        customentity4.setHeadImgUrl(R.drawable.home_nav_match+"");
        data.add(customentity4);
        // Only starts the carousel request; the carousel itself is built later when message 0
        // arrives, after this method has returned the view.
        LoadAdimages();


        navigationarearecyclerView=(RecyclerView) view.findViewById(R.id.navigationarearecyclerView);
        // Four columns put all four navigation entries on one row.
        navigationarearecyclerView.setLayoutManager(new GridLayoutManager(getContext(),4));
        navigationAdapter=new NavigationAdapter(getContext(),data);
        navigationAdapter.setNavigationOprInterface(this);
        navigationarearecyclerView.setAdapter(navigationAdapter);

        // Two fixed game tiles; onHotGameOprClick treats position 0 as this first tile and any
        // other position as the second.
        StringsEntity str1 =new StringsEntity();
        str1.setStr1("一起K歌");
        str1.setStr2("立即参与");
        str1.setStr3(R.drawable.home_game_ktv+"");
        hotGameData.add(str1);
        StringsEntity str2 =new StringsEntity();
        str2.setStr1("交友聊天");
        str2.setStr2("立即参与");
        str2.setStr3(R.drawable.home_game_chat+"");
        hotGameData.add(str2);

        hotgamearearecyclerView=(RecyclerView) view.findViewById(R.id.hotgamearearecyclerView);
        hotgamearearecyclerView.setLayoutManager(new GridLayoutManager(getContext(),2));
        hotGameAdapter=new HotGameAdapter(getContext(),hotGameData);
        hotGameAdapter.setHotGameOprInterface(this);
        hotgamearearecyclerView.setAdapter(hotGameAdapter);

        // initHotRoom blocks on the network, so it runs off the main thread here; message 1 is
        // sent only after it returns, whether the list was filled or left empty.
        new Thread(new Runnable() {
            @Override
            public void run() {
                initHotRoom("0",1);
                imageHandler.sendEmptyMessage(1);
            }
        }) .start();

        searchText=(TextDrawable) view.findViewById(R.id.mic_icon_search);
        searchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), AllSearchRoomSuggestActivity.class);
                getActivity().startActivity(intent);
            }
        });
        // Hooks the app-bar listener only after appbar, collapsing_toolbar, toolbar and
        // buttonBarLayout are found above, since the listener reads all four.
        initListener();

        return view;
    }

    /**
     * Posts a fixed body of viewType 0 and page 1 and, on HTTP 200, parses the response into
     * publicityList; IO or parse failures are printed and leave publicityList as it was.
     */
    private void LoadAdimages() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //从网络地址获取
                    URL url1 = new URL("http://203.0.113.1:8083/api/publicity/getList");
                    HttpURLConnection httpURLConnection = (HttpURLConnection) url1.openConnection();
                    httpURLConnection.setRequestMethod("POST");
                    httpURLConnection.setConnectTimeout(6 * 1000);
                    httpURLConnection.setDoInput(true);
                    httpURLConnection.setDoOutput(true);
                    httpURLConnection.setUseCaches(false);
                    httpURLConnection.setRequestProperty("ser-Agent", "Fiddler");
                    httpURLConnection.setRequestProperty("Connection", "close");
                    httpURLConnection.setRequestProperty("Charset", "UTF-8");
                    httpURLConnection.setRequestProperty("Content-Type", "application/json");
                    httpURLConnection.connect();
                    // The body must be written and closed before getResponseCode, which waits for
                    // the server's reply to the complete request.
                    DataOutputStream dataOutputStream = new DataOutputStream(httpURLConnection.getOutputStream());
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("viewType", 0);
                        jsonObject.put("page", 1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    dataOutputStream.writeBytes(jsonObject.toString());
                    dataOutputStream.flush();
                    dataOutputStream.close();
                    int code = httpURLConnection.getResponseCode();
                    // Non-200 responses skip parsing, leaving publicityList null and the carousel
                    // on its bundled images.
                    if (code == 200) {
                        InputStream inputStream = httpURLConnection.getInputStream();
                        String jsonString = NetUtils.readString(inputStream);
                        inputStream.close();
                        try {
                            // List<Publicity>的转换类型
                            Type setType = new TypeToken<List<Publicity>>() {
                            }.getType();
                            Gson gson = new GsonBuilder().setPrettyPrinting().registerTypeAdapter(LocalDateTime.class, new LocalDateAdapter()).create();
                            // The TypeToken keeps the generic element type so Gson builds
                            // Publicity objects rather than generic maps, and the registered
                            // adapter handles LocalDateTime fields.
                            publicityList = (List<Publicity>) gson.fromJson(jsonString, setType);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Sent after the try in every case, so even a failed request still leads to a
                // carousel built from imgResIds.
                imageHandler.sendEmptyMessage(0);
            }
        }).start();
    }

    //跳转到其他页面
    @Override
    public void onNavigationOprClick(String position) {
        // Codes are distinct, so at most one of these separate ifs starts an activity; a position
        // outside "0" to "3" starts nothing.
        if(position.equals("1")) {
            startActivity(new Intent(getContext(), MyShopActivity.class));
        }
        if(position.equals("2")) {
            startActivity(new Intent(getContext(), RankListActivity.class));
        }
        if(position.equals("0")) {
            startActivity(new Intent(getContext(), MyTaskActivity.class));
        }
        if(position.equals("3")) {
            startActivity(new Intent(getContext(), MatchUserActivity.class));
        }
    }

    @Override
    public void onHotGameOprClick(String position) {
        // Position 0 calls MainActivity.onClickLive(1) and every other position calls
        // onClickLive(0); the cast throws if the host activity is not a MainActivity.
        if(position.equals("0"))
            ((MainActivity) getActivity()).onClickLive(1);
        else{
            ((MainActivity) getActivity()).onClickLive(0);
        }

    }

    /**
     * The adapter position indexes liveRoomDetailsList directly, which holds because message 1
     * built the cards from its first rooms in order; tapping the third card sends the id of
     * liveRoomDetailsList.get(2).
     */
    @Override
    public void onHottalkOprClick(int position) {
        enterRoom(liveRoomDetailsList.get(position).getId(),position);
    }

    /**
     * Posts the user id and room id on a background thread and turns the outcome into a message: 5
     * with the parsed details (null if parsing failed) on HTTP 200, 7 on any other code, 8 on an
     * IOException; the connection is disconnected in finally on every path.
     */
    private void enterRoom(long roomId,int position) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection httpURLConnection = null;
                try {
                    //从网络地址获取
                    URL url1 = new URL("http://203.0.113.1:8083/api/liveRoom/enterRoom");
                    httpURLConnection = (HttpURLConnection) url1.openConnection();
                    httpURLConnection.setRequestMethod("POST");
                    httpURLConnection.setConnectTimeout(6 * 1000);
                    httpURLConnection.setDoInput(true);
                    httpURLConnection.setDoOutput(true);
                    httpURLConnection.setUseCaches(false);
                    httpURLConnection.setRequestProperty("ser-Agent", "Fiddler");
                    httpURLConnection.setRequestProperty("Connection", "close");
                    httpURLConnection.setRequestProperty("Charset", "UTF-8");
                    httpURLConnection.setRequestProperty("Content-Type", "application/json");
                    httpURLConnection.connect();
                    DataOutputStream dataOutputStream = new DataOutputStream(httpURLConnection.getOutputStream());
                    String sourceString = enterRoomParam(DemoDBManager.getInstance().getUserLocal().getId(),roomId);
                    dataOutputStream.writeBytes(sourceString);
                    dataOutputStream.flush();
                    dataOutputStream.close();
                    int code = httpURLConnection.getResponseCode();
                    if (code == 200) {
                        InputStream inputStream = httpURLConnection.getInputStream();
                        String jsonString = NetUtils.readString(inputStream);
                        inputStream.close();
                        LiveRoomDetails details = null;
                        try {
                            Gson gson = new GsonBuilder().setPrettyPrinting().registerTypeAdapter(LocalDateTime.class, new LocalDateAdapter()).create();
                            details = gson.fromJson(jsonString, LiveRoomDetails.class);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        // arg1 carries the tapped position through messages 5 and 2 so a vanished
                        // room can be removed from both lists at the same index.
                        Message message=new Message();
                        message.what=5;
                        message.arg1=position;
                        message.obj=details;
                        imageHandler.sendMessage(message);
                    }else {
                        imageHandler.sendEmptyMessage(7);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    imageHandler.sendEmptyMessage(8);
                } finally {
                    if (httpURLConnection != null) httpURLConnection.disconnect();
                }
            }
        }).start();
    }
    /**
     * Builds the enter-room body; uid 7 and roomId 42 give a JSON object with "uid":7 and
     * "roomId":42. A JSONException is printed and whatever was added so far is returned.
     */
    public static String enterRoomParam(int uid, long roomId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", uid);
            jsonObject.put("roomId", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    // 设置viewpager
    private void setViewPager(View view) {
        // Runs from message 0 once the publicity request has ended, so setData sees the final
        // publicityList; pages come first, then dots sized from the page count, then auto-scroll,
        // since the task needs picsAdapter and view_pager set.
        newsTitle = view.findViewById(R.id.NewsTitle);
        view_pager = view.findViewById(R.id.sssview_pager);
        ll_dotGroup = view.findViewById(R.id.dotgroup);
        picsAdapter = new PicsAdapter();
        picsAdapter.setData(imgResIds);
        view_pager.setAdapter(picsAdapter);
        view_pager.setOnPageChangeListener(new MyPageChangeListener());
        initPoints(picsAdapter.getCount());
        startAutoScroll();

    }

    /**
     * Adds one dot per page, each 10dp wide with the dot1 background and a 20px right margin, then
     * restyles the dot at curIndex to 20dp with dot2 and shows its caption; with 5 pages and
     * curIndex 0, dot 0 is wide and four are narrow.
     */
    private void initPoints(int size) {
        for(int i=0; i<size; i++) {
            ImageView imageView = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            //右边距20px
            params.setMargins(0 ,0 ,20 ,0);
            //设置宽度10dp
            params.width = UiUtils.dp2px( 10 ,getContext());
            imageView.setLayoutParams(params);
            imageView.setBackground(getResources().getDrawable(R.drawable.first_lunbo_dot1));
            ll_dotGroup.addView(imageView);
        }
        //当前位置为可选的bg
        ImageView imageView = (ImageView) ll_dotGroup.getChildAt(curIndex);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        //右边距20px
        params.setMargins(0 ,0 ,20 ,0);
        //设置宽度20dp
        params.width = UiUtils.dp2px( 20 ,getContext());
        imageView.setLayoutParams(params);
        imageView.setBackground(getResources().getDrawable(R.drawable.first_lunbo_dot2));
        // Both branches of setData leave one caption per page, so textview has an entry at
        // curIndex here.
        newsTitle.setText(textview[curIndex]);
    }

    // viewpager自动轮播
    private void startAutoScroll(){
        // First scroll after 5 seconds, then 4 seconds after each run finishes; a fixed delay
        // means a slow run pushes the next one back instead of queuing runs.
        autoScrollExecutor = Executors.newSingleThreadScheduledExecutor();
        autoScrollExecutor.scheduleWithFixedDelay(new ViewPagerTask(), 5, 4, TimeUnit.SECONDS);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // shutdownNow cancels the schedule so ViewPagerTask stops firing once the view is gone;
        // clearing the field lets a rebuilt view start a fresh executor.
        if (autoScrollExecutor != null) {
            autoScrollExecutor.shutdownNow();
            autoScrollExecutor = null;
        }
    }

    /**
     * Holds one ImageView per carousel page and hands those same views to the ViewPager, so each
     * page key is its own view.
     */
    class PicsAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Count is the size of views, so it is 0 until setData runs.
            return views == null ? 0 : views.size();
        }

        private List<ImageView> views = new ArrayList<>();

        /**
         * With a non-empty publicityList, builds one full-size FIT_XY view per entry loaded by
         * Glide from getPimg; otherwise builds one view per resource ID in resIds and leaves
         * textview untouched. Views are appended to the list.
         */
        public void setData(int[] resIds){
            if (publicityList != null && publicityList.size() > 0) {
                List<String> textViewList = new ArrayList<>();
                for(int i = 0;i < publicityList.size();i++){
                    ImageView imageView=new ImageView(getContext());
                    ViewGroup.LayoutParams params =new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
                    imageView.setLayoutParams(params);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    Glide.with(getContext())
                            .load(publicityList.get(i).getPimg())
                            .into(imageView);
                    views.add(imageView);
                    textViewList.add(publicityList.get(i).getPdesc());
                }
                // Replacing the captions keeps textview.length equal to the page count; 3
                // publicity entries give 3 pages and 3 captions.
                textview = textViewList.toArray(new String[]{});
            }else {
                for(int i = 0;i < resIds.length;i++){
                    ImageView imageView=new ImageView(getContext());
                    ViewGroup.LayoutParams params =new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
                    imageView.setLayoutParams(params);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    imageView.setImageResource(resIds[i]);
                    views.add(imageView);
                }
            }

        }

        /**
         * Returns null for positions at or past the page count instead of throwing.
         */
        public Object getItem(int position) {
            return position < getCount() ? views.get(position) : null;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            // The range check skips positions that have no view.
            if(position < views.size())
                ((ViewPager)container).removeView(views.get(position));
        }

        @Override
        public int getItemPosition(Object object) {
            // Returns the page's current index; an object not in views yields -1, which
            // PagerAdapter reads as POSITION_UNCHANGED.
            return views.indexOf(object);
        }

        //通过position得到ImageView
        @Override
        public Object instantiateItem(View container, int position) {
            // Adds the prebuilt view for this position to the pager and returns that same view as
            // the page key; positions past the list return null.
            if (position < views.size()) {
                ImageView TextView = views.get(position);
                ViewPager vp = (ViewPager) container;
                vp.addView(TextView);
                return views.get(position);
            } else {
                return null;
            }

        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison works because instantiateItem returns the view itself as the
            // key.
            return view == (object);
        }
    }

    /**
     * Keeps dots, caption and curIndex in step with the selected page, and wraps to the other end
     * when a drag at an edge page ends without settling.
     */
    class MyPageChangeListener implements ViewPager.OnPageChangeListener{
        /**
         * Set true when the pager enters settling and false when a new drag starts, so at idle it
         * tells whether a settle happened since the last drag began.
         */
        boolean isSettling = false;
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Both the new and the previous dot are looked up before curIndex changes; getChildAt
            // returns null for a missing index and that dot is skipped.
            ImageView imageView = (ImageView) ll_dotGroup.getChildAt(position);
            ImageView oldImageView = (ImageView) ll_dotGroup.getChildAt(curIndex);
            if (imageView != null) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
//设置宽度20dp
                params.width = UiUtils.dp2px(20,getContext());
//右边距20px
                params.setMargins(0 ,0 ,20 ,0);
                imageView.setLayoutParams(params);
                imageView.setBackground(getResources().getDrawable(R.drawable.first_lunbo_dot2));
            }
            if (oldImageView != null) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
//右边距20px
                params.setMargins(0 ,0 ,20 ,0);
//设置宽度10dp
                params.width = UiUtils.dp2px( 10 ,getContext());
                oldImageView.setLayoutParams(params);
                oldImageView.setBackground(getResources().getDrawable(R.drawable.first_lunbo_dot1));
            }
            // curIndex is set only after the old dot was restyled, since the old dot is found
            // through it; moving from page 1 to 2 widens dot 2, narrows dot 1, then stores 2.
            curIndex = position;
            newsTitle.setText(textview[curIndex]);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // State codes are ViewPager's 0 idle, 1 dragging and 2 settling.
            switch (state) {
                case 0: {
                    // Reaching idle on an edge page with no settle is taken as a drag past that
                    // edge; with 5 pages, dragging past page 4 and releasing goes to page 0, and
                    // past page 0 goes to page 4. The jump itself settles, so the following idle
                    // does not jump again.
                    if (view_pager.getCurrentItem() == view_pager.getAdapter().getCount() - 1 && !isSettling) {
                        // 已经在最后一页，切换至第一页
                        view_pager.setCurrentItem(0);
                    } else if (view_pager.getCurrentItem() == 0 && !isSettling) {
                        // 说明已经在第一页，并向前滑动，跳转至最后一页
                        view_pager.setCurrentItem(view_pager.getAdapter().getCount() - 1);
                    }
                    break;
                }
                case 1: {
                    isSettling = false;
                    break;
                }
                case 2:
                    isSettling = true;
                    break;
            }
        }
    }

    /**
     * Dispatches by msg.what: 0 builds the carousel, 1 fills the hot-room grid, 5 checks for a
     * room password, 2 and 6 open a room screen, 7 and 8 show toasts. The annotation only silences
     * the lint warning for a non-static inner Handler.
     */
    @SuppressLint("HandlerLeak")
    class ImageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // The fragment may be detached by the time the publicity request ends; then no
                    // carousel is built.
                    if (getActivity() == null) break;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setViewPager(view);
                        }
                    });
                    break;
                case 1:
                    // Takes at most the first four rooms, so 10 rooms give 4 cards and 3 rooms
                    // give 3; with none the grid is still set up, just empty.
                    if (liveRoomDetailsList.size() > 0) {
                        for (int i = 0; i < liveRoomDetailsList.size() && i < 4; i++) {
                            StringsEntity str = new StringsEntity();
                            // Card title prefers the owner's nickname and falls back to the
                            // owner's name when the nickname is empty.
                            str.setStr1(!StringUtils.isEmpty(liveRoomDetailsList.get(i).getLownerData().getBnickname()) ? liveRoomDetailsList.get(i).getLownerData().getBnickname() : liveRoomDetailsList.get(i).getLownerData().getBname());
                            if (!StringUtils.isEmpty(liveRoomDetailsList.get(i).getLcover())) {
                                str.setStr2(liveRoomDetailsList.get(i).getLcover());
                            } else {
                                // With no cover URL, the default cover's resource ID is stored as
                                // a string in the same field.
                                str.setStr2(R.drawable.home_room_cover_default + "");
                            }
                            str.setStr3(liveRoomDetailsList.get(i).getLownerData().getBheaderimg());
                            // Subtitle puts the room type string in 【】 brackets ahead of the room
                            // name.
                            str.setStr4("【" + liveRoomDetailsList.get(i).getRoomTypeStr() + "】 " + liveRoomDetailsList.get(i).getLname());
                            hotTalkData.add(str);
                        }
                    }
                    // The grid is built here rather than in onCreateView, so its adapter receives
                    // the filled list.
                    hottalkarearecyclerView = (RecyclerView) view.findViewById(R.id.hottalkarearecyclerView);
                    hottalkarearecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
                    hotTalkAdapter = new HotTalkAdapter(getContext(), hotTalkData);
                    hotTalkAdapter.setHottalkOprInterface(FristFragment.this);
                    hottalkarearecyclerView.setAdapter(hotTalkAdapter);
                    break;
                case 2:
                    // Sent by the password popup's OK button. Room type 1 opens the KTV room
                    // screen and any other type opens the general room screen, with the details
                    // passed as JSON under the extra roomListdetail.
                    liveRoomDetails = (LiveRoomDetails) msg.obj;
                    if(liveRoomDetails != null) {
                        if(liveRoomDetails.getLtype() == 1) {
                            Intent intent = new Intent(getContext(), KtvRoomDetailActivity.class);
                            Bundle bundle = new Bundle();
                            intent.putExtra("roomListdetail",new Gson().toJson(liveRoomDetails));
                            FristFragment.this.getContext().startActivity(intent);
                        }else {
                            Intent intent = new Intent(getContext(), RoomDetailActivity.class);
                            Bundle bundle = new Bundle();
                            intent.putExtra("roomListdetail",new Gson().toJson(liveRoomDetails));
                            FristFragment.this.getContext().startActivity(intent);
                        }
                    }else {
                        // The card and the room at arg1 are removed together so later positions in
                        // both lists stay aligned.
                        hotTalkData.remove(msg.arg1);
                        liveRoomDetailsList.remove(msg.arg1);
                        Toast.makeText(getContext(), "房间已解散，请选择其他房间", Toast.LENGTH_SHORT).show();
                        hotTalkAdapter.notifyDataSetChanged();
                    }
                    break;
                case 5:
                    //密码验证
                    liveRoomDetails = (LiveRoomDetails) msg.obj;
                    // A final local lets the popup's click listener send these exact details
                    // later, even if the liveRoomDetails field is overwritten meanwhile.
                    final LiveRoomDetails roomDetails = liveRoomDetails;
                    if(liveRoomDetails != null) {
                        String serverpass = liveRoomDetails.getLpassword();
                        // A non-empty server password shows the popup; an empty one goes straight
                        // to message 6 with the same position and details.
                        if (!StringUtils.isEmpty(serverpass)) {
                            //Build PopuLayout
                            View layout = LayoutInflater.from(getContext()).inflate(R.layout.set_room_password_pop, null);
                            TextView tishi = (TextView) layout.findViewById(R.id.tishi);
                            EditText password_terxt = (EditText) layout.findViewById(R.id.password_terxt);
                            password_terxt.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                }

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {

                                }

                                @Override
                                public void afterTextChanged(Editable s) {
                                    // Any edit hides the wrong-password hint shown by a failed
                                    // attempt.
                                    tishi.setVisibility(View.GONE);
                                }
                            });
                            Button queding = (Button) layout.findViewById(R.id.button_ok);
                            Button quxiao = (Button) layout.findViewById(R.id.button_cancel);
                            queding.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Compares the trimmed input with the password from the
                                    // response, so leading and trailing spaces are ignored; a
                                    // match closes the popup and sends message 2 with the original
                                    // position.
                                    if (password_terxt.getText().toString().trim().equals(serverpass)) {
                                        passPopWindow.dismiss();
                                        Message message = new Message();
                                        message.what = 2;
                                        message.arg1 = msg.arg1;
                                        message.obj = roomDetails;
                                        imageHandler.sendMessage(message);
                                    } else {
                                        tishi.setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                            quxiao.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    passPopWindow.dismiss();
                                }
                            });
                            // Focusable true lets the EditText take input; the width is then fixed
                            // to 335dp in pixels and a transparent ColorDrawable is set as the
                            // background.
                            passPopWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                            View rootView = getActivity().getWindow().getDecorView();
                            double popWidth = UiUtils.dp2px(335, getContext());
                            passPopWindow.setWidth(new Double(popWidth).intValue());
                            passPopWindow.setBackgroundDrawable(new ColorDrawable(0));
                            // Dims the window before showing, and the dismiss listener restores
                            // full alpha whichever way the popup closes.
                            backgroundAlpha(getActivity(), 0.5f);
                            passPopWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                            passPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    backgroundAlpha(getActivity(), 1.0f);
                                }
                            });
                        } else {
                            // Rooms without a password skip the popup and are opened through
                            // message 6.
                            Message message = new Message();
                            message.what = 6;
                            message.arg1 = msg.arg1;
                            message.obj = msg.obj;
                            imageHandler.sendMessage(message);
                        }
                    }else {
                        // A null here means the enter response gave no details; only a toast is
                        // shown and the card stays in the grid.
                        Toast.makeText(getContext(), "房间已解散，请选择其他房间", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 6:
                    // Same routing as message 2 for rooms without a password, except the activity
                    // is started from the fragment rather than its context.
                    liveRoomDetails = (LiveRoomDetails) msg.obj;
                    if(liveRoomDetails != null) {
                        if(liveRoomDetails.getLtype() == 1) {
                            Intent intent = new Intent(getContext(), KtvRoomDetailActivity.class);
                            Bundle bundle = new Bundle();
                            intent.putExtra("roomListdetail",new Gson().toJson(liveRoomDetails));
                            FristFragment.this.startActivity(intent);
                        }else {
                            Intent intent = new Intent(getContext(), RoomDetailActivity.class);
                            Bundle bundle = new Bundle();
                            intent.putExtra("roomListdetail",new Gson().toJson(liveRoomDetails));
                            FristFragment.this.startActivity(intent);
                        }
                    }else {
                        Toast.makeText(getContext(), "房间已解散，请选择其他房间", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 7:
                    // Sent by enterRoom for any non-200 status and shows the room-dissolved
                    // message.
                    Toast.makeText(getContext(), "房间已解散，请选择其他房间", Toast.LENGTH_SHORT).show();
                    break;
                case 8:
                    // Sent when the enter request throws an IOException, such as a connect
                    // timeout.
                    Toast.makeText(getContext(), "连接服务器失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    /**
     * Runs on the executor thread, so it switches to the UI thread before touching the pager; with
     * 5 pages and curIndex 4 it selects (4 + 1) % 5 = 0, and onPageSelected then updates curIndex.
     */
    private class ViewPagerTask implements Runnable{
        @Override
        public void run() {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int count = picsAdapter.getCount();
                    view_pager.setCurrentItem((curIndex + 1)%count);
                }
            });
        }
    }

    /**
     * Shows buttonBarLayout on a white scrim once the bar has collapsed to toolbar height, and
     * hides it on a transparent scrim otherwise. verticalOffset is 0 when expanded and negative
     * while collapsing, so with a 600px collapsing layout and a 150px toolbar the switch happens
     * at -450.
     */
    private void initListener() {
        appbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (Math.abs(verticalOffset) >= collapsing_toolbar.getHeight() - toolbar.getHeight()) {
                    boolean iswhite = FristFragment.this.iswhite;
                    buttonBarLayout.setVisibility(View.VISIBLE);
                    collapsing_toolbar.setContentScrimResource(R.color.white);
                } else {
                    boolean isblack = FristFragment.this.isblack;
                    buttonBarLayout.setVisibility(View.INVISIBLE);
                    collapsing_toolbar.setContentScrimResource(R.color.transparent);
                }
            }
        });
    }

    boolean isblack =false;
    boolean iswhite =true;

    /**
     * Blocking call that must run off the main thread; on HTTP 200 it appends each array element
     * to liveRoomDetailsList as a LiveRoomDetails. It appends rather than replaces, so
     * onCreateView clears the list first; non-200 codes are logged to stderr and the connection is
     * disconnected in finally.
     */
    private void initHotRoom(String  viewType,int page) {
        HttpURLConnection httpURLConnection = null;
        try {
            //从网络地址获取
            URL url1 = new URL("http://203.0.113.1:8083/api/liveRoom/roomList");
            httpURLConnection = (HttpURLConnection) url1.openConnection();
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setConnectTimeout(6 * 1000);
            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setUseCaches(false);
            httpURLConnection.setRequestProperty("ser-Agent", "Fiddler");
            httpURLConnection.setRequestProperty("Connection", "close");
            httpURLConnection.setRequestProperty("Charset", "UTF-8");
            httpURLConnection.setRequestProperty("Content-Type", "application/json");
            httpURLConnection.connect();
            DataOutputStream dataOutputStream = new DataOutputStream(httpURLConnection.getOutputStream());
            JSONObject jsonObject = new JSONObject();
            try {
                // viewType is sent as the string passed in, such as "0", while page is sent as a
                // number.
                jsonObject.put("viewType", viewType);
                jsonObject.put("page", page);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            dataOutputStream.writeBytes(jsonObject.toString());
            dataOutputStream.flush();
            dataOutputStream.close();
            int code = httpURLConnection.getResponseCode();
            if (code == 200) {
                InputStream inputStream = httpURLConnection.getInputStream();
                String jsonString = NetUtils.readString(inputStream);
                inputStream.close();
                try {
                    Gson gson = new Gson();
                    // getAsJsonArray throws if the body is not a top-level array; the catch prints
                    // it, and rooms already added before a failure stay in the list.
                    JsonArray rooms = new JsonParser().parse(jsonString).getAsJsonArray();
                    for (JsonElement room : rooms ){
                        liveRoomDetailsList.add(gson.fromJson(room, LiveRoomDetails.class));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }else {
                System.err.println("roomList response code: " + code);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (httpURLConnection != null) httpURLConnection.disconnect();
        }
    }
}

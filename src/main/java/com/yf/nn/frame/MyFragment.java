/*
 * Drives the personal profile tab. It shows the logged-in user's avatar and counts, a row of five
 * shortcut entries, links to info pages and logout, and a banner carousel. Two worker threads send
 * POST requests, one for the banner list and one for the user record. Each stores its result in a
 * field and posts a message to RoomHandler, which updates the views. The banner thread always
 * posts message 1, even after a failure, while the user thread posts message 0 only after a
 * successful parse. Message 1 builds PicsAdapter, the dot row and the auto-scroll executor in that
 * order, and curIndex is the page index that the dots, title, scroll task and page listener all
 * share.
 */
package com.yf.nn.frame;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.yf.nn.R;
import com.yf.nn.bean.user.Userbasics;
import com.yf.nn.db.DemoDBManager;
import com.yf.nn.db.DemoHelper;
import com.yf.nn.entity.Publicity;
import com.yf.nn.entity.StringsEntity;
import com.yf.nn.login.LoginFirstActivity;
import com.yf.nn.my.AboutXintianActivity;
import com.yf.nn.my.AgreementActivity;
import com.yf.nn.my.MySettingGridActivity;
import com.yf.nn.my.MyTaskActivity;
import com.yf.nn.my.MyVistorActivity;
import com.yf.nn.my.NavigationAdapter;
import com.yf.nn.my.UserPrivateActivity;
import com.yf.nn.my.bag.MyBagActivity;
import com.yf.nn.my.gift.GiftShopActivity;
import com.yf.nn.my.wallet.MyWalletActivity;
import com.yf.nn.overview.UiUtils;
import com.yf.nn.showUserInfo.MyFollowDyActivity;
import com.yf.nn.showUserInfo.ShowUserInfoOtherActivity;
import com.yf.nn.util.NetUtils;
import com.yf.nn.util.RoundImageView;
import com.yf.nn.util.SharedPreferencesUtil;
import com.yf.nn.util.StringUtils;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements NavigationAdapter.MyNavigationInterface so the shortcut grid can call back into
 * onMyNavigationClick.
 */
public class MyFragment extends Fragment implements  NavigationAdapter.MyNavigationInterface{

    private TextView username;//用户名
    private TextView vip_count;//等级
    private TextView personalsignature;//个性签名
    private TextView follow_text;//关注
    private TextView like_count;//粉丝
    /**
     * view_count shows the user's like count, and login_out is the logout link.
     */
    private TextView view_count;
    private TextView login_out;

    private ViewPager view_pager;//广告
    private LinearLayout ll_dotGroup;//广告小点
    private TextView newsTitle;

    /**
     * Local banner images used when the server list is empty or unavailable; their count also caps
     * how many server banners are shown.
     */
    private int[] imgResIds = {R.drawable.adbanner_1, R.drawable.first_game_ktv_icon,
            R.drawable.first_game_talk_icon, R.drawable.adbanner_1, R.drawable.first_game_talk_icon};
    /**
     * Per-page titles indexed by curIndex. setData replaces them with the server descriptions, so
     * in both of its branches the array length matches the page count.
     */
    private String[] textview = new String[]{"111111", "222222", "333333", "444444", "555555"};
    /**
     * Index of the selected banner page, read by the dot row, the title, the auto-scroll step and
     * the page listener; only onPageSelected updates it.
     */
    private int curIndex = 0;//当前的位置

    private NavigationAdapter navigationAdapter;
    private RecyclerView navigationarearecyclerView;
    /**
     * Raw list of StringsEntity shortcut entries, each holding a drawable id as a string in str1
     * and a label in str2; list order is grid order.
     */
    private List myNaData = new ArrayList();
    private LinearLayout follow_lin;//关注线性
    private LinearLayout visitor_lin;//访客线性
    private RoundImageView head_img;//头像

    /**
     * Created in onCreateView, so onHiddenChanged skips the refresh check while it is still null.
     */
    private SharedPreferencesUtil shared;

    /**
     * Created with the fragment, so the no-argument Handler binds to the looper of the thread that
     * constructs the fragment; both worker threads post their results through it.
     */
    private RoomHandler roomHandler = new RoomHandler();
    /**
     * Latest user record, written by fetchUserInfoServer on a worker thread and read by
     * RoomHandler for message 0.
     */
    private Userbasics userbasics;
    PicsAdapter picsAdapter;
    /**
     * Single-thread scheduler for banner paging; startAutoScroll replaces it, and onDestroyView
     * shuts it down and clears it.
     */
    private ScheduledExecutorService autoScrollExecutor;
    /**
     * Banner list parsed by LoadAdimages. It stays null if the request or the parse fails, which
     * makes setData use imgResIds instead.
     */
    private List<Publicity> publicityList;//推广图片列表
    private LinearLayout userprivate;//用户私密
    private LinearLayout agreement;//协议
    private RelativeLayout reluser;
    private LinearLayout about_xintian;//关于我们
    /**
     * Root view kept so the handler can build the carousel later, outside onCreateView.
     */
    View view;

    public MyFragment() {
        // Required empty public constructor
    }
    private String mParam1;
    private String mParam2;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Stores both strings in the argument bundle, which the framework keeps across fragment
     * re-creation; onCreate reads them back under the same keys.
     */
    public static MyFragment newInstance(String param1, String param2) {
        MyFragment fragment = new MyFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * Refetches user info each time the fragment is shown again, but only when the "reflashmyinfo"
     * entry in the "micinfo" store holds exactly "true"; this method does not reset that entry.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {//通过该方法判断fragment是否显示
        super.onHiddenChanged(hidden);
        if (!hidden) {//如果显示
            if(shared!=null){//不为空
                String b= shared.getString("reflashmyinfo");
                if (b.equals("true")) {
                    fetchUserInfoServer();
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout, wires the click handlers, starts the banner request, fills the
        // shortcut grid and starts the user request. Both requests run on their own threads, so
        // this returns before either finishes.
        view = inflater.inflate(R.layout.fragment_my, container, false);
        shared = new SharedPreferencesUtil(getContext(), "micinfo");
        head_img=(RoundImageView)view.findViewById(R.id.head_img);
        username = (TextView) view.findViewById(R.id.username);
        vip_count = (TextView) view.findViewById(R.id.vip_count);
        personalsignature = (TextView) view.findViewById(R.id.personalsignature);
        follow_text = (TextView) view.findViewById(R.id.follow_text);
        follow_lin=(LinearLayout) view.findViewById(R.id.follow_lin);
        // Follow and visitor links read the id from the local user record at click time and pass
        // it under both "uid" and "myid".
        follow_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), MyFollowDyActivity.class);
                String uid = "" + DemoDBManager.getInstance().getUserLocal().getId();
                intent.putExtra("uid",uid);
                intent.putExtra("myid", uid);
                getContext().startActivity(intent);
            }
        });
        visitor_lin= (LinearLayout)view.findViewById(R.id.visitor_lin);
        visitor_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), MyVistorActivity.class);
                String uid = "" + DemoDBManager.getInstance().getUserLocal().getId();
                intent.putExtra("uid",uid);
                intent.putExtra("myid", uid);
                getContext().startActivity(intent);
            }
        });
        userprivate= (LinearLayout)view.findViewById(R.id.userprivate);
        userprivate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), UserPrivateActivity.class);
                getContext().startActivity(intent);
            }
        });
        about_xintian=(LinearLayout)view.findViewById(R.id.about_xintian);
        about_xintian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AboutXintianActivity.class);
                getContext().startActivity(intent);
            }
        });
        agreement=(LinearLayout)view.findViewById(R.id.agreement);
        agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AgreementActivity.class);
                getContext().startActivity(intent);
            }
        });
        like_count=(TextView)view.findViewById(R.id.like_count);
        view_count=(TextView)view.findViewById(R.id.view_count);
        login_out=(TextView)view.findViewById(R.id.login_out);
        // Logout clears the login flag first, then deletes the stored local user by the current
        // user name, then starts the login screen.
        login_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//退出登录
                DemoHelper.getInstance().setIsLogin(false);//设置未登录状态
                DemoDBManager dal=DemoDBManager.getInstance();
                dal.deleteUser(DemoHelper.getInstance().getCurrentUsernName());
                getActivity().startActivity(new Intent(getActivity(), LoginFirstActivity.class));
            }
        });
        // Its result arrives later through RoomHandler message 1, after the grid below is already
        // set up.
        LoadAdimages();

        // Cleared first because onCreateView runs again whenever the view is re-created, while
        // this field list persists and would otherwise gain duplicate entries.
        myNaData.clear();
        // Entries are added as wallet, bag, gift shop, task, settings, the same order as tags "0"
        // to "4" in onMyNavigationClick.
        StringsEntity stringsEntity = new StringsEntity();
        stringsEntity.setStr1(R.drawable.my_nav_wallet+"");
        stringsEntity.setStr2("钱包");
        myNaData.add(stringsEntity);

        StringsEntity stringsEntity2 = new StringsEntity();
        stringsEntity2.setStr1(R.drawable.my_nav_bag+"");
        stringsEntity2.setStr2("背包");
        myNaData.add(stringsEntity2);

        StringsEntity stringsEntity3 = new StringsEntity();
        stringsEntity3.setStr1(R.drawable.my_nav_gift_shop+"");
        stringsEntity3.setStr2("礼物商城");
        myNaData.add(stringsEntity3);

        StringsEntity stringsEntity4 = new StringsEntity();
        stringsEntity4.setStr1(R.drawable.my_nav_task+"");
        stringsEntity4.setStr2("任务");
        myNaData.add(stringsEntity4);

        StringsEntity stringsEntity5 = new StringsEntity();
        stringsEntity5.setStr1(R.drawable.my_nav_setting+"");
        stringsEntity5.setStr2("设置");
        myNaData.add(stringsEntity5);


        navigationAdapter = new NavigationAdapter(getContext(), myNaData);
        navigationarearecyclerView = (RecyclerView) view.findViewById(R.id.navigationarearecyclerView);
        // Five columns, so the five entries fill a single row.
        navigationarearecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 5));
        navigationAdapter.setMyNavigationInterface(this);
        navigationarearecyclerView.setAdapter(navigationAdapter);

        reluser=(RelativeLayout)view.findViewById(R.id.first_re);

        // The header opens the profile screen with the local id under both extras, like the follow
        // and visitor links.
        reluser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), ShowUserInfoOtherActivity.class);
                String uid = "" + DemoDBManager.getInstance().getUserLocal().getId();
                intent.putExtra("uid",uid);
                intent.putExtra("myid",uid);
                startActivity(intent);
            }
        });
        fetchUserInfoServer();
        return view;
    }
    /**
     * 获得广告
     */
    private void LoadAdimages() {
        // Runs off the main thread, since Android refuses network calls there. It sends a POST
        // with no body, waits up to 6 seconds to connect, and on HTTP 200 parses a JSON array of
        // Publicity with dates in "yyyy-MM-dd HH:mm:ss" form.
        new Thread(new Runnable() {//在子线程中请求网络
            @Override
            public void run() {
                String urlstr = "http://203.0.113.10:8083/api/publicity/getList";
                URL url = null;
                try {
                    url = new URL(urlstr);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");
                    connection.setConnectTimeout(6000);
                    connection.setDoInput(true);
                    connection.setDoOutput(true);
                    connection.setUseCaches(false);
                    connection.setRequestProperty("ser-Agent", "Fiddler");
                    connection.setRequestProperty("Connection", "close");
                    connection.setRequestProperty("Charset", "UTF-8");
                    connection.setRequestProperty("Content-Type", "application/json");
                    connection.connect();
                    // Any other status leaves publicityList unchanged, and IOExceptions are only
                    // printed.
                    if (200 == connection.getResponseCode()) {
                        InputStream is = connection.getInputStream();
                        String responseMsg = NetUtils.readString(is);
                        is.close();
                        try {
                            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                            Type listType = new TypeToken<List<Publicity>>(){}.getType();
                            publicityList = gson.fromJson(responseMsg, listType);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Sent after every attempt, success or not, so the carousel is built either from
                // server images or from the local drawables.
                roomHandler.sendEmptyMessage(1);
            }
        }).start();
    }
    /**
     * Runs on the main thread. setData must come first because getCount, initPoints and the title
     * all depend on the views and titles it fills; the listener then tracks page changes, and
     * startAutoScroll begins paging.
     */
    private void setViewPager(View view) {
        newsTitle = (TextView) view.findViewById(R.id.NewsTitle);
        view_pager = (ViewPager) view.findViewById(R.id.sssview_pager);
        ll_dotGroup = (LinearLayout) view.findViewById(R.id.dotgroup);
        //设置数据
        picsAdapter = new PicsAdapter();
        picsAdapter.setData(imgResIds);
        view_pager.setAdapter(picsAdapter);
        view_pager.setOnPageChangeListener(new MyFragment.MyPageChangeListener());
        initPoints(picsAdapter.getCount());
        startAutoScroll();
    }
    //初始化点
    private void initPoints(int count) {
        //加载默认的点
        for (int i = 0; i < count; i++) {
            // Each dot starts 10 dp wide, with a 20 px right margin and the unselected drawable.
            ImageView iv = new ImageView(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0, 20, 0);
            layoutParams.width = UiUtils.dp2px(10, getContext());
            //设置属性
            iv.setLayoutParams(layoutParams);
            //给控件设置默认图片
            iv.setBackground(getResources().getDrawable(R.drawable.first_lunbo_dot1));
            //放入得到下面的容器
            ll_dotGroup.addView(iv);
        }
        // The dot at curIndex is then widened to 20 dp with the selected drawable, and its title
        // is shown; with the default curIndex of 0, that is the first page.
        ImageView iv = (ImageView) ll_dotGroup.getChildAt(curIndex);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 20, 0);
        layoutParams.width = UiUtils.dp2px(20, getContext());
        iv.setLayoutParams(layoutParams);
        iv.setBackground(getResources().getDrawable(R.drawable.first_lunbo_dot2));
        //给标题设置内容
        newsTitle.setText(textview[curIndex]);
    }
    //开启轮询
    private void startAutoScroll() {
        // Shutting down any earlier executor keeps a second carousel build from running two scroll
        // tasks at once.
        if (autoScrollExecutor != null) {
            autoScrollExecutor.shutdownNow();
        }
        autoScrollExecutor = Executors.newSingleThreadScheduledExecutor();
        // The first step comes after 5 seconds, then there is a 4 second gap after each step ends,
        // since scheduleWithFixedDelay measures from the end of the previous run.
        autoScrollExecutor.scheduleWithFixedDelay(new MyFragment.ViewPagerTask(), 5, 4, TimeUnit.SECONDS);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the scroll task when the view goes away, so it no longer drives the old pager;
        // nulling the field lets startAutoScroll start fresh next time.
        if (autoScrollExecutor != null) {
            autoScrollExecutor.shutdownNow();
            autoScrollExecutor = null;
        }
    }
    /*轮播任务*/
    private class ViewPagerTask implements Runnable {
        /**
         * Runs on the executor thread and hands the page change to the main thread, where views
         * must be changed. The next page wraps by modulo: with 5 pages and curIndex 4, it moves to
         * (4 + 1) % 5 = 0, and onPageSelected then updates curIndex.
         */
        @Override
        public void run() {
            //切换到是下一个界面
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int count = picsAdapter.getCount();
                    //设置ViewPager的下一个界面
                    view_pager.setCurrentItem((curIndex + 1) % count);
                }
            });
        }
    }
    /**
     * Maps the shortcut tag to a screen; any tag other than "0" to "4" does nothing.
     */
    @Override
    public void onMyNavigationClick(String tag) {
        if (tag.equals("3")) {
            startActivity(new Intent(getContext(), MyTaskActivity.class));
        }else if (tag.equals("2")) {
            startActivity(new Intent(getContext(), GiftShopActivity.class));
        }else if (tag.equals("1")) {
            startActivity(new Intent(getContext(), MyBagActivity.class));
        }else if (tag.equals("4")) {
            startActivity(new Intent(getContext(), MySettingGridActivity.class));
        }else if (tag.equals("0")) {
            startActivity(new Intent(getContext(), MyWalletActivity.class));
        }
    }

    /**
     * 获得用户信息
     */
    private void fetchUserInfoServer() {
        // Sends a JSON body with the local user's id, built by getUserParam with an empty name so
        // the "uid" branch is used. On HTTP 200 the body is parsed into Userbasics and message 0
        // is posted. A non-200 status, a parse exception or an IOException posts nothing, so the
        // views keep their old values.
        new Thread(new Runnable() {//在子线程中请求网络
            @Override
            public void run() {
                String urlstr = "http://203.0.113.10:8083/api/user/toGetUserData";
                URL url = null;
                try {
                    url = new URL(urlstr);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");
                    connection.setConnectTimeout(6000);
                    connection.setDoInput(true);
                    connection.setDoOutput(true);
                    connection.setUseCaches(false);
                    connection.setRequestProperty("ser-Agent", "Fiddler");
                    connection.setRequestProperty("Connection", "close");
                    connection.setRequestProperty("Charset", "UTF-8");
                    connection.setRequestProperty("Content-Type", "application/json");
                    connection.connect();
                    // The body is written after connect() and flushed before getResponseCode, the
                    // call that waits for the server's reply.
                    DataOutputStream dos = new DataOutputStream(connection.getOutputStream());
                    dos.writeBytes(getUserParam("",String.valueOf(DemoDBManager.getInstance().getUserLocal().getId())));
                    dos.flush();
                    dos.close();
                    if (200 == connection.getResponseCode()) {
                        InputStream is = connection.getInputStream();
                        String responseMsg = NetUtils.readString(is);
                        is.close();
                        try {
                            Gson gson = new Gson();
                            userbasics = gson.fromJson(responseMsg, Userbasics.class);
                            roomHandler.sendEmptyMessage(0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }
    /**
     * A null or blank name selects the "uid" key with the user value; otherwise only the trimmed
     * name is sent. For example, ("", "42") gives {"uid":"42"} and (" abc ", "42") gives
     * {"name":"abc"}. On a JSONException the object built so far is returned.
     */
    public String getUserParam(String name,String user) {

        JSONObject jsonObject = new JSONObject();
        try {
            if (name == null || "".equals(name.trim())) {
                jsonObject.put("uid", user);
            } else {
                jsonObject.put("name", name.trim());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
    /**
     * Applies worker-thread results on the handler's thread: what 0 fills the profile views from
     * userbasics, and what 1 builds the carousel.
     */
    class RoomHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Skipped when the parse gave null or the fragment has no context, since Glide
                    // and the resources need one.
                    if(userbasics!=null&&getContext()!=null){


                        // With no avatar URL, a default is chosen by sex: "男" picks the male
                        // image, and any other value or null picks the female one. Otherwise Glide
                        // loads the URL asynchronously.
                        if (StringUtils.isEmpty(userbasics.getBheaderimg())) {
                            if (userbasics.getBsex() != null) {
                                if (userbasics.getBsex().equals("男")) {
                                    head_img.setImageResource(R.drawable.im_default_nan_headimg);
                                } else {
                                    head_img.setImageResource(R.drawable.im_default_nv_headimg);
                                }
                            } else {
                                head_img.setImageResource(R.drawable.im_default_nv_headimg);
                            }
                        } else {
                            Glide.with(getContext()).load(userbasics.getBheaderimg()).into(head_img);
                        }

                        // Uses the account name when the nickname is null or blank after trimming.
                        if(userbasics.getBnickname()!=null&&!"".equals(userbasics.getBnickname().trim())){
                            username.setText(""+userbasics.getBnickname());
                        }else {
                            username.setText(""+userbasics.getBname());
                        }

                        // An empty signature leaves the earlier text in place; like count and
                        // grade below are likewise set only when non-null.
                        if(userbasics.getBpersonalsignature()!=null&&!StringUtils.isEmpty(userbasics.getBpersonalsignature())){
                            personalsignature.setText(""+userbasics.getBpersonalsignature());
                        }

                        follow_text.setText(""+userbasics.getAttentionCount());
                        like_count.setText(""+userbasics.getFansCount());

                        if(userbasics.getLikeCount()!=null ){
                            view_count.setText(""+userbasics.getLikeCount());
                        }
                        if(userbasics.getGrade()!=null ){
                            vip_count.setText(""+userbasics.getGrade());
                        }


                    }
                    break;
                case 1:
                    // Without an activity, the carousel is not built.
                    if (getActivity() == null) {
                        break;
                    }
                    // runOnUiThread runs the task at once when already on the main thread, and
                    // otherwise queues it there.
                    getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        setViewPager(view);
                                                    }
                                                }
                    );

            }

        }
    }
    //viewpager的适配器
    class PicsAdapter extends PagerAdapter {

        //做成一个集合的属性
        private List<ImageView> views;

        /**
         * Starts with an empty page list, so getCount is 0 until setData adds views.
         */
        public PicsAdapter() {
            views = new ArrayList<>();
        }

        @Override
        public int getCount() {
            if (views == null) {
                return 0;
            }
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        //设置数据的方法
        public void setData(int[] scms) {
            // With a non-empty server list, makes one Glide-loaded page per entry, capped at the
            // number of local ids: 3 entries give 3 pages, and 8 give 5. The descriptions replace
            // textview so titles stay in step with pages. Otherwise it makes one page per local
            // drawable and keeps the default titles.
            if(publicityList!=null&&publicityList.size()>0){
                List<String> stringList=new ArrayList<>();
                for (int i = 0; i < scms.length && i < publicityList.size(); i++) {

                    ImageView imgv = new ImageView(getContext());
                    imgv.setLayoutParams(new ViewGroup.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                    imgv.setScaleType(ImageView.ScaleType.FIT_XY);
                    Glide.with(getContext()).load(publicityList.get(i).getPimg()).into(imgv);
                    views.add(imgv);
                    stringList.add(publicityList.get(i).getPdesc());
                }

                textview = stringList.toArray(new String[0]);
            }else{
                for (int i = 0; i < scms.length; i++) {

                    ImageView imgv = new ImageView(getContext());
                    imgv.setLayoutParams(new ViewGroup.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                    imgv.setScaleType(ImageView.ScaleType.FIT_XY);
                    imgv.setImageResource(scms[i]);
                    views.add(imgv);
                }
            }



        }

        //获得指定位置的对象
        public Object getItem(int position) {
            // Returns null for positions at or past the end instead of throwing.
            if (position < getCount()) {
                return views.get(position);
            }
            return null;
        }

        /**
         * Removes the page's view when the pager drops it; positions outside the list are ignored.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            if (position < views.size()) {
                ((ViewPager) container).removeView(views.get(position));
            }
        }

        /**
         * Reports each page by its index in the list; a view not in the list gives -1.
         */
        @Override
        public int getItemPosition(Object object) {
            //遍历views 返回对象的位置
            return views.indexOf(object);
        }

        /**
         * Adds the prebuilt view for the position to the pager and returns that same view as the
         * page key, which isViewFromObject compares by identity.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            if (position < views.size()) {
                ImageView itemView = views.get(position);
                ((ViewPager) container).addView(itemView);
                return views.get(position);
            }
            return null;
        }
    }
    //viewPager的监听类型
    class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        //pager改变了  其中state的值：0：手指没有触摸屏幕
        // 1：拖动page
        // 2：手指释放 松开
        boolean settling = false;

        /**
         * Scroll offsets are not used.
         */
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        /**
         * 当一个新的page被选中的时候触发的方法，position就是当前page的位置
         * @param position
         */
        @Override
        public void onPageSelected(int position) {

            //得到当前位置的
            ImageView iv = (ImageView) ll_dotGroup.getChildAt(position);
            // Widens the newly selected dot to 20 dp with the selected drawable and shrinks the
            // previous one, at curIndex, back to 10 dp. It then stores the new index and shows its
            // title. The null checks skip dots that do not exist.
            ImageView iv_seletc = (ImageView) ll_dotGroup.getChildAt(curIndex);
            //设置属性
            if (iv != null) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.width = UiUtils.dp2px(20, getContext());
                layoutParams.setMargins(0, 0, 20, 0);
                iv.setLayoutParams(layoutParams);
                //给控件设置选中图片
                iv.setBackground(getResources().getDrawable(R.drawable.first_lunbo_dot2));

            }
            if (iv_seletc != null) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.width = UiUtils.dp2px(10, getContext());
                layoutParams.setMargins(0, 0, 20, 0);
                iv_seletc.setLayoutParams(layoutParams);
                //给控件设置默认图片
                iv_seletc.setBackground(getResources().getDrawable(R.drawable.first_lunbo_dot1));

            }
            curIndex = position;
            //给标题设置内容
            newsTitle.setText(textview[curIndex]);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

            // State 1 is SCROLL_STATE_DRAGGING and clears settling; state 2 is
            // SCROLL_STATE_SETTLING and sets it. On state 0, idle, the pager jumps from the last
            // page to the first or from the first to the last, but only when no settle phase came
            // after the latest drag.
            switch (state) {
                case 0://手指没有触摸屏幕
                    if (view_pager.getCurrentItem() == view_pager.getAdapter().getCount() - 1 && !settling) {
                        view_pager.setCurrentItem(0);
                    } else if (view_pager.getCurrentItem() == 0 && !settling) {
                        view_pager.setCurrentItem(view_pager.getAdapter().getCount() - 1);
                    }
                    break;
                case 1:
                    settling = false;
                    break;
                case 2:
                    settling = true;
                    break;
            }
        }
    }

}

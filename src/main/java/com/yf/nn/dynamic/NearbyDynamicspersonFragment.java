/*
 * Shows a paged feed of nearby users' moments in an XListView. Each page is fetched with a
 * blocking JSON POST on a worker thread and turned into NearbyMessage rows, with image and
 * video-cover sizes measured along the way. Worker threads and ImageHandler pass control by
 * message code: a fetch sends 1, 2, 3 or 5, then initMomentDate converts the page and sends 6, 7,
 * 8 or 9. For pages of more than two moments, those cases also request one ad from each of two ad
 * SDKs and insert it at a random spot among the new rows. A fetch starts only while isdloadSuccess
 * is true and clears it; message 4 restores it once every ad request of the page has answered.
 */
package com.yf.nn.dynamic;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.danikula.videocache.HttpProxyCacheServer;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.melnykov.fab.FloatingActionButton;
import com.melnykov.fab.ScrollDirectionListener;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.util.AdError;
import com.yf.nn.MainActivity;
import com.yf.nn.R;
import com.yf.nn.application.BaseApplication;
import com.yf.nn.db.DemoDBManager;
import com.yf.nn.dynamic.adapter.NearbyDynamicsAdapter;
import com.yf.nn.dynamic.adcount.StatisticsAd;
import com.yf.nn.dynamic.assninegridview.DemoBean;
import com.yf.nn.dynamic.assninegridview.UrlData;
import com.yf.nn.dynamic.entity.ImageInfoSig;
import com.yf.nn.dynamic.entity.MomentTower;
import com.yf.nn.dynamic.entity.NearbyMessage;
import com.yf.nn.dynamic.entity.VideoEntity;
import com.yf.nn.dynamic.toutiao.TTAdManagerHolder;
import com.yf.nn.dynamic.toutiao.utils.TToast;
import com.yf.nn.dynamic.xlistview.XListView;
import com.yf.nn.util.MediaFileUtil;
import com.yf.nn.util.NetUtils;
import com.yf.nn.util.SharedPreferencesUtil;
import com.yf.nn.util.TimeUtils;
import com.yf.nn.util.UploadUtil;
import com.yf.nn.util.map.MapUtils;

import fm.jiecao.jcvideoplayer_lib.JCMediaManager;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class NearbyDynamicspersonFragment extends Fragment implements XListView.IXListViewListener,MainActivity.MyUpdateVideoListener, NearbyDynamicsAdapter.MyClickListener, NativeExpressAD.NativeExpressADListener {

    private static final String TAG = "NearbyDynamicspersonFragment";

    private XListView mListView;
    /**
     * Rows shown by the adapter: moment entries built by initMomentDate and ad entries inserted by
     * bindAdListener and onADLoaded. New moment rows are appended by a Runnable posted to
     * imgHandler, so the list grows on that handler's thread.
     */
    private ArrayList<NearbyMessage> datas;
    private NearbyDynamicsAdapter mainAdapter;
    private com.melnykov.fab.FloatingActionButton fab;
    /**
     * Bitmap delivered by message 0 from downloadImg; it stays null until that download finishes
     * and is passed as-is into every NearbyMessage built afterwards, so rows built earlier keep
     * the older value.
     */
    private Bitmap mBitmap2;
    /**
     * Name maps filled by onAttach or geneItems; the same list object is handed to every
     * NearbyMessage built in this class.
     */
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    private Map<String, Object> map;
    private Handler mHandler;
    private TTAdNative mTTAdNative;
    private int random;
    /**
     * Address that downloadImg fetches the header bitmap from.
     */
    private String headerurl = "http://203.0.113.1:8083/api/user/getHeaderImg";
    /**
     * Receives every cross-thread signal of the loading cycle; being created in a field
     * initializer, it is bound to the looper of the thread that constructs the fragment.
     */
    private ImageHandler imgHandler = new ImageHandler();
    ArrayList<Integer> imageUrls = new ArrayList<Integer>();
    private List<DemoBean> nineViewmDatas;
    private String videoPath;//视频
    private String videoPathPre;//预处理视频地址
    private List<List<DemoBean>> imageLists = new ArrayList<>();
    private List<VideoEntity> videoEntityList = new ArrayList<>();
    /**
     * Moments of the page fetched last. getItemsFromServer replaces it with a new list on each
     * call, and the handler cases read its size to detect the end of the feed and to size the
     * range where ads are inserted.
     */
    private List<MomentTower> momentTowerList;
    /**
     * Page number sent with the next request; refresh resets it to 1, while load more and preload
     * increment it on their worker thread before fetching.
     */
    private int pageCount = 1;
    //记录上次播放视频的位置
    private int adapterPoint = 0;
    /**
     * Moment count of the page last converted by initMomentDate; cases 7 and 9 request ads only
     * when it is above two.
     */
    private int loadMorecount = 0;
    /**
     * Current user's id from the local database, sent as uid in every feed request and in ad click
     * statistics.
     */
    private int uid;
    private NativeExpressAD mADManager;

    /**
     * Every ad view delivered by onADLoaded, kept in arrival order.
     */
    private List<NativeExpressADView> mAdViewList = new ArrayList<NativeExpressADView>();
    private HashMap<NativeExpressADView, Integer> mAdViewPositionMap = new HashMap<NativeExpressADView, Integer>();
    private boolean mIsLoading = true;
    /**
     * True while no fetch cycle is running. Every start of a fetch (first load, refresh, load
     * more, preload) requires it and clears it, and it is set again only when the page is rendered
     * or found empty.
     */
    private boolean isdloadSuccess = true;
    /**
     * Set by onScroll once fewer than 15 rows remain ahead; while set, onLoadMore does nothing,
     * and cases 4, 5 and 7 clear it.
     */
    private boolean isPreLoading = false;//预加载
    /**
     * Set while a footer-triggered load more runs; it keeps onScroll from starting a preload at
     * the same time.
     */
    private boolean isLoading = false;
    /**
     * Outstanding ad requests for the current page: loadListAd and initNativeExpressAD each add
     * one, each message 4 removes one, and the loading flags reset only at zero. Example: both
     * requests sent gives 2; the first answer leaves 1 and returns early, the second reaches 0 and
     * ends the cycle.
     */
    private int adAnswers = 0;//本页还未返回的广告请求数


    /**
     * Shared by xuanzhuan, which adds a new endless rotation to it on each call.
     */
    final AnimatorSet rotateAnimationSet = new AnimatorSet();
    private Button btn;

    /**
     * Preferences file micinfo; initMomentDate reads the stored current latitude and longitude
     * from it.
     */
    SharedPreferencesUtil shared = null;

    public int firstVisible = 0;
    public int visibleCount = 0;
    public int totalCount = 0;

    /**
     * Logs each video event of a video ad; onADLoaded attaches it only to ads whose pattern type
     * is 2.
     */
    private NativeExpressMediaListener mediaListener = new NativeExpressMediaListener() {
        @Override
        public void onVideoInit(NativeExpressADView nativeExpressADView) {
            Log.i(TAG, "onVideoInit: ");
        }

        @Override
        public void onVideoLoading(NativeExpressADView nativeExpressADView) {
            Log.i(TAG, "onVideoLoading: ");
        }

        @Override
        public void onVideoCached(NativeExpressADView nativeExpressADView) {
            Log.i(TAG, "onVideoCached: ");
        }

        @Override
        public void onVideoReady(NativeExpressADView nativeExpressADView, long duration) {
            Log.i(TAG, "onVideoReady: ");
        }

        @Override
        public void onVideoStart(NativeExpressADView nativeExpressADView) {
            Log.i(TAG, "onVideoStart: ");
        }

        @Override
        public void onVideoPause(NativeExpressADView nativeExpressADView) {
            Log.i(TAG, "onVideoPause: ");
        }

        @Override
        public void onVideoComplete(NativeExpressADView nativeExpressADView) {
            Log.i(TAG, "onVideoComplete: ");
        }

        @Override
        public void onVideoError(NativeExpressADView nativeExpressADView, AdError adError) {
            Log.i(TAG, "onVideoError");
        }

        @Override
        public void onVideoPageOpen(NativeExpressADView nativeExpressADView) {
            Log.i(TAG, "onVideoPageOpen");
        }

        @Override
        public void onVideoPageClose(NativeExpressADView nativeExpressADView) {
            Log.i(TAG, "onVideoPageClose");
        }
    };

    /**
     * Sets up permissions, location, the ad SDK and the list, then starts the first fetch. The
     * adapter is not created here: initView runs later from message 6, after the first page is
     * converted, so datas must exist before createDates runs.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Asks for each of the four runtime permissions not yet granted; the requests are
        // asynchronous, so setup continues without waiting for the answers.
        judgePermission();//加载权限
        new MapUtils(getContext()).startGps();//开启定位（百度）
        shared = new SharedPreferencesUtil(getContext(), "micinfo");
        View view = inflater.inflate(R.layout.im_fragment_nearperson_list, container, false);
        // Read once and reused by every request for the lifetime of the view.
        uid = DemoDBManager.getInstance().getUserLocal().getId();
        mTTAdNative = TTAdManagerHolder.get().createAdNative(getContext().getApplicationContext());
        TTAdManagerHolder.get().requestPermissionIfNecessary(getContext());
        mListView = (XListView) view.findViewById(R.id.xlistview);
        fab = (com.melnykov.fab.FloatingActionButton) view.findViewById(R.id.fab);
        // Starts hidden without animation; onScroll shows it once more than five rows have
        // scrolled past the top.
        fab.hide(false);
        fab.setColorNormal(Color.parseColor("#5fe6ff"));//right buttom
        fab.setColorPressed(Color.parseColor("#5fe6ff"));
        fab.setColorRipple(Color.parseColor("#5fe6ff"));
        fab.setType(FloatingActionButton.TYPE_MINI);
        fab.setBackgroundColor(Color.parseColor("#00000000"));
        fab.setBackground(getResources().getDrawable(R.drawable.im_refresh_nearbydy));//刷新
        // Must follow the findViewById of fab, because it sets the click listener on it.
        initListener();
        // 数据
        datas = new ArrayList<NearbyMessage>();
        mHandler = new Handler();
        // Runs on a worker thread and ends in message 1, which converts the page and then builds
        // the adapter.
        createDates();// 首次从服务器获取动态
        return view;
    }

    /**
     * Creates the adapter over datas and wires the list, click and scroll handlers. It runs from
     * message 6, so the first page is already in datas when the adapter first draws.
     */
    private void initView() {
        System.out.println("初始化开始:"+new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss").format(new Date()));
        mainAdapter = new NearbyDynamicsAdapter(getActivity(), getActivity(), datas, null);
        mainAdapter.setDatas(datas);
        mListView.setPullLoadEnable(true);
        mListView.setAdapter(mainAdapter);
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Toast.makeText(getActivity(), "i:" + (i-1), Toast.LENGTH_SHORT).show();
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                Toast.makeText(getActivity(), "长按事件" + " i:" + (i-1), Toast.LENGTH_SHORT).show();
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        // Ties fab to the list with a direction listener and a scroll listener; the scroll
        // listener also shows or hides fab by position and drives preloading.
        fab.attachToListView(mListView, new ScrollDirectionListener() {
                    @Override
                    public void onScrollDown() {
                        fab.hide();
                    }

                    @Override
                    public void onScrollUp() {
                        fab.show();
                    }
                },
                new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        switch (scrollState) {
                            case SCROLL_STATE_IDLE://空闲状态
                                Log.e("videoTest","SCROLL_STATE_IDLE");
                                // Only an idle list tries autoplay, so no video starts during a
                                // drag or a fling.
                                autoPlayVideo(mListView);// 开始提交自动播放
                                break;
                            case SCROLL_STATE_TOUCH_SCROLL://按住滑动状态
                                Log.e("videoTest","SCROLL_STATE_TOUCH_SCROLL");
                                break;
                            case SCROLL_STATE_FLING://快速滑动状态
                                Log.e("videoTest","SCROLL_STATE_FLING");
                                break;
                        }

                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        if(firstVisibleItem > 5){
                            fab.show();
                        }else{
                            fab.hide();
                        }
                        firstVisible = firstVisibleItem;
                        visibleCount = visibleItemCount;
                        totalCount = totalItemCount;
                        // Prefetch trigger: fewer than 15 rows from the first visible one to the
                        // end. Example: 40 rows with row 26 first visible gives 14, so the next
                        // page is requested before the user reaches the footer.
                        if((totalCount - firstVisible) < 15 ){
                            // Set even when a fetch is already running, which also stops
                            // onLoadMore from starting one.
                            isPreLoading = true;
                            // Starts a fetch only when none is in progress and no footer load more
                            // runs; clearing isdloadSuccess right away stops the following scroll
                            // events from starting another.
                            if(isdloadSuccess && !isLoading){
                                isdloadSuccess = false;
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // pageCount is advanced on the worker thread, and the
                                        // request uses viewType 1, as load more does.
                                        pageCount = pageCount + 1;
                                        getItemsFromServer("1",pageCount);
                                        // Sent after the fetch returns, so momentTowerList already
                                        // holds the new page when case 5 checks it.
                                        imgHandler.sendEmptyMessage(5);//预加载
                                    }
                                }).start();
                            }
                        }
                    }
                });
        System.out.println("结束4:"+new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss").format(new Date()));
    }

    /**
     * Fab click scrolls to the top, sets footer state 4 and then runs the same refresh as a
     * pull-down.
     */
    private void initListener() {
        fab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mListView.setSelection(0);//刷新滚动到初始位置
                mListView.mFooterView.setState(4);
                onRefresh();
            }
        });

    }
    /**
     * Fetches the header bitmap off the main thread and hands it to imgHandler as message 0, where
     * case 0 stores it in mBitmap2.
     */
    private void downloadImg() {
        new Thread(new Runnable() {


            @Override
            public void run() {

                Bitmap map = UploadUtil.getImg(headerurl, "", "");

                Message msg = imgHandler.obtainMessage();

                msg.what = 0;

                msg.obj = map;

                imgHandler.sendMessage(msg);

            }

        }).start();

    }

    /**
     * Animates to pos on API 8 and later, and jumps there on older versions, which lack
     * smoothScrollToPosition.
     */
    @SuppressLint("NewApi")
    private void setListViewPos(int pos) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            mListView.smoothScrollToPosition(pos);
        } else {
            //兼容API<8
            mListView.setSelection(pos);
        }

    }

    /**
     * Plays the video of the row that holds focus. The row's MyViewHolder is read from its view
     * tag, so a focused row must exist; getFocusedChild returns null otherwise.
     */
    @Override
    public void clickListener(View view) {
        View startView = mListView.getFocusedChild();//获取当前的这个view
        NearbyDynamicsAdapter.MyViewHolder holder = (NearbyDynamicsAdapter.MyViewHolder)startView.getTag();
        mainAdapter.playVideo(holder);
    }
    /**
     * Passes i to the adapter with the focused row's holder; the same focused-row precondition as
     * clickListener holds.
     */
    public void update(int i){
        int startPos = mListView.getFirstVisiblePosition();
        View startView = mListView.getFocusedChild();
        NearbyDynamicsAdapter.MyViewHolder holder = (NearbyDynamicsAdapter.MyViewHolder)startView.getTag();
        mainAdapter.setData(holder, i);
    }
    /**
     * Registers with the host through MainActivity.response, so the fragment must be attached to a
     * MainActivity or the cast fails. When arguments exist, three name maps with Id 0 to 2 are
     * added and the middle one takes the name argument, which must be present because toString is
     * called on it.
     */
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        //设置响应
        ((MainActivity) activity).response(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            for (int i = 0; i < 3; i++) {
                map = new HashMap<String, Object>();
                map.put("Id", i);
                map.put("Name", "兔子呀_" + i);
                list.add(map);
            }
            String name = bundle.get("name").toString();
            map = list.get(1);
            map.put("Name", name);
        }

    }
    /**
     * Redraws the list when request 7 returns RESULT_OK; mainAdapter is null until initView has
     * run.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 7) {
            mainAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Ignored while any fetch cycle runs. Clearing datas is posted to the UI thread while page
        // 1 is fetched on a worker; message 3 then converts the page and message 8 renders it.
        if(isdloadSuccess){
            isdloadSuccess = false;
            if(getActivity() != null){
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Empties the rows and redraws at once, so stale rows do not show while
                        // page 1 loads.
                        datas.clear();
                        if (mainAdapter != null) {
                            mainAdapter.notifyDataSetChanged();
                        }
                    }
                });
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Resets paging so later load more and preload requests continue from page
                        // 2.
                        pageCount = 1;
                        // viewType 0 marks a first page, as in createDates.
                        getItemsFromServer("0",pageCount);
                        imgHandler.sendEmptyMessage(3);//刷新成功
                    }
                }).start();
            }else{
                // Without an activity no fetch runs; message 3 is still sent, and its own activity
                // check then skips conversion.
                imgHandler.sendEmptyMessage(3);//刷新成功
            }
        }
    }

    /**
     * Footer-triggered load of the next page, skipped while a preload is pending or any fetch
     * runs; message 2 then either marks the end of the feed or converts the page.
     */
    @Override
    public void onLoadMore() {
        if(isdloadSuccess && !isPreLoading){
            isdloadSuccess =  false;
            isLoading = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    pageCount = pageCount + 1;
                    getItemsFromServer("1",pageCount);
                    imgHandler.sendEmptyMessage(2);//加载更多成功
                }
            }).start();
        }
    }
    /**
     * Fetches the given page and view type on a worker thread and then sends message 2, the same
     * handling as load more, without reading or setting the loading flags.
     */
    private void createMoreDates(final String viewType, final int pageCount){
        new Thread(new Runnable() {
            @Override
            public void run() {
                getItemsFromServer(viewType,pageCount);
                imgHandler.sendEmptyMessage(2);//加载更多成功
            }
        }).start();
    }
    /**
     * First load: clears isdloadSuccess so scrolling and refresh cannot start a fetch, then
     * fetches page 1 with viewType 0 and sends message 1.
     */
    private void createDates() {
        isdloadSuccess = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                getItemsFromServer("0",1);
                imgHandler.sendEmptyMessage(1);//获取动态成功
            }
        }).start();
    }
    /**
     * Ends both the refresh and load-more indicators and stamps the header with the current time,
     * written with Chinese year, month and day units.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        Date date = new Date(System.currentTimeMillis());
        String time = new SimpleDateFormat(
                "yyyy年MM月dd日HH:mm:ss").format(date);
        mListView.setRefreshTime(time);
    }

    /**
     * 创建一组本地数据
     */
    private void geneItems() {
        // Builds local sample rows without the server: starts the header download, seeds two name
        // maps when list is empty, and appends eleven rows for i = 0 to 10, where even rows carry
        // a video path and odd rows an empty one.
        downloadImg();

        if (list == null || list.size() == 0) {
            for (int i = 0; i < 1; i++) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("Id", 1);
                map.put("Name", "兔子呀:有意境。。");
                list.add(map);
                Map<String, Object> map2 = new HashMap<String, Object>();
                map2.put("Id", 2);
                map2.put("Name", "风铃:嗯嗯。。");
                list.add(map2);

            }
        }
        nineViewmDatas = new ArrayList<>();
        for (int j = 0; j < 1; j++) {
            List<ImageInfoSig> list = new ArrayList<>();
            // nextInt(n) + 1 yields 1 to n, so at least one image is taken and never more than
            // UrlData holds.
            int dCount = new Random().nextInt(UrlData.getImageLists().size()) + 1;
            for (int i = 0; i < dCount; i++) {
                list.add(UrlData.getImageLists().get(i));
            }
            DemoBean demoBean = new DemoBean();
            nineViewmDatas.add(demoBean);
        }
        videoPath = "https://ali-v4d.xiaoying.tv/20181027/zfll0y/3zlmkoU574.mp4";
        for (int i = 0; i <= 10; i++) {
            if (i % 2 == 0) {
                videoPath = "https://ali-v4d.xiaoying.tv/20181027/zfll0y/3zlmkoU574.mp4";
            } else videoPath = "";
            datas.add(new NearbyMessage(R.drawable.im_xt_logo, mBitmap2, "沐风", "心中有诗，哪里都是远方" + i, "诗和远方\n" +
                    " 水光潋滟晴方好， 山色空蒙雨亦奇。\n" +
                    "欲把西湖比西子， 淡抹浓妆总相宜。" + i, nineViewmDatas, list, 0, videoPath));
        }
    }

    /**
     * 从服务器获取动态列表
     */
    private List<MomentTower> getItemsFromServer(String viewType,int page) {

        // Posts the page request as JSON and parses the reply as a JSON array of MomentTower; it
        // blocks, so it runs only on worker threads. Replacing the list first means a failed,
        // unparsable or non-200 response leaves an empty page, which cases 2 and 5 read as the end
        // of the feed.
        momentTowerList = new ArrayList<MomentTower>();
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL("http://203.0.113.1:8083/api/moment/toGetMomentList");

            urlConnection = (HttpURLConnection) url
                    .openConnection();

            urlConnection.setRequestMethod("POST");
            // Limits only the connect phase to 6000 ms.
            urlConnection.setConnectTimeout(6000); //超时设置
            urlConnection.setDoInput(true);  //设置输入输出流
            urlConnection.setDoOutput(true);
            urlConnection.setUseCaches(false); //设置不要缓存
            urlConnection.setRequestProperty("ser-Agent", "Fiddler");
            urlConnection.setRequestProperty("Connection", "close");//不保存连接
            urlConnection.setRequestProperty("Charset", "UTF-8");
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.connect();
            // Body is the JSON from getMomentTowerParam; writeBytes sends one byte per char, which
            // matches the declared UTF-8 because all values here are digits.
            DataOutputStream dos = new DataOutputStream(urlConnection.getOutputStream());
            String param = getMomentTowerParam(String.valueOf(uid),"1", viewType, page);
            dos.writeBytes(param);
            dos.flush();
            dos.close();
            System.out.println("开始:"+new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss").format(new Date()));
            int responseCode = urlConnection.getResponseCode();
            System.out.println("结束:"+new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss").format(new Date()));
            if (200 == responseCode) { //正常响应
                InputStream in = urlConnection.getInputStream();
                String responseStr = NetUtils.readString(in);
                in.close();
                List<MomentTower> list = new ArrayList<>();
                try {
                    Gson gson = new Gson();
                    // A parse failure is caught here, leaving list empty while the response still
                    // counts as received.
                    JsonArray jsonArray = new JsonParser().parse(responseStr).getAsJsonArray();
                    for (JsonElement item : jsonArray) {
                        MomentTower user = gson.fromJson(item, MomentTower.class);
                        list.add(user);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                momentTowerList.addAll(list);

                System.out.println("结束1:"+new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss").format(new Date()));


            }
        } catch (IOException e) {
            // Network errors are only printed; the method then returns momentTowerList without any
            // moments from this call.
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        System.out.println("结束2:"+new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss").format(new Date()));

        return momentTowerList;
    }
    /**
     * Builds the request body with uid, type, viewType and page, where page is a JSON number and
     * the rest are strings. Example: user 42 asking for page 3 with view type 1 gives uid "42",
     * type "1", viewType "1" and page 3. A JSONException is printed and the fields put so far are
     * still returned.
     */
    public static String getMomentTowerParam(String userId,String type, String viewType,int page) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("uid", userId);
            obj.put("type", type);
            obj.put("viewType", viewType);
            obj.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * On API 23 and later, requests storage, phone state, fine location and coarse location one at
     * a time, each only when not granted and each with its own request code from 100 to 400. Below
     * API 23 nothing is asked.
     */
    protected void judgePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] storagePermissions = {"android.permission.WRITE_EXTERNAL_STORAGE"};
            if (ContextCompat.checkSelfPermission(getActivity(), storagePermissions[0]) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(), storagePermissions, 100);
            }
            String[] phonePermissions = {"android.permission.READ_PHONE_STATE"};
            if (ContextCompat.checkSelfPermission(getActivity(), phonePermissions[0]) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(), phonePermissions, 200);
            }
            String[] fineLocationPermissions = {"android.permission.ACCESS_FINE_LOCATION"};
            if (ContextCompat.checkSelfPermission(getActivity(), fineLocationPermissions[0]) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(), fineLocationPermissions, 300);
            }
            String[] coarseLocationPermissions = {"android.permission.ACCESS_COARSE_LOCATION"};
            if (ContextCompat.checkSelfPermission(getActivity(), coarseLocationPermissions[0]) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(), coarseLocationPermissions, 400);
            }
        }
    }

    /**
     * Callback from MainActivity with the same handling as onActivityResult: request 7 with
     * RESULT_OK redraws the list.
     */
    @Override
    public void updateVideoListener(int requestCode, int resultCode) {
        if (resultCode == Activity.RESULT_OK && requestCode == 7) {
            mainAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 自动播放可见区域内完整显示的第一个视频，否则释放所有视频
     * @param view 列表
     */
    void autoPlayVideo(AbsListView view) {
        Log.e("videoTest", "firstVisiblePos  =  " + firstVisible + "visibleItemCount =  " + visibleCount);
        // Walks visible children from the top; the first fully visible player ends the scan
        // whether or not it starts, so at most one video is started per call.
        for (int i = 0; i < visibleCount; i++) {
            // Rows without a player view are skipped.
            if(view!= null && view.getChildAt(i)!=null && view.getChildAt(i).findViewById(R.id.rl_dy_video_content) != null){
                JCVideoPlayerStandard jcVideoPlayer = (JCVideoPlayerStandard) view.getChildAt(i).findViewById(R.id.rl_dy_video_content);
                Rect rect = new Rect();
                jcVideoPlayer.getLocalVisibleRect(rect);
                int videoheight = jcVideoPlayer.getHeight();
                Log.e("videoTest", "i=" + i + "===videoheight3:" + videoheight + "===rect.top:" + rect.top + "===rect.bottom:" + rect.bottom);
                // Fully visible means the visible rectangle starts at the player's top and spans
                // its whole height. Example: height 400 with rect 0 to 400 qualifies; rect 120 to
                // 400 has a clipped top and does not.
                if (rect.top == 0 && rect.bottom == videoheight) {
                    // Start is clicked only in states 0 and 7; a player in any other state is left
                    // as it is.
                    if (jcVideoPlayer.currentState == 0
                            || jcVideoPlayer.currentState  == 7) {
                        Log.e("videoTest", jcVideoPlayer.currentState + "======================performClick======================");
                        jcVideoPlayer.startButton.performClick();
                        // Stored in the application-wide VideoPlaying field, which is set back to
                        // null below when no player qualifies.
                        BaseApplication.instance.VideoPlaying = jcVideoPlayer;
                        // Example: firstVisible 3 and visibleCount 4 store 7.
                        adapterPoint = firstVisible + visibleCount;
                    }
                    return;
                }
            }
        }
        Log.e("videoTest","======================releaseAllVideos=====================");
        // No fully visible player was found, so every video is stopped.
        JCVideoPlayer.releaseAllVideos();
        BaseApplication.instance.VideoPlaying = null;
    }

    /**
     * Returns the attached row view when pos is on screen, otherwise asks the adapter for a new,
     * unattached view. Example: first visible 10 with 5 children covers 10 to 14, so pos 12 gives
     * child 2 and pos 20 a new view.
     */
    private View getViewByPosition(int pos, XListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;
        if (pos < firstListItemPosition || pos > lastListItemPosition ) {
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }
    /**
     * Hands the whole row list to the adapter's own refresh.
     */
    private void refreshAdapter(ArrayList<NearbyMessage> datas){
        mainAdapter.refreshAdapter(datas);
    }

    // 刷新按钮无限旋转
    private void xuanzhuan() {
        // Spins fab from 0 to 360 degrees every 2000 ms at constant speed, repeating without end
        // (repeat count -1); the shared set is started again on each call.
        ObjectAnimator animator = ObjectAnimator.ofFloat(fab, "rotation", 0f, 360f);
        animator.setDuration(2000);
        animator.setRepeatCount(-1);
        animator.setInterpolator(new LinearInterpolator());
        rotateAnimationSet.playTogether(animator);
        rotateAnimationSet.start();
    }


    /**
     * Drives the loading cycle by message code: 0 stores the header bitmap; 1, 2, 3 and 5 follow a
     * first, load-more, refresh and preload fetch and start conversion; 6, 9, 8 and 7 follow the
     * matching conversion and either request ads or render at once; 4 arrives once per answered ad
     * request.
     */
    class ImageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    mBitmap2 = (Bitmap) msg.obj;
                    break;
                case 1:
                    // Conversion runs on a new worker because initMomentDate blocks on image
                    // downloads.
                    if(getActivity() != null){
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        initMomentDate();
                                        // Sent after initMomentDate has posted the append of the
                                        // new rows, so the handler runs that append first and case
                                        // 6 sees the rows in datas.
                                        imgHandler.sendEmptyMessage(6);//首次填充完成
                                    }
                                }).start();
                            }
                        });
                    }
                    break;
                case 2://加载更多
                    if(getActivity() != null){
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // An empty page ends the load: the footer gets state 3 and both
                                // flags reset so fetching can start again.
                                if (momentTowerList != null && momentTowerList.size()==0) {
                                    onLoad();
                                    mListView.mFooterView.setState(3);
                                    isLoading = false;
                                    isdloadSuccess = true;
                                } else {
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            initMomentDate();
                                            imgHandler.sendEmptyMessage(9);//加载更多填充完成
                                        }
                                    }).start();
                                }

                            }
                        });
                    }
                    break;
                case 3://刷新成功
                    if(getActivity() != null){
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        initMomentDate();
                                        imgHandler.sendEmptyMessage(8);//刷新+填充完成
                                    }
                                }).start();
                            }
                        });
                    }

                    break;
                case 4://通知适配器刷新
                    if(getActivity() != null){
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                System.out.println("渲染开始:"+new SimpleDateFormat(
                                        "yyyy-MM-dd HH:mm:ss").format(new Date()));
                                mainAdapter.notifyDataSetChanged();
                                onLoad();
                                // Every ad answer redraws the list, but only the last outstanding
                                // one of the page ends the cycle.
                                if(--adAnswers > 0){
                                    return;//本页另一个广告还未返回
                                }
                                // Reset here rather than when a fetch returns, so no new fetch
                                // starts while an ad request of the page is still open.
                                isdloadSuccess = true;
                                if(isPreLoading){
                                    isPreLoading = false;//预加载完成
                                }
                                if(isLoading){
                                    isLoading = false;
                                }
                                System.out.println("渲染结束:"+new SimpleDateFormat(
                                        "yyyy-MM-dd HH:mm:ss").format(new Date()));
                            }
                        });
                    }
                    break;
                case 5://预加载
                    if(getActivity() != null){
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Same end-of-feed handling as case 2, clearing isPreLoading
                                // instead of isLoading.
                                if (momentTowerList != null && momentTowerList.size()==0) {
                                    onLoad();
                                    mListView.mFooterView.setState(3);
                                    isdloadSuccess = true;
                                    isPreLoading = false;//预加载结束
                                }else {
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            initMomentDate();
                                            imgHandler.sendEmptyMessage(7);//预加载填充完成

                                        }
                                    }).start();
                                }

                            }
                        });
                    }
                    break;
                case 6://首次加载
                    // Ads are requested only when the first page has more than two moments;
                    // initView still runs so the adapter exists when case 4 redraws. Example: 3
                    // moments send two ad requests and leave adAnswers at 2; 2 moments render at
                    // once.
                    if(momentTowerList != null && momentTowerList.size() > 2){
                        loadListAd();
                        initNativeExpressAD();//刷新广告数据内容
                        initView();
                    }else{
                        // No ads: the adapter is built and filled directly, and the cycle ends
                        // here.
                        initView();
                        refreshAdapter(datas);
                        onLoad();
                        isdloadSuccess = true;
                    }
                    break;
                case 7://预加载渲染
                    if(getActivity() != null)
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Ads follow a preloaded page only when it had more than two moments;
                            // otherwise the new rows are shown and the cycle ends.
                            if(loadMorecount > 2){
                                loadListAd();
                                initNativeExpressAD();//刷新广告数据内容
                            }else{
                                mainAdapter.notifyDataSetChanged();
                                onLoad();
                                isPreLoading = false;//预加载结束
                                isdloadSuccess = true;
                            }
                        }
                    });
                    break;
                case 8://刷新
                    // Same rule as the first load, but the adapter already exists, so only the ad
                    // requests or a direct render remain.
                    if(momentTowerList != null && momentTowerList.size() > 2){
                        loadListAd();
                        initNativeExpressAD();//刷新广告数据内容
                    }else{
                        refreshAdapter(datas);
                        onLoad();
                        isdloadSuccess = true;
                    }
                    break;
                case 9://加载更多
                    if(getActivity() != null)
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Same split as case 7 for a footer load more, clearing isLoading
                            // instead of isPreLoading.
                            if(loadMorecount > 2){
                                loadListAd();
                                initNativeExpressAD();//刷新广告数据内容
                            }else{
                                mainAdapter.notifyDataSetChanged();
                                onLoad();
                                isLoading = false;
                                isdloadSuccess = true;
                            }
                        }
                    });
                    break;

                default:
                    break;
            }

        }

    }

    /**
     * Requests one template ad from TTAdNative, 350 dp wide with height 0 as the accepted size. An
     * error or an empty result sends message 4 directly; loaded ads go through bindAdListener,
     * whose render callbacks send it.
     */
    private void loadListAd() {
        // Counted before the request so case 4 waits for this answer.
        adAnswers++;
        int insertPoit = 0;
        if(momentTowerList.size() <= 0){
            insertPoit = 0;
        }else if(momentTowerList.size() >= 10){
            insertPoit = momentTowerList.size();
        }else{
            insertPoit = momentTowerList.size();
        }
            float expressViewWidth = 350;
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId("YOUR_CSJ_CODE_ID") //广告位id
                    .setSupportDeepLink(true)
                    .setExpressViewAcceptedSize(expressViewWidth,0)//期望模板广告view的size,单位dp 0-自适应
                    .setAdCount(1)
                    .build();
            mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int code, String message) {
                    XListView listView = mListView;
                    imgHandler.sendEmptyMessage(4);
                }
                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                       if (mListView != null){
                            bindAdListener(ads);
                        }
                    if (ads == null || ads.isEmpty()) {
                        imgHandler.sendEmptyMessage(4);
                        TToast.show(getContext(), "on FeedAdLoaded: ad is null!");
                        return;
                    }
                }
            });
    }
    /**
     * Ad being inserted in the current pass of bindAdListener's loop.
     */
    private TTNativeExpressAd adTmp ;//当前插入的广告
    /**
     * On the UI thread, inserts each loaded ad as a NearbyMessage among the newly added rows,
     * attaches click statistics and renders it. adltsList counts render results; the callback that
     * finds ads.size() - 1 already counted sends message 4, which with one ad is the first
     * callback.
     */
    private void bindAdListener(List<TTNativeExpressAd> ads) {
        if(getActivity() != null){
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final List<String> adltsList = new ArrayList<>();
                    for (TTNativeExpressAd ad : ads) {
                        adTmp = ad;

                        // The insert index falls in the tail holding the page just appended.
                        // Example: 25 rows after a page of 10 gives 15 plus 0 to 9, so 15 to 24;
                        // with no page the index is 25, which appends.
                        int refreshSize = 0;
                        if(momentTowerList != null){
                            refreshSize = momentTowerList.size();
                        }
                        // 随机插入到本次新加载的数据范围内
                        int randomIntger = (int)(Math.random() * (refreshSize)) + (datas.size() - refreshSize);
                        // Clamped so add stays in bounds, and moved off index 0 so an ad is never
                        // the first row.
                        if(randomIntger > datas.size()){
                            randomIntger = datas.size();
                        }
                        if(randomIntger == 0){
                            randomIntger = 1;
                        }
                    // Ads go only into a non-empty list.
                    if (adTmp != null && datas.size() > 0)
                            datas.add(randomIntger,new NearbyMessage(adTmp));

                        adTmp.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                            @Override
                            public void onAdClicked(View view, int type) {
                                // Click statistics send "4" and "1"; onADClicked sends "2" for the
                                // other SDK.
                                StatisticsAd.ad(String.valueOf(uid), "4", "1");
                            }
                            @Override
                            public void onAdShow(View view, int type) {
                            }
                            @Override
                            public void onRenderFail(View view, String msg, int code) {
                                if(ads.size() > 0 && adltsList.size() == ads.size() - 1){
                                    imgHandler.sendEmptyMessage(4);
                                }else{
                                    adltsList.add("");
                                }
                            }
                            @Override
                            public void onRenderSuccess(View view, float width, float height) {
                                if(ads.size() > 0 && adltsList.size() == ads.size() - 1){
                                    imgHandler.sendEmptyMessage(4);
                                }else{
                                    adltsList.add("");
                                }
                            }
                        });
                        // Render outcomes arrive in the callbacks set above.
                        ad.render();
                    }
                }
            });
        }
    }

    /**
     * Turns momentTowerList into NearbyMessage rows in two passes: the first measures media, the
     * second builds display fields. It blocks on Glide downloads, so it must run on a worker
     * thread, and it appends rows through imgHandler instead of touching datas here.
     */
    private void initMomentDate() {
        // Saved for cases 7 and 9, which compare it with 2.
        loadMorecount = momentTowerList.size();
        // Cleared per page and refilled in step with momentTowerList, so index j here matches
        // index i in the second pass.
        imageLists.clear();
        videoEntityList.clear();
        Boolean notState = false;
        final ArrayList<NearbyMessage> newDatas = new ArrayList<NearbyMessage>();
        for (int j = 0; j < momentTowerList.size(); j++) {
            nineViewmDatas = new ArrayList<>();
            VideoEntity videoEntityTmp = new VideoEntity();
            //区分图片与视频，并获取尺寸
            if (momentTowerList.get(j).getListFilePathsPre() != null && momentTowerList.get(j).getListFilePathsPre().size() > 0) {
                // The type of the first preview file decides for the whole moment: image moments
                // get a nine-grid DemoBean, anything else is measured as a video cover.
                if((MediaFileUtil.isImageFileType(momentTowerList.get(j).getListFilePathsPre().get(0)))) {
                    List<ImageInfoSig> list = new ArrayList<>();
                    int length = momentTowerList.get(j).getListFilePathsPre().size();
                    for (int i = 0; i < momentTowerList.get(j).getListFilePathsPre().size(); i++) {
                        ImageInfoSig imageInfoSig = new ImageInfoSig();
                        imageInfoSig.setImageUrl(momentTowerList.get(j).getListFilePaths().get(i));
                        if (length >= i) {
                            imageInfoSig.setThumbnailUrl(momentTowerList.get(j).getListFilePathsPre().get(i));
                        }
                        // Decoding is skipped once the activity is gone or finishing, leaving the
                        // image without a size.
                        if (length >= i &&getActivity()!= null && !getActivity().isFinishing()) {
                            FutureTarget<Bitmap> futureTarget = Glide
                                    .with(getActivity())
                                    .asBitmap()
                                    .load(momentTowerList.get(j).getListFilePathsPre().get(i))
                                    .submit();
                            Bitmap bitmap = null;
                            try {
                                // Blocks until the thumbnail is decoded to read its width and
                                // height; a failed load is printed and the image keeps no size.
                                bitmap = futureTarget.get();
                                imageInfoSig.setWidth(bitmap.getWidth());
                                imageInfoSig.setHeight(bitmap.getHeight());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        list.add(imageInfoSig);
                    }
                    DemoBean demoBean = new DemoBean();
                    demoBean.setImages(list);
                    demoBean.setTowerId(String.valueOf(momentTowerList.get(j).getId()));
                    nineViewmDatas.add(demoBean);
                }else{
                    //视频封面尺寸
                    if(getActivity()!= null && !getActivity().isFinishing()){
                        // Measures the video cover from getPreVFImgPath into videoEntityTmp.
                        FutureTarget<Bitmap> futureTarget = Glide
                                .with(getContext())
                                .asBitmap()
                                .load(momentTowerList.get(j).getPreVFImgPath())
                                .submit();
                        Bitmap bitmap = null;
                        try {
                            bitmap = futureTarget.get();
                            int width = bitmap.getWidth();
                            videoEntityTmp.setHeight(bitmap.getHeight());
                            videoEntityTmp.setWidth(width);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                }

            }
            // Added for every moment, even one without media, to keep indices aligned with
            // momentTowerList.
            videoEntityList.add(videoEntityTmp);
            imageLists.add(nineViewmDatas);
        }
        System.out.println("结束3开始:"+new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss").format(new Date()));
            for (int i = 0; i < momentTowerList.size(); i++) {
                // Null entries are skipped, so newDatas can be shorter than the page.
                if (momentTowerList.get(i) != null) {
                    String headImg = momentTowerList.get(i) == null ? "" : momentTowerList.get(i).getHeaderimg();
                    String UserName = momentTowerList.get(i) == null ? "" : momentTowerList.get(i).getUname();
                    // Display name: a non-blank nickname first, then non-blank notes, else the
                    // user name.
                    if (momentTowerList.get(i).getNickName() != null && !"".equals(momentTowerList.get(i).getNickName().trim())) {
                        UserName = momentTowerList.get(i).getNickName();
                    } else if (momentTowerList.get(i).getNotes() != null && !"".equals(momentTowerList.get(i).getNotes().trim())) {
                        UserName = momentTowerList.get(i).getNotes();
                    }
                    String userTxt = momentTowerList.get(i) == null ? "" : momentTowerList.get(i).getContent();
                    String shareDate = momentTowerList.get(i) == null ? "" : momentTowerList.get(i).getUage();
                    String assesContent = momentTowerList.get(i) == null ? "" : momentTowerList.get(i).getUsex();
                    Boolean likeByState = momentTowerList.get(i).isLikeState();
                    // Missing like and comment counts become 0.
                    int likeCount = momentTowerList.get(i).getLikeCount() == null ? 0 : new Long(momentTowerList.get(i).getLikeCount()).intValue();//指转赞数目
                    int commentCount = momentTowerList.get(i).getCommentText() == null ? 0 : new Long(momentTowerList.get(i).getCommentText()).intValue();//指评论数目
                    String videoUrl;
                    String videoImg;
                    // Video moments take the first full path as the video URL and a proxy address
                    // for the preview; image moments get null for both, and moments without files
                    // get empty strings.
                    if (momentTowerList.get(i).getListFilePathsPre() != null && momentTowerList.get(i).getListFilePathsPre().size() > 0 && momentTowerList.get(i).getListFilePathsPre().get(0) != null) {
                        if ((MediaFileUtil.isVideoFileType(momentTowerList.get(i).getListFilePathsPre().get(0)))) {//视频
                            videoUrl = momentTowerList.get(i).getListFilePaths().get(0);
                            String videoUrlPre = momentTowerList.get(i).getListFilePathsPre().get(0);
                            // getProxyUrl gives the address through the disk cache proxy; isCached
                            // is only logged.
                            HttpProxyCacheServer proxy = BaseApplication.getProxy(getActivity());
                            videoImg = proxy.getProxyUrl(videoUrlPre);
                            boolean isCache = proxy.isCached(videoUrlPre);
                            if (isCache) {
                                Log.d(videoUrlPre, "已缓存");
                            } else {
                                Log.d(videoUrlPre, "未缓存");
                            }
                        } else {
                            videoUrl = null;
                            videoImg = null;
                        }
                    } else {
                        videoUrl = "";//视频地址
                        videoImg = "";
                    }
                    // Like icon follows the like state.
                    int isClick = R.drawable.im_like_off;
                    if (likeByState) {//已点赞
                        isClick = R.drawable.im_like_on;
                    }
                    // Relative time from TimeUtils with 发布 appended.
                    String shareTime = TimeUtils.getTimes(momentTowerList.get(i).getFormatTime()) + "发布";
                    Double distance = 0.0;

                    // A missing location state counts as 0.
                    Integer locationState = momentTowerList.get(i).getLocationState() == null ? 0 : momentTowerList.get(i).getLocationState();
                    //有位置信息时计算与当前位置的距离
                    if(locationState != 1 && !TextUtils.isEmpty(momentTowerList.get(i).getLongitude()) && !TextUtils.isEmpty(momentTowerList.get(i).getLatitude())){

                        // Distance is computed only when location state is not 1, the moment has
                        // both coordinates and both stored current coordinates are non-zero;
                        // otherwise it stays 0.
                        double currentlatitude = shared.getLong("currentlatitude");
                        double currentlongitude = shared.getLong("currentlongitude");
                        if(currentlongitude != 0 && currentlatitude != 0){
                            System.out.println("百度:"+new SimpleDateFormat(
                                    "yyyy-MM-dd HH:mm:ss").format(new Date()));
                            LatLng p1 = new LatLng(Double.valueOf(currentlatitude),Double.valueOf(currentlongitude));
                            LatLng p2 = new LatLng(Double.valueOf(momentTowerList.get(i).getLatitude()),Double.valueOf(momentTowerList.get(i).getLongitude()));
                            // DistanceUtil.getDistance returns meters.
                            distance = DistanceUtil.getDistance(p1,p2);
                        }
                    }

                    // Whole kilometers, so only distances of 2000 m and more show in kilometers.
                    // Example: 1500 m gives dis 1 and "1500米"; 3700 m gives "3 千米".
                    int dis = (int)(distance/1000);
                    String distanceText;

                    if(dis > 1){
                        distanceText = (int)((distance)/1000)+" 千米";
                    }else{
                        distanceText = distance.intValue() + "米";
                    }
                    String distanceCal = "";
                    // A distance of exactly 0, which includes every moment without usable
                    // coordinates, shows no distance text.
                    if(distance != 0){
                        distanceCal = " " + distanceText;
                    }
                    String browseCount = "0";

                    if(momentTowerList.get(i).getBrowseCount() != 0){
                        browseCount = String.valueOf(momentTowerList.get(i).getBrowseCount());
                    }
                    String musicInfo = String.valueOf(momentTowerList.get(i).getMusicid());
                    String vIFimg = momentTowerList.get(i).getVideoFImg();
                    String preVFImgPath = momentTowerList.get(i).getPreVFImgPath();
                    Boolean relation = notState;
                    Boolean attention = notState;
                    // getRelation and getAttention are trimmed before comparison, so both must be
                    // non-null for every moment.
                    if("好友".equals(momentTowerList.get(i).getRelation().trim())){
                        relation = true;
                    }
                    if("已关注".equals(momentTowerList.get(i).getAttention().trim())){
                        attention = true;
                    }
                    String onLineState = momentTowerList.get(i).getOnlineSteate();
                    int grade = momentTowerList.get(i).getGrade() != null ? momentTowerList.get(i).getGrade().intValue() : 0;

                    // Uses the media list built for the same index in the first pass.
                    if(imageLists.size() > (i)){
                        nineViewmDatas = imageLists.get(i);
                    }
                    VideoEntity videoEntity = videoEntityList.get(i);
                    newDatas.add(new NearbyMessage(momentTowerList.get(i).getUid().intValue(),momentTowerList.get(i).getId().intValue(),headImg,shareDate,assesContent,mBitmap2,UserName, momentTowerList.get(i).getUname(), "心中有诗，哪里都是远方" + i, userTxt, nineViewmDatas, list, likeCount, commentCount, videoUrl, momentTowerList.get(i).getPreMusicPath(), isClick, momentTowerList.get(i).getId().intValue(), likeByState, R.drawable.dy_more_icon, shareTime,distanceCal,browseCount,musicInfo,vIFimg,relation,attention,onLineState,videoImg,preVFImgPath,grade,locationState,videoEntity));
                }
            }
        // The append runs on imgHandler's thread after this method returns, queued ahead of the
        // completion message the caller sends next.
        imgHandler.post(new Runnable() {
            @Override
            public void run() {
                datas.addAll(newDatas);
            }
        });
        System.out.println("结束3:"+new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss").format(new Date()));
    }
    
    //其他隐藏、展示接口
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding stops every video and mutes the shared player; showing keeps it muted and asks
        // the adapter to start video again once the adapter exists.
        if (hidden) {
            JCVideoPlayer.releaseAllVideos();
            JCMediaManager.instance().mediaPlayer.setVolume(0,0);
        } else {
            JCMediaManager.instance().mediaPlayer.setVolume(0,0);
            if (mainAdapter != null){
                mainAdapter.startVideo();

            }


        }
    }

    /**
     * Requests one ad from NativeExpressAD with this fragment as listener, allowing video ads with
     * durations from 5 to 60 and muted autoplay; it counts as one answer in adAnswers, closed by
     * onNoAD or onADLoaded.
     */
    private void initNativeExpressAD() {
        adAnswers++;
        ADSize adSize = new ADSize(-1, -2);
        // A new manager is built per request and replaces the one kept in mADManager.
        mADManager = new NativeExpressAD(getContext(), adSize, getPosId(), this);
        mADManager.setMinVideoDuration(5);
        mADManager.setMaxVideoDuration(60);
        mADManager.setVideoPlayPolicy(1);
        mADManager.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(0)
                .setAutoPlayMuted(true)
                .build());
        mADManager.loadAD(1);
    }

    @Override
    public void onNoAD(AdError adError) {
        mIsLoading = false;
        Log.i(TAG, String.format("onNoAD, error code: %d, error msg: %s", adError.getErrorCode(), adError.getErrorMsg()));
        // A missing ad still counts as this request's answer, so the page can finish.
        imgHandler.sendEmptyMessage(4);
    }

    /**
     * When the activity exists, inserts each delivered ad view on the UI thread among the newly
     * appended rows, using the same random range and clamping as bindAdListener, and sends message
     * 4 once per call.
     */
    @Override
    public void onADLoaded(List<NativeExpressADView> adList) {
        if(getActivity() != null){
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.i(TAG, "onADLoaded: " + adList.size());
                    mIsLoading = false;
                    for (int i = 0; i < adList.size(); i++) {
                        NativeExpressADView adView = adList.get(i);
                        // 视频广告
                        if (adView.getBoundData().getAdPatternType() == 2) {
                            // Only ads of pattern type 2 get the logging media listener.
                            adView.setMediaListener(mediaListener);
                        }
                        int refreshSize;
                        if(momentTowerList != null){
                            refreshSize = momentTowerList.size();
                        }else{
                            refreshSize = 0;
                        }
                        // 随机插入到本次新加载的数据范围内
                        int randomIntger = (int)(Math.random() * (refreshSize)) + (datas.size() - refreshSize);
                        if(randomIntger > datas.size()){
                            randomIntger = datas.size();
                        }
                        if(randomIntger == 0){
                            randomIntger = 1;
                        }
                        if (adView != null && datas.size() > 0) {
                            datas.add(randomIntger, new NearbyMessage(adView));
                        }
                    }
                    mAdViewList.addAll(adList);
                }
            });
            imgHandler.sendEmptyMessage(4);
        }
    }

    @Override
    public void onRenderFail(NativeExpressADView adView) {
        Log.i(TAG, "onRenderFail: " + adView.toString());
    }

    @Override
    public void onRenderSuccess(NativeExpressADView adView) {
        Log.i(TAG, "onRenderSuccess: " + adView.toString() + ", adInfo: ");
    }

    @Override
    public void onADExposure(NativeExpressADView adView) {
        Log.i(TAG, "onADExposure: " + adView.toString());
    }

    @Override
    public void onADClicked(NativeExpressADView adView) {
        // Click statistics send "4" and "2", next to the "1" sent for TTNativeExpressAd clicks.
        StatisticsAd.ad(String.valueOf(uid), "4", "2");
        Log.i(TAG, "onADClicked: " + adView.toString());
    }

    @Override
    public void onADClosed(NativeExpressADView adView) {
        Log.i(TAG, "onADClosed: " + adView.toString());
    }

    @Override
    public void onADLeftApplication(NativeExpressADView adView) {
        Log.i(TAG, "onADLeftApplication: " + adView.toString());
    }

    @Override
    public void onADOpenOverlay(NativeExpressADView adView) {
        Log.i(TAG, "onADOpenOverlay: " + adView.toString());
    }

    @Override
    public void onADCloseOverlay(NativeExpressADView adView) {
        Log.i(TAG, "onADCloseOverlay");
    }

    /**
     * Placement id passed to NativeExpressAD for each request.
     */
    private String getPosId() {
        return "YOUR_GDT_POS_ID";
    }
}

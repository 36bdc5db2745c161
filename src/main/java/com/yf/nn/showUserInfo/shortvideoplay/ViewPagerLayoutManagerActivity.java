/*
 * Shows a vertical, one-page-at-a-time feed of short videos with draw-feed ads mixed in, plus a
 * bottom-sheet comment thread for the video on screen. At start-up, worker threads fetch the user
 * profile and the first feed page. A finished page reaches the main thread as message 1 on
 * imgHandler, which fills video_list and requests ads; the adapter is attached (message 6) or
 * refreshed (message 7) only from the ad callbacks. ViewPagerLayoutManager page callbacks start,
 * release and prefetch videos, while one static MediaPlayer plays each page's background track.
 * Comments are fetched into moment, flattened by dataSort into multiItemEntitiesDatas for the
 * sheet, and new comments and likes are applied locally before they are posted.
 */
package com.yf.nn.showUserInfo.shortvideoplay;

import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.danikula.videocache.HttpProxyCacheServer;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.yf.nn.BaseActivity;
import com.yf.nn.R;
import com.yf.nn.application.BaseApplication;
import com.yf.nn.bean.user.Userbasics;
import com.yf.nn.db.DemoDBManager;
import com.yf.nn.db.DemoHelper;
import com.yf.nn.dynamic.comments.bean.Moment;
import com.yf.nn.dynamic.comments.bean.MomentStorey;
import com.yf.nn.dynamic.entity.MomentTower;
import com.yf.nn.dynamic.toutiao.TTAdManagerHolder;
import com.yf.nn.dynamic.toutiao.utils.NetworkUtils;
import com.yf.nn.dynamic.toutiao.utils.TToast;
import com.yf.nn.dynamic.toutiao.utils.UIUtils;
import com.yf.nn.showUserInfo.shortvideocpmmentdialog.bean.CommentMoreBean;
import com.yf.nn.showUserInfo.shortvideocpmmentdialog.bean.FirstLevelBean;
import com.yf.nn.showUserInfo.shortvideocpmmentdialog.bean.SecondLevelBean;
import com.yf.nn.showUserInfo.shortvideocpmmentdialog.dialog.InputTextMsgDialog;
import com.yf.nn.showUserInfo.shortvideocpmmentdialog.multi.CommentDialogMutiAdapter;
import com.yf.nn.showUserInfo.shortvideocpmmentdialog.util.RecyclerViewUtil;
import com.yf.nn.showUserInfo.shortvideoplay.wedgit.FullScreenVideoView;
import com.yf.nn.showUserInfo.shortvideoplay.wedgit.listvideo.VideoUtils;
import com.yf.nn.showUserInfo.shortvideoplay.wedgit.pagerlayoutmanager.OnViewPagerListener;
import com.yf.nn.showUserInfo.shortvideoplay.wedgit.pagerlayoutmanager.ViewPagerLayoutManager;
import com.yf.nn.util.GpsUtils;
import com.yf.nn.util.MediaFileUtil;
import com.yf.nn.util.NetUtils;
import com.yf.nn.util.TimeUtils;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements RequestLoadMoreListener so the comment sheet's adapter can ask for the next comment
 * page through onLoadMoreRequested.
 */
public class ViewPagerLayoutManagerActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener {
    private static final String TAG = "ViewPagerActivity";
    /**
     * User id from the launching intent's "uid" extra; sent as uid in feed and comment requests.
     */
    private String fromuid = "";
    /**
     * Moment id from the intent; sent as towerId with every feed page request.
     */
    private String towerId = "";
    /**
     * Id of the video whose comments the sheet shows; set in show() and reused by load-more
     * requests and top-level comment posts.
     */
    private String commentTowerId = "";
    private String toipcName = "";
    /**
     * Category from the intent, URL-encoded into the feed request's name field; a missing extra
     * becomes an empty name.
     */
    private String classifyStr = "";
    /**
     * One-based feed page counter. A value of 1 means the first page is being built, which decides
     * between creating the adapter (message 6) and refreshing it (message 7); it also sets the
     * prefetch threshold in playVideo and the ad insertion window.
     */
    private int loadMoreFlag = 1;
    /**
     * Set once a later page returns fewer than 15 items; after that playVideo stops requesting
     * pages.
     */
    private Boolean endloadflag = false;
    private RecyclerView mRecyclerView;

    /**
     * Static player for the background track of the current video; reused across pages through
     * reset() and released in onDestroy.
     */
    public static MediaPlayer mp;
    /**
     * Created while the activity is constructed, so it is bound to the main thread's looper;
     * worker threads send it message codes to hand their results to the UI.
     */
    private ImageHandler imgHandler = new ImageHandler();
    /**
     * Items MyAdapter actually shows: feed entries copied by initdata plus ad entries inserted by
     * the render callback, so indexes here differ from the server's order.
     */
    List<MomentTower> video_list = new ArrayList<>();
    /**
     * Set in onPause; the seek-complete listener in playVideo restarts playback once and clears
     * it.
     */
    private Boolean isPause = false;
    private ViewPagerLayoutManager mLayoutManager;
    private MyAdapter mAdapter;
    private RecyclerViewUtil mRecyclerViewUtil;
    /**
     * Flat list bound to the comment adapter; dataSort rebuilds it from firstLevelBeansDatas after
     * every change.
     */
    private List<MultiItemEntity> multiItemEntitiesDatas = new ArrayList<>();
    /**
     * Top-level comments, each owning its replies; the nested model the flat list is built from.
     */
    private List<FirstLevelBean> firstLevelBeansDatas = new ArrayList<>();
    private CommentDialogMutiAdapter bottomSheetAdapter;
    private BottomSheetDialog bottomSheetDialog;
    /**
     * Last slide offset reported by the bottom sheet; read when a drag starts to decide whether to
     * dismiss.
     */
    private float slideOffset = 0;
    private RecyclerView rv_dialog_lists;
    private long totalCount = 22;
    /**
     * Flat-list index just after the block of the comment being replied to; set in addComment and
     * read by its delayed scroll.
     */
    private int positionCount = 0;
    /**
     * Comment page counter; onLoadMoreRequested increments it before each load-more request.
     */
    private int page = 0;
    private Boolean isNext = true;
    /**
     * Chooses whether a comment reply is appended (message 5) or replaces the sheet (message 4);
     * cleared when the sheet is closed or refreshed.
     */
    private Boolean isLoadMore = false;
    /**
     * Name of the most recently added reply in fetchSecondComment, used as the target named in the
     * next reply's prefix.
     */
    private String reName = "";
    /**
     * Makes the first load-more in message 5 end loading instead of appending.
     */
    private boolean isfirstin = true;
    private TextView commenttitlecount;
    /**
     * Latest parsed comment response; written on a worker thread and read by the handler and the
     * comment builders.
     */
    private Moment moment;
    /**
     * Raw items of the last fetched feed page; each getItemsFromServer call replaces the list.
     */
    private List<MomentTower> momentTowerList;
    /**
     * Current user's profile from downloadUserInfoServer; can still be null, so addComment falls
     * back to the local database id and an empty name.
     */
    private  Userbasics userbasics;
    private InputTextMsgDialog inputTextMsgDialog;
    /**
     * Pixels the comment list was scrolled to lift the tapped row; scrolled back by the same
     * amount when the input dialog is dismissed.
     */
    private int offsetY;
    private TTAdNative mTTAdNative;
    @Override
    public void onPause() {
        super.onPause();
        pauseVideo();
        isPause = true;
    }

    @Override
    public void onResume() {
        // restartVideo starts the snapped page's video again; it does nothing if the layout
        // manager was never created.
        super.onResume();
        restartVideo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the keep-screen-on flag added in onCreate and removes the 100 ms progress loop,
        // which reads viewHolder.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        handler.removeCallbacks(runnable);
        // Releases the static background player and nulls it, so the next playVideo creates a new
        // one.
        if (mp != null) {
            mp.release();
            mp = null;
        }
        finish();
    }

    private void pauseVideo() {
        // Without a network the player list is never set up
        if (mLayoutManager == null) {
            return;
        }
        // findSnapPosition gives the page snapped on screen; a negative value means there is none,
        // and the holder is null when that page is not laid out.
        int position = mLayoutManager.findSnapPosition();
        if (position >= 0) {
            MyAdapter.ViewHolder holder = (MyAdapter.ViewHolder) mRecyclerView.findViewHolderForLayoutPosition(position);
            if (null != holder) {
                holder.videoView.pause();
            }
        }
    }

    private void restartVideo() {
        // Without a network the player list is never set up
        if (mLayoutManager == null) {
            return;
        }
        int position = mLayoutManager.findSnapPosition();
        if (position >= 0) {
            MyAdapter.ViewHolder holder = (MyAdapter.ViewHolder) mRecyclerView.findViewHolderForLayoutPosition(position);
            if (null != holder) {
                holder.videoView.start();
            }
        }
    }

    /**
     * Reads the intent extras, then, only with a network, creates the ad loader, the layout
     * manager and the comment scroll helper and starts the profile and first feed fetches.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on during playback and lets the layout extend past the system bars for
        // full-screen pages.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        fromuid = getIntent().getStringExtra("uid");
        towerId = getIntent().getStringExtra("towerId");
        classifyStr = getIntent().getStringExtra("classifyStr");
        setContentView(R.layout.activity_view_pager_layout_manager);
        NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType(this);

        // Without a network the method stops here: mLayoutManager stays null, which pauseVideo and
        // restartVideo check, and no feed is requested.
        if (networkType == NetworkUtils.NetworkType.NONE) {
            return;
        }
        // The ad loader has to exist before the first page arrives, because initView calls
        // loadDrawNativeAd.
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this);
        TTAdManagerHolder.get().requestPermissionIfNecessary(this);
        // The profile and first feed page are fetched at the same time on separate threads; the
        // layout manager is created before the feed fetch so that message 1 can attach listeners
        // to it.
        downloadUserInfoServer();
        mLayoutManager = new ViewPagerLayoutManager(this, OrientationHelper.VERTICAL);
        getDateFromserver();
        mRecyclerViewUtil = new RecyclerViewUtil();

    }

    /**
     * Runs only for the first page, from message 1: video_list is filled first, then ads are
     * requested, and the ad callbacks attach the adapter.
     */
    private void initView() {
        mRecyclerView = findViewById(R.id.recycler);
        initdata();
        loadDrawNativeAd();
    }

    /**
     * Appends one display-ready MomentTower to video_list for each non-null entry of
     * momentTowerList, so it has to run exactly once per fetched page.
     */
    private void initdata() {

        GpsUtils gpsUtils = new GpsUtils(this);

        for (int i = 0; i < momentTowerList.size(); i++) {
            if (momentTowerList.get(i) != null) {
                String industry = "";
                if (momentTowerList.get(i) == null) {
                    industry = "";
                } else {
                    industry = momentTowerList.get(i).getHeaderimg();
                }

                String uname = "";
                if (momentTowerList.get(i) == null) {
                    uname = "";
                } else {
                    uname = momentTowerList.get(i).getUname();
                }


                // Display name order: a non-blank nickname wins, otherwise non-blank notes,
                // otherwise uname; for example, nickname "  " with notes "B" gives "B".
                if (momentTowerList.get(i).getNickName() != null && !"".equals(momentTowerList.get(i).getNickName().trim())) {
                    uname = momentTowerList.get(i).getNickName();
                } else if (momentTowerList.get(i).getNotes() != null && !"".equals(momentTowerList.get(i).getNotes().trim())) {
                    uname = momentTowerList.get(i).getNotes();
                }


                String content = "";
                if (momentTowerList.get(i) == null) {
                    content = "";
                } else {
                    content = momentTowerList.get(i).getContent();
                }
                String uage = "0";
                if (momentTowerList.get(i) == null) {
                    uage = "0";
                } else {
                    uage = momentTowerList.get(i).getUage();
                }
                String usex = "";
                if (momentTowerList.get(i) == null) {
                    usex = "";
                } else {
                    usex = momentTowerList.get(i).getUsex();
                }
                Boolean isLike = momentTowerList.get(i).isLikeState();

                String preImgPath = "";
                String preVFImgPath = "";
                HttpProxyCacheServer proxy;

                // Player URLs are set only when the first pre-file path is a video; both the video
                // and its frame image are routed through the caching proxy, so later views can be
                // served from the cache.
                if (momentTowerList.get(i).getListFilePathsPre() != null && momentTowerList.get(i).getListFilePathsPre().size() > 0 && momentTowerList.get(i).getListFilePathsPre().get(0) != null
                ) {
                    if (MediaFileUtil.isVideoFileType(momentTowerList.get(i).getListFilePathsPre().get(0).toString())) {
                         preImgPath = momentTowerList.get(i).getListFilePaths().get(0).toString();
                         preVFImgPath =momentTowerList.get(i).getPreVFImgPath();
                        String videoUrl     = momentTowerList.get(i).getListFilePathsPre().get(0).toString();
                         proxy      = BaseApplication.getProxy(this);
                        preImgPath = proxy.getProxyUrl(videoUrl);
                        // Only logs whether the URL is already cached; playback uses the proxy URL
                        // either way.
                        if (proxy.isCached(videoUrl)) {
                            Log.d(videoUrl, "已缓存");
                        } else {
                            Log.d(videoUrl, "未缓存");
                        }
                         preVFImgPath = proxy.getProxyUrl(preVFImgPath);
                        if (proxy.isCached(momentTowerList.get(i).getPreVFImgPath())) {
                            Log.d(preImgPath, "已缓存");
                        } else {
                            Log.d(preImgPath, "未缓存");
                        }

                    } else {
                        // A first file that is not a video gives a null preImgPath; with an empty
                        // or missing list both paths stay "".
                        preImgPath = null;
                    }
                }
                String nowTime1="Date获取当前日期时间"+new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss").format(new Date(System.currentTimeMillis()));
                String str2 = TimeUtils.getTimes(momentTowerList.get(i).getFormatTime()) + "发布";
                Double juli = 0.0;
                String addrName = "";
                String distance = "";
                // Address and distance are computed only when both coordinates are non-empty;
                // Double.valueOf throws on non-numeric text.
                if (!TextUtils.isEmpty(momentTowerList.get(i).getLongitude()) && !TextUtils.isEmpty(momentTowerList.get(i).getLatitude())) {
                    if (gpsUtils.getAddress(Double.valueOf(momentTowerList.get(i).getLongitude()), Double.valueOf(momentTowerList.get(i).getLatitude())) != null) {
                        addrName = gpsUtils.getAddress(Double.valueOf(momentTowerList.get(i).getLongitude()), Double.valueOf(momentTowerList.get(i).getLatitude()));
                    }
                    if (0.0 == gpsUtils.distanceCruunte(Double.valueOf(momentTowerList.get(i).getLongitude()), Double.valueOf(momentTowerList.get(i).getLatitude()))) {
                        juli = 0.0;
                    } else {
                        juli = gpsUtils.distanceCruunte(Double.valueOf(momentTowerList.get(i).getLongitude()), Double.valueOf(momentTowerList.get(i).getLatitude()));
                    }

                }
                distance = juli + " 千米";
                String addName = addrName + " " + distance;
                String liulan = "0";
                if (momentTowerList.get(i).getBrowseCount() != 0) {
                    liulan = String.valueOf(momentTowerList.get(i).getBrowseCount());
                }
                String music = String.valueOf(momentTowerList.get(i).getMusicid());
                Boolean isAll = false;
                String onlineSteate = momentTowerList.get(i).getOnlineSteate();
                int grade = 0;
                if ( momentTowerList.get(i).getGrade()!= null) {
                    grade = momentTowerList.get(i).getGrade();
                }

                // Only the fields set below reach the adapter; the collect count becomes 0 when
                // the server sent none.
                MomentTower momentTower = new MomentTower();
                momentTower.setId(momentTowerList.get(i).getId());
                momentTower.setUid(momentTowerList.get(i).getUid());
                momentTower.setPreImgPath(preImgPath);
                momentTower.setPreVFImgPath(preVFImgPath);
                momentTower.setUname(uname);
                momentTower.setHeaderimg(industry);
                momentTower.setContent(content);
                momentTower.setUsex(usex);
                momentTower.setLikeCount(momentTowerList.get(i).getLikeCount());
                momentTower.setCommentText(momentTowerList.get(i).getCommentText());
                momentTower.setLikeState(isLike);
                momentTower.setMusicid(momentTowerList.get(i).getMusicid());
                momentTower.setPreMusicPath(momentTowerList.get(i).getPreMusicPath());
                momentTower.setAttention(momentTowerList.get(i).getAttention());
                momentTower.setTopic(momentTowerList.get(i).getTopic());
                momentTower.setCollectCount(momentTowerList.get(i).getCollectCount() != null ? momentTowerList.get(i).getCollectCount() : 0);
                momentTower.setCollectState(momentTowerList.get(i).getCollectState());
                video_list.add(momentTower);
            }

        }
    }

    /**
     * Ties page changes to playback: the first layout plays page 0, a page that leaves the screen
     * is released, and a selected page is played, which can also prefetch the next feed page.
     */
    private void initListener() {
        mLayoutManager.setOnViewPagerListener(new OnViewPagerListener() {

            @Override
            public void onInitComplete() {

                Log.e(TAG, "onInitComplete");
                // Depends on the holder at position 0 being laid out when onInitComplete fires,
                // since playVideo reads it directly.
                playVideo(0);
            }

            @Override
            public void onPageRelease(boolean isNext, int position) {
                Log.e(TAG, "释放位置:" + position + " 下一页:" + isNext);
                // Stops the page that scrolled away so only the selected page plays.
                releaseVideo(position);
            }

            @Override
            public void onPageSelected(int position, boolean bottom) {
                Log.e(TAG, "选中位置:" + position + "  是否是滑动到底部:" + bottom);
                playVideo(position);
            }
        });
    }

    /**
     * Holder of the page most recently passed to playVideo; the progress runnable and every
     * listener set there read it.
     */
    MyAdapter.ViewHolder viewHolder;

    /**
     * Resizes the video view to VideoUtils.getFitSize of the view size and the video size; skipped
     * while any dimension is 0, for example before layout or before the video size is known.
     */
    private void adjustVideoSize(View videoView, int videoWidth, int videoHeight) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
        if (videoView.getWidth() > 0 && videoView.getHeight() > 0 && videoWidth > 0 && videoHeight > 0) {
            Pair<Integer, Integer> size = VideoUtils
                    .getFitSize(new Pair<>(videoView.getWidth(), videoView.getHeight()),
                            new Pair<>(videoWidth, videoHeight));
            params.alignWithParent = true;
            params.width = size.first;
            params.height = size.second;
            videoView.setLayoutParams(params);
        }

    }

    /**
     * Blocking POST for one feed page, so it has to run off the main thread. It stores in
     * momentTowerList, and returns, whatever was parsed; that is an empty list after a non-200
     * reply or an I/O error.
     */
    private List<MomentTower> getItemsFromServer(String optionType, int page1) {
        momentTowerList = new ArrayList<MomentTower>();

        try {
            URL url = new URL("http://203.0.113.1:8083/api/moment/getMomentByClassify");
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(6000);
            conn.setDoInput(true); //允许输入流
            conn.setDoOutput(true); //允许输出流
            conn.setUseCaches(false); //不允许使用缓存
            conn.setRequestProperty("ser-Agent", "Fiddler");
            conn.setRequestProperty("Connection", "close");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-Type", "application/json");
            // The body is the JSON from getMomentTowerParam; writeBytes writes only the low byte
            // of each char, and URL-encoding the name keeps that field ASCII.
            conn.connect();
            //获得输出流，向服务器输出数据
            DataOutputStream output = new DataOutputStream(conn.getOutputStream());

            String name = classifyStr;
            String uid = fromuid;
            String towerId = this.towerId;
            int page = page1;
            //把参数封装成 json 数据格式
            String content = getMomentTowerParam(name, uid, towerId, optionType, page);
            //写入要传输的数据
            output.writeBytes(content);
            //flush 和 close
            output.flush();
            output.close();

            if (200 == conn.getResponseCode()) {
                InputStream input = conn.getInputStream();
                String resultData = NetUtils.readString(input);
                input.close();
                //json转List
                ArrayList<MomentTower> momentTowers = new ArrayList<>();

                try {
                    Gson gson = new Gson();
                    JsonParser parser = new JsonParser();
                    // The reply must be a JSON array with one MomentTower per element. If parsing
                    // fails part way, the elements read before the failure are kept, because
                    // addAll runs after the catch.
                    JsonArray Jarray = parser.parse(resultData).getAsJsonArray();
                    for (JsonElement obj : Jarray) {
                        MomentTower momentTower = gson.fromJson(obj, MomentTower.class);
                        momentTowers.add(momentTower);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                momentTowerList.addAll(momentTowers);

            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return momentTowerList;
    }

    /**
     * 获得 post 请求的参数
     *
     * @return json 格式的参数
     */
    public static String getMomentTowerParam(String classifyStr, String fromuid, String towerId, String optionType, int page) {
        // Builds the feed request body; for example, category "food" and page 2 give name "food"
        // and page 2, with uid, towerId and viewType as passed. A null category becomes "".
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", URLEncoder.encode((classifyStr == null ? "" : classifyStr), "utf-8"));
            jsonObject.put("uid", fromuid);
            jsonObject.put("towerId", towerId);
            jsonObject.put("viewType", optionType);
            jsonObject.put("page", page);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Resets a page leaving the screen: progress back to 0, playback stopped, thumbnail faded back
     * in and play icon hidden, so the page looks new when scrolled back to.
     */
    private void releaseVideo(int index) {
        MyAdapter.ViewHolder viewHolder = (MyAdapter.ViewHolder) mRecyclerView.findViewHolderForLayoutPosition(index);
        viewHolder.video_SeekBar.setProgress(0);
        viewHolder.videoView.stopPlayback();
        viewHolder.img_thumb.animate().alpha(1).start();
        viewHolder.img_play.animate().alpha(0).start();
    }

    /**
     * Fetches page loadMoreFlag on a new thread with viewType "1", then sends message 1; for later
     * pages, callers increment loadMoreFlag before calling.
     */
    private void getDateFromserver() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String classifyUrlStr = "1";
                getItemsFromServer(classifyUrlStr, loadMoreFlag);
                imgHandler.sendEmptyMessage(1);
            }
        }).start();
    }

    private Handler handler = new Handler();

    /**
     * Copies the current holder's playing position into its seek bar every 100 ms; it keeps
     * reposting itself while the video view exists, and onDestroy removes it.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (viewHolder.videoView != null) {
                if (viewHolder.videoView.isPlaying()) {
                    int progress = viewHolder.videoView.getCurrentPosition();
                    viewHolder.video_SeekBar.setProgress(progress);
                }
                handler.postDelayed(runnable, 100);
            }
        }
    };

    /**
     * Starts the page at index, wires its progress bar, looping, background music, play toggle and
     * comment button, and can trigger the next feed page.
     */
    private void playVideo(int index) {
        // Prefetches near the end of the loaded pages. With loadMoreFlag 1 the threshold is 15 -
        // 10 = 5, so reaching index 6 sets loadMoreFlag to 2 and fetches page 2; the next
        // threshold is 20.
        if (index > (loadMoreFlag * 15) - 10) {
            if (!endloadflag) {
                loadMoreFlag += 1;
                getDateFromserver();
            }
        }
        // Expects the holder for index to be laid out; the shared viewHolder field is replaced
        // here, so the listeners below act on this page.
        viewHolder = (MyAdapter.ViewHolder) mRecyclerView.findViewHolderForLayoutPosition(index);
        int width = viewHolder.videoView.getWidth();
        int height = viewHolder.videoView.getHeight();
        if (width > height) {
            getWindowManager().getDefaultDisplay().getWidth();
        }

        MediaPlayer[] mediaPlayer = new MediaPlayer[1];
        // The seek bar's max is set here and again in onPrepared, where the duration is known.
        viewHolder.videoView.start();

        int duration = viewHolder.videoView.getDuration();
        viewHolder.video_SeekBar.setMax(duration);
        handler.postDelayed(runnable, 0);

        // On an info event the player is set to loop and the thumbnail fades out over 200 ms,
        // showing the video beneath it.
        viewHolder.videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                mediaPlayer[0] = mp;
                //视频播放完毕，设置无限循环播放
                mp.setLooping(true);
                viewHolder.img_thumb.animate().alpha(0).setDuration(200).start();

                return false;
            }
        });

        viewHolder.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer videoPlayer) {

                int duration = viewHolder.videoView.getDuration();

                viewHolder.video_SeekBar.setMax(duration);

                handler.postDelayed(runnable, 0);

                // Playback is paused once prepared and started again either when the background
                // track is ready or straight away when the item has none.
                viewHolder.videoView.pause();
                // Restarts playback after a seek only if onPause set isPause, and clears the flag
                // so this happens once.
                videoPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                    @Override
                    public void onSeekComplete(MediaPlayer mp) {
                        if (isPause) {
                            viewHolder.videoView.start();
                            isPause =false;
                        }
                    }
                });

                // The background track comes from the item at index in video_list, routed through
                // the caching proxy like the video.
                String url = video_list.get(index).getPreMusicPath();
                String musicUrl;
                if (url != null) {
                    HttpProxyCacheServer proxy = BaseApplication.getProxy(ViewPagerLayoutManagerActivity.this);
                    musicUrl = proxy.getProxyUrl(url);
                    if (proxy.isCached(url)) {
                        Log.d(url, "已缓存");
                    } else {
                        Log.d(url, "未缓存");
                    }
                    if (!TextUtils.isEmpty(musicUrl)) {
                        if (mp == null) {
                            mp = new MediaPlayer();
                        }
                        // The static player is reset before every new source, so one background
                        // track plays at a time; prepare() blocks until the source is ready, and
                        // looping keeps the track repeating along with the looping video.
                        mp.reset();
                        mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        try {
                            mp.setDataSource(musicUrl);
                            mp.prepare();
                            mp.setLooping(true);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // When the track is ready the video's own audio is muted, so only the
                        // track is heard, and the track and video start together.
                        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                videoPlayer.setVolume(0f, 0f);
                                mp.start();
                                viewHolder.videoView.start();
                            }
                        });
                    }
                } else {
                    // With no background track the video plays with its own sound.
                    viewHolder.videoView.start();

                }

            }

        });
        // Tapping the play icon toggles playback; the icon is shown while paused and hidden while
        // playing.
        viewHolder.img_play.setOnClickListener(new View.OnClickListener() {
            boolean isPlaying = true;

            @Override
            public void onClick(View v) {
                if (viewHolder.videoView.isPlaying()) {

                    viewHolder.img_play.animate().alpha(1).start();
                    viewHolder.videoView.pause();
                    isPlaying = false;
                } else {

                    viewHolder.img_play.animate().alpha(0).start();
                    viewHolder.videoView.start();
                    isPlaying = true;
                }

            }
        });
        // The comment count button opens the comment sheet for this page's item.
        viewHolder.comment_count.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                show(index);
            }
        });

    }

    /**
     * Starts a fresh comment load for the video at index: records its id for later load-more
     * requests and posts, sets page to 1 and requests viewType "0" with page "0"; with isLoadMore
     * false the reply arrives as message 4.
     */
    public void show(int index) {
        commentTowerId = String.valueOf(video_list.get(index).getId());
        page = 1;
        String showType = "0";
        String isLoadMore1 = "0";
        getMomentFromServer(commentTowerId, isLoadMore1, showType);
    }

    /**
     * Builds the comment sheet once; later calls only update the count in its title, because the
     * view, adapter and listeners are kept for the life of the activity.
     */
    private void showSheetDialog() {
        if (bottomSheetDialog != null) {
            // The count is the integer value of the moment's comment count from the latest
            // response.
            commenttitlecount.setText("评论（" + String.valueOf(moment.getMomentTower().getCommentText().intValue()) + "条）");
            return;
        }
        View view = View.inflate(this, R.layout.im_shortvideo_dialog_bottomsheet, null);
        ImageView iv_close = view.findViewById(R.id.dialog_bottomsheet_iv_close);
        rv_dialog_lists = view.findViewById(R.id.dialog_bottomsheet_rv_lists);
        commenttitlecount = view.findViewById(R.id.commenttitlecount);
        commenttitlecount.setText("评论（" + String.valueOf(moment.getMomentTower().getCommentText().intValue()) + "条）");
        RelativeLayout rl_comment = view.findViewById(R.id.rl_comment);
        // Closing clears isLoadMore so the next response replaces the sheet instead of appending
        // to it.
        iv_close.setOnClickListener(v -> {
            bottomSheetDialog.dismiss();
            isLoadMore = false;
        });
        rl_comment.setOnClickListener(v -> {
            // Tapping the input bar passes no target and index -1, which makes addComment post a
            // top-level comment.
            initInputTextMsgDialog(null, false, null, -1);
        });
        bottomSheetAdapter = new CommentDialogMutiAdapter(multiItemEntitiesDatas);
        rv_dialog_lists.setHasFixedSize(true);
        rv_dialog_lists.setLayoutManager(new LinearLayoutManager(this));
        closeDefaultAnimator(rv_dialog_lists);
        //设置加载更多
        bottomSheetAdapter.setOnLoadMoreListener(this, rv_dialog_lists);

        // Animations are turned off and the load-more listener is set before the adapter is
        // attached.
        rv_dialog_lists.setAdapter(bottomSheetAdapter);


        initListenerComment();
        //初始化评论dialog


        bottomSheetDialog = new BottomSheetDialog(this, R.style.dialog);
        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.setCanceledOnTouchOutside(true);
        BottomSheetBehavior mDialogBehavior = BottomSheetBehavior.from((View) view.getParent());
        // The collapsed height equals the whole screen height, so the sheet opens at full height.
        mDialogBehavior.setPeekHeight(getWindowHeight());
        mDialogBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // A hidden state is turned back into collapsed; the sheet is dismissed instead
                // when a new drag starts after it was pulled down past an offset of -0.28, that
                // is, more than 28% of the way toward hidden.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    mDialogBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                } else if (newState == BottomSheetBehavior.STATE_DRAGGING && slideOffset <= -0.28) {
                    bottomSheetDialog.dismiss();
                    isLoadMore = false;
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                // Stores the offset for the dragging check in onStateChanged; case 4 resets it to
                // 0 before each show.
                ViewPagerLayoutManagerActivity.this.slideOffset = slideOffset;
            }
        });

    }

    /**
     * Routes clicks inside comment rows; also installs the RecyclerViewUtil scroll listener on the
     * list when the helper exists.
     */
    private void initListenerComment() {
        bottomSheetAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The clicked view's tag is cast to int and read as the row type: 1 and 2 are cast
                // to FirstLevelBean and SecondLevelBean, 3 to CommentMoreBean, and 4 matches the
                // empty placeholder made by dataSort.
                int type = (int) view.getTag();
                switch (type) {
                    case 1:
                    case 2:
                        if (view.getId() == R.id.rl_group) {
                            if (type == 1) {
                                // For a top-level row the parent view's top sets the scroll offset
                                // and isReply is false; a reply row uses the clicked view itself
                                // with isReply true.
                                initInputTextMsgDialog(((View) (view.getParent())), false, bottomSheetAdapter.getData().get(position), position);
                            } else {
                                initInputTextMsgDialog(view, true, bottomSheetAdapter.getData().get(position), position);
                            }

                        } else if (view.getId() == R.id.ll_like) {
                            //点赞
                            if (type == 1) {
                                FirstLevelBean firstLevelBean = (FirstLevelBean) bottomSheetAdapter.getData().get(position);
                                // Toggles the like locally; for example, count 5 with isLike 0
                                // becomes count 6 with isLike 1, and a second tap returns to 5 and
                                // 0.
                                firstLevelBean.setLikeCount(firstLevelBean.getLikeCount() + (firstLevelBean.getIsLike() == 0 ? 1 : -1));
                                firstLevelBean.setIsLike(firstLevelBean.getIsLike() == 0 ? 1 : 0);
                                // Writes the bean back at the index dataSort stored, rebuilds the
                                // flat list and then sends the like to the server.
                                firstLevelBeansDatas.set(firstLevelBean.getPosition(), firstLevelBean);
                                //强制排一次顺序
                                dataSort(0);
                                bottomSheetAdapter.notifyDataSetChanged();
                                doLikes(firstLevelBean.getId());
                            }else {
                                SecondLevelBean moreBean = (SecondLevelBean) bottomSheetAdapter.getData().get(position);
                                moreBean.setLikeCount(moreBean.getLikeCount() + (moreBean.getIsLike() == 0 ? 1 : -1));
                                moreBean.setIsLike(moreBean.getIsLike() == 0 ? 1 : 0);
                                // A reply's position and childPosition, set by dataSort, locate
                                // its owner comment and its slot in the owner's reply list.
                                FirstLevelBean firstLevelBean = firstLevelBeansDatas.get(moreBean.getPosition());
                                firstLevelBean.getSecondLevelBeans().set(moreBean.getChildPosition(), moreBean);
                                bottomSheetAdapter.notifyDataSetChanged();
                                doLikes(moreBean.getId());
                            }
                        }
                        break;
                    // A more-replies row appends one locally built reply to the comment at the
                    // row's position and rebuilds the list; no request is sent.
                    case 3:
//                        查看更多，模拟网络请求，可在此处添加更多网络请求
                        CommentMoreBean commentMoreBean = (CommentMoreBean) bottomSheetAdapter.getData().get(position);
                        SecondLevelBean firstLevelBean = new SecondLevelBean();
                        firstLevelBean.setContent("more comment" + 1);
                        firstLevelBean.setCreateTime(com.yf.nn.showUserInfo.shortvideocpmmentdialog.util.TimeUtils.getRecentTimeSpanByNow(System.currentTimeMillis()));
                        firstLevelBean.setHeadImg("https://ss1.bdstatic.com/70cFuXSh_Q1YnxGkpoWK1HF6hhy/it/u=1918451189,3095768332&fm=26&gp=0.jpg");
                        firstLevelBean.setId(String.valueOf("1"));
                        firstLevelBean.setIsLike(0);
                        firstLevelBean.setLikeCount(0);
                        firstLevelBean.setUserName("示例用户" + 1);
                        firstLevelBean.setIsReply(0);
                        firstLevelBean.setReplyUserName("示例回复" + 1);
                        firstLevelBean.setTotalCount(commentMoreBean.getTotalCount() + 1);
                        firstLevelBeansDatas.get((int) commentMoreBean.getPosition()).getSecondLevelBeans().add(firstLevelBean);
                        //强制排一次顺序
                        dataSort(0);
                        bottomSheetAdapter.notifyDataSetChanged();
                        break;
                    case 4:
                        // The empty placeholder rebuilds the sheet from the cached response.
                        initRefresh();
                        break;
                }
            }
        });

        // The helper is created in onCreate only when a network is present.
        if (mRecyclerViewUtil != null) {
            mRecyclerViewUtil.initScrollListener(rv_dialog_lists);
        }
    }

    /**
     * Rebuilds the sheet from the cached moment without a request: it clears the comments, resets
     * page and load-more state, reads the storeys again and gives the adapter the rebuilt list.
     */
    private void initRefresh() {
        firstLevelBeansDatas.clear();
        page = 0;
        isLoadMore = false;

        initCommentData();

        //评论区整理
        dataSort(0);
        bottomSheetAdapter.setNewData(multiItemEntitiesDatas);

    }

    /**
     * Appends one FirstLevelBean per storey of moment, with all nested replies flattened by
     * fetchSecondComment; an empty or missing storey list only sets isNext to false.
     */
    private void initCommentData() {
        if (moment.getMomentStorey() != null && moment.getMomentStorey().size() > 0) {
            for (int i = 0; i < moment.getMomentStorey().size(); i++) {

                String name = moment.getMomentStorey().get(i).getUname();
                // A non-null nickname replaces uname here even when it is blank, unlike the feed's
                // name rule.
                if (moment.getMomentStorey().get(i).getNickName() != null) {
                    name = moment.getMomentStorey().get(i).getNickName();
                }
                String content = moment.getMomentStorey().get(i).getContent();
                String createTime1 = moment.getMomentStorey().get(i).getFormatTime();
                // Marks the commenter with a suffix when their uid equals the moment author's uid;
                // this expects the author uid to be non-null.
                if (moment.getMomentTower().getUid().equals(moment.getMomentStorey().get(i).getUid())) {
                    name += "(楼主)";
                }
                int id = moment.getMomentStorey().get(i).getId();
                //第一层回复添加
                String headImg = moment.getMomentStorey().get(i).getHearderimg();

                FirstLevelBean firstLevelBean = new FirstLevelBean();
                firstLevelBean.setContent(content);
                firstLevelBean.setCreateTime(TimeUtils.getTimes(createTime1));
                firstLevelBean.setHeadImg(headImg);
                firstLevelBean.setId(String.valueOf(id));
                boolean islike = moment.getMomentStorey().get(i).isLikeState();
                firstLevelBean.setIsLike(islike ? 1 : 0);
                firstLevelBean.setLikeCount(moment.getMomentStorey().get(i).getLikeCount());
                firstLevelBean.setUserName(name);
                firstLevelBean.setTotalCount(moment.getMomentStorey().get(i).getLikeCount());
                List<SecondLevelBean> secondLevelBeans = new ArrayList<>();
                if (moment.getMomentStorey().get(i).getStoreyList() != null && moment.getMomentStorey().get(i).getStoreyList().size() > 0) {
                    int tier = 0;
                    // The reply list reaches the bean only inside fetchSecondComment, which calls
                    // setSecondLevelBeans for each reply it adds.
                    fetchSecondComment(moment.getMomentStorey().get(i).getStoreyList(), firstLevelBean, secondLevelBeans, tier);
                }
                firstLevelBeansDatas.add(firstLevelBean);
            }
        } else {
            isNext = false;
        }
    }

    /**
     * Recursively flattens a reply tree, depth-first, into the single reply list of one top-level
     * comment; reName and tier carry state from each added reply to the next.
     */
    private void fetchSecondComment(List<MomentStorey> storeyList, FirstLevelBean firstLevelBean, List<SecondLevelBean> secondLevelBeans, int tier) {
        for (int a = 0; a < storeyList.size(); a++) {
            MomentStorey moment = storeyList.get(a);
            if (moment != null) {
                String name = "";

                // Reply name order: notes, then nickname, then uname, treating null or "" as
                // absent; if all are absent the name stays "".
                if (moment.getNotes() == null || "".equals(moment.getNotes())) {
                    if (moment.getNickName() == null || "".equals(moment.getNickName())) {
                        if (moment.getUname() == null || "".equals(moment.getUname())) {

                        } else {
                            name = moment.getUname();
                        }
                    } else {
                        name = moment.getNickName();
                    }
                } else {
                    name = moment.getNotes();
                }

                if (this.moment.getMomentTower().getUid().equals(moment.getUid())) {
                    name += "(楼主)";
                }
                SecondLevelBean newsecondLevelBean = new SecondLevelBean();
                // tier is incremented after every added reply and nested calls get the incremented
                // value, so only the first entry of a top-level call keeps its plain text. For
                // siblings A then B, B gets the reply prefix naming A.
                if (tier > 0) {
                    newsecondLevelBean.setContent("回复" + " " + reName + " :" + moment.getContent());
                } else {
                    newsecondLevelBean.setContent(moment.getContent());
                }
                newsecondLevelBean.setCreateTime(TimeUtils.getTimes(moment.getFormatTime()));
                newsecondLevelBean.setHeadImg(moment.getHearderimg());
                newsecondLevelBean.setId(String.valueOf(moment.getId()));
                boolean islike = moment.isLikeState();
                newsecondLevelBean.setIsLike(islike ? 1 : 0);
                newsecondLevelBean.setLikeCount(moment.getLikeCount());
                newsecondLevelBean.setUserName(name);
                newsecondLevelBean.setTotalCount(0);
                secondLevelBeans.add(newsecondLevelBean);
                // The same list object is set on each pass, so the bean always holds every reply
                // added so far.
                firstLevelBean.setSecondLevelBeans(secondLevelBeans);
                tier++;
                //保存二级名字，为后面三级抬头做准备
                reName = name;
                // Descends into nested replies with the current tier, so replies at every depth
                // end up under the same top-level comment.
                if (moment.getStoreyList() != null) {
                    fetchSecondComment(moment.getStoreyList(), firstLevelBean, secondLevelBeans, tier);
                }
            }

        }
    }

    /**
     * Flattens comments into the adapter's list: each top-level comment is followed by its
     * replies. index 0 or less rebuilds the whole list; a positive index appends only the comments
     * from that index onward.
     */
    private void dataSort(int index) {
        // With no comments at all, the list becomes a single type-4 placeholder and the method
        // returns whatever index was passed.
        if (firstLevelBeansDatas.isEmpty()) {
            multiItemEntitiesDatas.clear();
            multiItemEntitiesDatas.add(new MultiItemEntity() {
                @Override
                public int getItemType() {
                    return 4;
                }

            });
            return;
        }
        if (index <= 0) {
            multiItemEntitiesDatas.clear();
        }
        // positionCount is a running counter that starts at the current list size, adds 2 per
        // comment and 1 per reply. From empty: a comment with 2 replies gets 0+2+2 = 4, and a next
        // comment without replies gets 6.
        int mPosition = multiItemEntitiesDatas.size();
        int size = firstLevelBeansDatas.size();
        for (int i = 0; i < size; i++) {
            if (i < index) {
                continue;
            }
            FirstLevelBean firstLevelBean = firstLevelBeansDatas.get(i);
            if (firstLevelBean != null) {
                // Storing the comment's index lets the like and reply handlers find it again in
                // firstLevelBeansDatas.
                firstLevelBean.setPosition(i);
                mPosition++;
                mPosition++;
                List<SecondLevelBean> secondLevelBeans = firstLevelBean.getSecondLevelBeans();

                if (secondLevelBeans != null && !secondLevelBeans.isEmpty()) {
                    //不为空
                    int secondSize = secondLevelBeans.size();
                    mPosition += secondSize;
                    firstLevelBean.setPositionCount(mPosition);
                    multiItemEntitiesDatas.add(firstLevelBean);
                    //二级内容获取
                    int itemSize = 0;
                    for (int j = 0; j < secondSize; j++) {
                        SecondLevelBean secondLevelBean = secondLevelBeans.get(j);
                        secondLevelBean.setChildPosition(j);
                        secondLevelBean.setPosition(i);
                        secondLevelBean.setPositionCount(mPosition);
                        multiItemEntitiesDatas.add(secondLevelBean);
                        itemSize++;
                    }

                    if (secondSize > 10) {
                        continue;
                    }
                    //有可能是需要显示更多
                    if (itemSize < secondSize) {
                        CommentMoreBean commentMoreBean = new CommentMoreBean();
                        commentMoreBean.setPosition(i);
                        commentMoreBean.setPositionCount(mPosition);
                        commentMoreBean.setTotalCount(firstLevelBean.getTotalCount());
                        multiItemEntitiesDatas.add(commentMoreBean);
                    }

                } else {
                    firstLevelBean.setPositionCount(mPosition);
                    multiItemEntitiesDatas.add(firstLevelBean);
                }

            }


        }
    }

    private void showInputTextMsgDialog() {
        inputTextMsgDialog.show();
    }

    /**
     * Screen height in pixels from the display metrics; used as the sheet's collapsed height.
     */
    private int getWindowHeight() {
        Resources res = this.getResources();
        DisplayMetrics metrics = res.getDisplayMetrics();
        int i = metrics.heightPixels;
        return i;
    }

    @Override
    public void onLoadMoreRequested() {
        //获取评论列表
        isLoadMore = true;
        // Requests viewType "1" with the incremented page; isLoadMore set just before makes the
        // reply arrive as message 5.
        page++;
        getMomentFromServer(commentTowerId, "1", page + "");

    }

    /**
     * Scrolls the comment list smoothly by yo pixels; any exception, such as the list not existing
     * yet, is only logged.
     */
    public void scrollLocation(final int yo) {
        try {
            rv_dialog_lists.smoothScrollBy(0, yo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any earlier input dialog is dismissed and nulled first, so every call builds a new dialog
     * whose send listener holds this call's isReply, t and index.
     */
    private void initInputTextMsgDialog(View view, boolean isReply, MultiItemEntity t, int index) {
        dismissInputDialog();
        if (view != null) {
            // Scrolls the list up by the row's top so the row sits above the input; the dialog's
            // dismiss callback scrolls back by -offsetY.
            offsetY = view.getTop();
            scrollLocation(offsetY);
        }

        if (inputTextMsgDialog == null) {
            inputTextMsgDialog = new InputTextMsgDialog(this, R.style.dialog_center);
            inputTextMsgDialog.setmOnTextSendListener(new InputTextMsgDialog.OnTextSendListener() {
                @Override
                public void onTextSend(String msg) {
                    addComment(isReply, t, index, msg);
                }

                @Override
                public void dismiss() {
                    scrollLocation(-offsetY);
                }
            });
        }
        showInputTextMsgDialog();
    }

    /**
     * Adds the typed text at once as a reply (index of 0 or more) or as a new top-level comment
     * (index -1), rebuilds the list and posts it on a worker thread; a reply is sent with storeyId
     * set to the target's id and no towerId, a top-level comment with towerId commentTowerId.
     */
    private void addComment(boolean isReply, MultiItemEntity t, int index, String content) {
        // The sender id comes from the fetched profile, or from the local database user while the
        // profile is still null.
        String uid = userbasics == null ? String.valueOf(DemoDBManager.getInstance().getUserLocal().getId()) : String.valueOf(userbasics.getBid());
        if (index >= 0) {
            //二级回复
            int position = 0;
            String name = "未知";
            String fatherCommentId = "";
            if (t instanceof FirstLevelBean) {
                FirstLevelBean firstLevelBean = (FirstLevelBean) t;
                // The new reply's scroll target is the owner block's end plus 1; for example, a
                // target with positionCount 4 gives 5.
                positionCount = firstLevelBean.getPositionCount() + 1;
                position = firstLevelBean.getPosition();
                name = firstLevelBean.getUserName();
                fatherCommentId = firstLevelBean.getId();
            } else if (t instanceof SecondLevelBean) {
                SecondLevelBean secondLevelBean = (SecondLevelBean) t;
                positionCount = secondLevelBean.getPositionCount() + 1;
                position = secondLevelBean.getPosition();
                name = secondLevelBean.getUserName();
                fatherCommentId = secondLevelBean.getId();
            }
            SecondLevelBean secondLevelBean = new SecondLevelBean();
            secondLevelBean.setReplyUserName(name);
            secondLevelBean.setIsReply(isReply ? 1 : 0);
            secondLevelBean.setContent(content);
            secondLevelBean.setHeadImg(userbasics == null ? null : userbasics.getBheaderimg());
            String time = com.yf.nn.showUserInfo.shortvideocpmmentdialog.util.TimeUtils.getRecentTimeSpanByNow(System.currentTimeMillis());
            secondLevelBean.setCreateTime(time);
            secondLevelBean.setIsLike(0);
            String userName = userbasics==null?"":userbasics.getBname();
            if (userbasics != null && userbasics.getBnickname() != null && !"".equals(userbasics.getBnickname().trim())) {
                userName =userbasics.getBnickname();
            }
            secondLevelBean.setUserName(userName);
            secondLevelBean.setId("");
            secondLevelBean.setPosition(positionCount);
            // Creates the owner's reply list when the comment has none, so the add below has a
            // list.
            if (firstLevelBeansDatas.get(position).getSecondLevelBeans() == null) {
                firstLevelBeansDatas.get(position).setSecondLevelBeans(new ArrayList<>());
            }
            firstLevelBeansDatas.get(position).getSecondLevelBeans().add(secondLevelBean);
            //强制排一次顺序
            dataSort(0);

            // After refreshing, a 100 ms delayed scroll brings the new reply into view. The target
            // is clamped to the last item, with offset Integer.MIN_VALUE when clamped and the list
            // height otherwise; for example, 8 items and positionCount 9 gives index 7.
            bottomSheetAdapter.notifyDataSetChanged();
            //不加延时，效果不明显
            rv_dialog_lists.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((LinearLayoutManager) (rv_dialog_lists.getLayoutManager())).scrollToPositionWithOffset(positionCount >= multiItemEntitiesDatas.size() - 1 ? multiItemEntitiesDatas.size() - 1 : positionCount, positionCount >= multiItemEntitiesDatas.size() - 1 ? Integer.MIN_VALUE : rv_dialog_lists.getHeight());
                }
            }, 100);
            //上传至服务器
            commentToServer(null, uid, content,fatherCommentId );
        } else {

            String userName = userbasics==null?"":userbasics.getBname();
            if (userbasics != null && userbasics.getBnickname() != null && !"".equals(userbasics.getBnickname().trim())) {
                userName =userbasics.getBnickname();
            }
            //一级回复
            FirstLevelBean firstLevelBean = new FirstLevelBean();
            firstLevelBean.setUserName(userName);
            // The local id is the adapter's item count plus 1; it is shown locally only, since the
            // post sends no id.
            firstLevelBean.setId((bottomSheetAdapter.getItemCount() + 1) + "");
            firstLevelBean.setHeadImg(userbasics == null ? null : userbasics.getBheaderimg());
            String time = com.yf.nn.showUserInfo.shortvideocpmmentdialog.util.TimeUtils.getRecentTimeSpanByNow(System.currentTimeMillis());
            firstLevelBean.setCreateTime(time);
            firstLevelBean.setContent(content);
            firstLevelBean.setLikeCount(0);
            firstLevelBean.setSecondLevelBeans(new ArrayList<>());
            // Inserted at the front so the new comment is shown first, and the list scrolls to the
            // top.
            firstLevelBeansDatas.add(0, firstLevelBean);
            //强制排一次顺序
            dataSort(0);
            bottomSheetAdapter.notifyDataSetChanged();
            rv_dialog_lists.scrollToPosition(0);
            //上传至服务器
            commentToServer(commentTowerId, uid, content, null);
        }
    }

    /**
     * Closes and discards the input dialog so the next initInputTextMsgDialog builds a new one.
     */
    private void dismissInputDialog() {
        if (inputTextMsgDialog != null) {
            if (inputTextMsgDialog.isShowing()) {
                inputTextMsgDialog.dismiss();
            }
            inputTextMsgDialog.cancel();
            inputTextMsgDialog = null;
        }
    }

    /**
     * RecyclerView移除默认动画
     */
    public void closeDefaultAnimator(RecyclerView recyclerView) {
        // Zero durations and no change animations make notifyDataSetChanged redraw rows in place;
        // the cast expects the default SimpleItemAnimator.
        if (recyclerView == null) {
            return;
        }

        recyclerView.getItemAnimator().setAddDuration(0);
        recyclerView.getItemAnimator().setChangeDuration(0);
        recyclerView.getItemAnimator().setMoveDuration(0);
        recyclerView.getItemAnimator().setRemoveDuration(0);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    //（评论接口）
    private void getMomentFromServer(String towerId, String isLoadMore, String page) {
        // Blocking POST for one comment page on a new thread. A non-200 reply, an empty body or a
        // parse failure sends no message and leaves the sheet as it was; otherwise the parsed
        // Moment replaces the field.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL("http://203.0.113.1:8083/api/moment/toShowMoment");
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("POST");
                    conn.setConnectTimeout(6000);
                    conn.setDoInput(true); //允许输入流
                    conn.setDoOutput(true); //允许输出流
                    conn.setUseCaches(false); //不允许使用缓存
                    conn.setRequestProperty("ser-Agent", "Fiddler");
                    conn.setRequestProperty("Connection", "close");
                    conn.setRequestProperty("Charset", "UTF-8");
                    conn.setRequestProperty("Content-Type", "application/json");
                    conn.connect();
                    //获得输出流，向服务器输出数据
                    DataOutputStream output = new DataOutputStream(conn.getOutputStream());

                    //把参数封装成 json 数据格式
                    String content = getMomentParam(fromuid, towerId, isLoadMore, page);
                    //写入要传输的数据
                    output.writeBytes(content);
                    //flush 和 close
                    output.flush();
                    output.close();

                    if (200 == conn.getResponseCode()) {
                        InputStream input = conn.getInputStream();
                        String resultData = NetUtils.readString(input);
                        if (resultData == null || "".equals(resultData)) {
                            input.close();
                            return;
                        }
                        input.close();

                        try {
                            Gson gson = new Gson();
                            moment = gson.fromJson(resultData, Moment.class);
                            // The isLoadMore field is read after parsing, so its value at that
                            // moment picks between appending (5) and replacing (4).
                            if (ViewPagerLayoutManagerActivity.this.isLoadMore) {
                                imgHandler.sendEmptyMessage(5);
                            } else {
                                imgHandler.sendEmptyMessage(4);
                            }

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
     * Maps its arguments by position: fromuid to uid, toipcName to towerId, isLoadMore to viewType
     * and showType to page; for example, ("7", "42", "1", "3") gives uid "7", towerId "42",
     * viewType "1", page "3".
     */
    public static String getMomentParam(String fromuid, String toipcName, String isLoadMore, String showType) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", fromuid);
            jsonObject.put("towerId", toipcName);
            jsonObject.put("viewType", isLoadMore);
            jsonObject.put("page", showType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    /**
     * Main-thread dispatcher for worker and ad results: 1 a feed page is ready, 4 a fresh comment
     * page, 5 more comments, 6 attach the feed adapter, 7 refresh it.
     */
    class ImageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The first page builds the view and page listeners; a later page with
                            // fewer than 15 items marks the end of the feed, and a non-empty one
                            // is appended and followed by a new ad request.
                            if (loadMoreFlag == 1) {
                                initView();
                                initListener();
                            }else {
                                if (momentTowerList.size()<15) {
                                    endloadflag = true;
                                }
                                if (momentTowerList.size()>0){
                                    initdata();
                                    loadDrawNativeAd();
                                }
                            }
                        }
                    });
                    break;
                // Replaces the comments, builds or updates the sheet and shows it, with
                // slideOffset reset so an old drag value cannot dismiss it at once.
                case 4:
                    //填充评论数据
                    firstLevelBeansDatas.clear();
                    initCommentData();
                    //评论区整理
                    dataSort(0);

                    showSheetDialog();
                    bottomSheetAdapter.notifyDataSetChanged();
                    slideOffset = 0;
                    bottomSheetDialog.show();
                    break;
                // Appends only when at most two top-level comments are loaded and this is not the
                // first load-more; otherwise loading ends. For example, with 2 comments on a later
                // load-more, the new ones are appended through dataSort(2).
                case 5:
                    //加载数据
                    if ((firstLevelBeansDatas.size() <= 2) && !isfirstin) {
                        int startPosition = firstLevelBeansDatas.size();
                        initCommentData();
                        //评论区整理
                        dataSort(startPosition);
                        bottomSheetAdapter.notifyDataSetChanged();
                        bottomSheetAdapter.loadMoreComplete();
                    } else {
                        bottomSheetAdapter.loadMoreEnd(false);
                        isfirstin = false;
                    }
                    break;
                // Sent from the ad callbacks while loadMoreFlag is 1; every send installs a new
                // adapter over video_list and attaches the layout manager.
                case 6:
                    mAdapter = new MyAdapter(ViewPagerLayoutManagerActivity.this, video_list);
                    mRecyclerView.setLayoutManager(mLayoutManager);
                    mRecyclerView.setAdapter(mAdapter);
                    break;
                // Sent from the ad callbacks for later pages, after new items or ads were added to
                // video_list.
                case 7:
                    mAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds a FullScreenVideoView that fills its FrameLayout parent.
     */
    private View getView() {
        FullScreenVideoView videoView = new FullScreenVideoView(this);
        videoView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT
                , FrameLayout.LayoutParams.MATCH_PARENT));
        return videoView;
    }


    //请求获取用户信息

    private void downloadUserInfoServer() {
        // Fetches the current user's profile on a new thread, keyed by the local database user id;
        // on success the profile is stored and its avatar and sex are passed to DemoHelper.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL("http://203.0.113.1:8083/api/user/toGetUserData");
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("POST");
                    conn.setConnectTimeout(6000);
                    conn.setDoInput(true); //允许输入流
                    conn.setDoOutput(true); //允许输出流
                    conn.setUseCaches(false); //不允许使用缓存
                    conn.setRequestProperty("ser-Agent", "Fiddler");
                    conn.setRequestProperty("Connection", "close");
                    conn.setRequestProperty("Charset", "UTF-8");
                    conn.setRequestProperty("Content-Type", "application/json");
                    conn.connect();
                    //获得输出流，向服务器输出数据
                    DataOutputStream output = new DataOutputStream(conn.getOutputStream());
                    int id = 0;
                    // name stays null, so getUserInfoParam sends the id as uid.
                    id = DemoDBManager.getInstance().getUserLocal().getId();
                    String name = null;

                    String bid = String.valueOf(id);

                    //把参数封装成 json 数据格式
                    String content = getUserInfoParam(name, bid);
                    //写入要传输的数据
                    output.writeBytes(content);
                    //flush 和 close
                    output.flush();
                    output.close();

                    if (200 == conn.getResponseCode()) {
                        InputStream input = conn.getInputStream();
                        String resultData = NetUtils.readString(input);
                        input.close();
                        List<Userbasics> userbasicsLists = new ArrayList<>();
                        try {
                            Gson gson = new Gson();
                            userbasics = gson.fromJson(resultData, Userbasics.class);
                            if (userbasics != null) {
                                //头像地址
                                DemoHelper.getInstance().setCurrentUserAvatar(userbasics.getBheaderimg());
                                DemoHelper.getInstance().setCurrentUserSex(userbasics.getBsex());
                            }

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
     * 获得 post 请求的参数
     *
     * @return json 格式的参数
     */
    public String getUserInfoParam(String name, String bid) {
        // A null or blank name sends {"uid": bid}; otherwise only the trimmed name is sent, for
        // example " ann " becomes "ann".
        JSONObject jsonObject = new JSONObject();
        try {
            if (name==null||"".equals(name.trim())) {
                jsonObject.put("uid", bid);
            }else {
                jsonObject.put("name", name.trim());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Posts a comment on a new thread; the Boolean reply is parsed, but the local list was updated
     * beforehand and nothing here changes it.
     */
    private void commentToServer(String towerId, String uid, String content, String storeyId) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    URL url = new URL("http://203.0.113.1:8083/api/moment/doComment");
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("POST");
                    conn.setConnectTimeout(6000);
                    conn.setDoInput(true); //允许输入流
                    conn.setDoOutput(true); //允许输出流
                    conn.setUseCaches(false); //不允许使用缓存
                    conn.setRequestProperty("ser-Agent", "Fiddler");
                    conn.setRequestProperty("Connection", "close");
                    conn.setRequestProperty("Charset", "UTF-8");
                    conn.setRequestProperty("Content-Type", "application/json");
                    conn.connect();

                    //获得输出流，向服务器输出数据
                    DataOutputStream output = new DataOutputStream(conn.getOutputStream());

                    //把参数封装成 json 数据格式
                    //towerId 为空时回复楼层，否则评论动态
                    String content1 = getCommentParam(towerId, content, uid, storeyId);
                    //写入要传输的数据
                    output.writeBytes(content1);
                    //flush 和 close
                    output.flush();
                    output.close();

                    if (200 == conn.getResponseCode()) {
                        InputStream input = conn.getInputStream();
                        //返回请求结果
                        String resultData = NetUtils.readString(input);
                        input.close();
                        Boolean result = false;
                        try {
                            Gson gson = new Gson();
                            result = gson.fromJson(resultData, Boolean.class);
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
     * Posts a like toggle for a comment on a new thread, with the local database user id as uid
     * and the comment id as storeyId; the reply does not change the like state already toggled
     * locally.
     */
    private void doLikes(String towerId) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    URL url = new URL("http://203.0.113.1:8083/api/moment/doLikeMoment");
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("POST");
                    conn.setConnectTimeout(6000);
                    conn.setDoInput(true); //允许输入流
                    conn.setDoOutput(true); //允许输出流
                    conn.setUseCaches(false); //不允许使用缓存
                    conn.setRequestProperty("ser-Agent", "Fiddler");
                    conn.setRequestProperty("Connection", "close");
                    conn.setRequestProperty("Charset", "UTF-8");
                    conn.setRequestProperty("Content-Type", "application/json");


                    conn.connect();
                    int uid = 0;
                    uid = DemoDBManager.getInstance().getUserLocal().getId();

                    //获得输出流，向服务器输出数据
                    DataOutputStream output = new DataOutputStream(conn.getOutputStream());

                    //把参数封装成 json 数据格式
                    String content = getLikeMomentStoreyIdParam(String.valueOf(uid), towerId);
                    //写入要传输的数据
                    output.writeBytes(content);
                    //flush 和 close
                    output.flush();
                    output.close();

                    if (200 == conn.getResponseCode()) {
                        InputStream input = conn.getInputStream();
                        String resultData = NetUtils.readString(input);
                        input.close();
                        List<MomentStorey> moments = new ArrayList<MomentStorey>();

                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * 获得 post 请求的参数
     *
     * @return json 格式的参数
     */
    public static String getCommentParam(String towerId, String content, String uid, String momentStoreyId) {
        // A present towerId comments on the moment and a present storeyId replies to that comment;
        // each key is added only when its value is non-null. The content is URL-encoded, so a
        // space becomes "+".
        JSONObject jsonObject = new JSONObject();
        try {
            if (towerId != null) {
                jsonObject.put("towerId", towerId);
            }

            try {
                String momentContent = content;

                jsonObject.put("content", URLEncoder.encode(momentContent, "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }


            jsonObject.put("uid", uid);
            if (momentStoreyId!=null){
                jsonObject.put("storeyId", momentStoreyId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 获得 post 请求的参数
     *
     * @return json 格式的参数
     */
    public static String getLikeMomentStoreyIdParam(String fromuid, String toipcName) {
        // Builds the like body; toipcName is sent as storeyId.
        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("uid", fromuid);
            jsonObject.put("storeyId", toipcName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Shows a short message through TToast.
     */
    private void showToast(String msg) {
        TToast.show(this, msg);
    }


    //加载Draw信息流广告。
    private void loadDrawNativeAd() {
        // Requests two draw-feed express ads sized to the screen; every error, empty result and
        // render failure still sends message 6 or 7, so the feed appears even without ads.
        float expressViewWidth = UIUtils.getScreenWidthDp(this);
        float expressViewHeight = UIUtils.getHeight(this);
        //创建AdSlot，设置各种请求参数，AdSlot由AdSlot.Builder创建
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_AD_CODE_ID")
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                .setAdCount(2)
                .build();
        //请求广告，异步操作，并且设置广告状态回调
        mTTAdNative.loadExpressDrawFeedAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d("ViewPagerActivity", message);

                showToast(message);
                if (loadMoreFlag == 1) {
                    imgHandler.sendEmptyMessage(6);
                } else {
                    imgHandler.sendEmptyMessage(7);
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {

                // No ads: the list is still attached or refreshed before returning.
                if (ads == null || ads.isEmpty()) {
                    if (loadMoreFlag != 1) {
                        imgHandler.sendEmptyMessage(7);
                    }else {
                        imgHandler.sendEmptyMessage(6);
                    }
                    TToast.show(ViewPagerLayoutManagerActivity.this, " ad is null!");
                    return;
                }

                // Each ad gets listeners and is rendered on its own; the list is updated when its
                // render succeeds or fails.
                for (TTNativeExpressAd ad : ads) {

                    ad.setVideoAdListener(new TTNativeExpressAd.ExpressVideoAdListener() {
                        @Override
                        public void onVideoLoad() {

                        }

                        @Override
                        public void onVideoError(int errorCode, int extraCode) {

                        }

                        @Override
                        public void onVideoAdStartPlay() {

                        }

                        @Override
                        public void onVideoAdPaused() {

                        }

                        @Override
                        public void onVideoAdContinuePlay() {

                        }

                        @Override
                        public void onProgressUpdate(long current, long duration) {

                        }

                        @Override
                        public void onVideoAdComplete() {

                        }

                        @Override
                        public void onClickRetry() {

                            TToast.show(ViewPagerLayoutManagerActivity.this, " onClickRetry !");
                            Log.d("drawss",  "onClickRetry!");
                        }
                    });
                    ad.setCanInterruptVideoPlay(true);
                    ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                        /**
                         * 广告点击事件
                         *
                         * @param view 广告view
                         * @param type 广告类型
                         */
                        @Override
                        public void onAdClicked(View view, int type) {
                        }

                        @Override
                        public void onAdShow(View view, int type) {
                        }

                        /**
                         * 广告渲染失败事件
                         *
                         * @param view 广告view
                         * @param msg  广告失败信息
                         * @param code 广告失败码
                         */
                        @Override
                        public void onRenderFail(View view, String msg, int code) {
                            if (loadMoreFlag == 1) {
                                imgHandler.sendEmptyMessage(6);
                            } else {
                                imgHandler.sendEmptyMessage(7);
                            }
                        }

                        /**
                         * 广告渲染成功回调
                         *
                         * @param view  广告view
                         * @param width 广告布局宽
                         * @param height 广告布局高
                         */
                        @Override
                        public void onRenderSuccess(View view, float width, float height) {
                            //添加到视频列表中
                            int random = (int) (Math.random() * 15) + (loadMoreFlag - 1) * 15;
                            // The ad goes at a random index within the current page window,
                            // clamped to the last item. For example, loadMoreFlag 2 with random 7
                            // gives 22, and with 20 items it becomes 19.
                            if (random >= video_list.size()) {
                                random = Math.max(video_list.size() - 1, 0);
                            }
                            // Index 0 is moved to 1 when the list has items, so an ad never takes
                            // the first slot; with a single item this appends at the end.
                            if (random==0 && !video_list.isEmpty()){
                                random =random+1;
                            }
                            MomentTower momentTower = new MomentTower();
                            momentTower.setAdType("toutiaoAd");
                            momentTower.setAd(ad);
                            // The inserted entry carries only the adType marker and the ad object.
                            video_list.add(random, momentTower);
                            if (loadMoreFlag == 1) {
                                imgHandler.sendEmptyMessage(6);
                            } else {
                                imgHandler.sendEmptyMessage(7);
                            }
                        }

                    });
                    ad.render();
                }
            }
        });
    }

    /**
     * Click handler referenced by the layout; finishes the activity.
     */
    public void backClick(View view){
        finish();
    }
}

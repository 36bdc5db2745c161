/*
 * Shows a two-column staggered feed of video posts fetched from a server, with pull-to-refresh,
 * paging and autoplay of the most visible item. onCreate wires the list and starts a background
 * request. getItemsFromServer posts a JSON body built by getMomentTowerParam and parses the
 * returned array. Worker threads hand the result to ImageHandler with code 1 (first load), 2 (load
 * more) or 3 (refresh). The handler works on the UI thread, stores the page in momentTowerList and
 * calls initMomentDate, which turns each video post into a NearbyMessage appended to datas, the
 * adapter's list; the counter page and the flag isUpdateAdapter are shared between these steps.
 */
package com.yf.nn.showUserInfo.shortvideopage;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.util.Util;
import com.danikula.videocache.HttpProxyCacheServer;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.yf.nn.R;
import com.yf.nn.application.BaseApplication;
import com.yf.nn.db.DemoDBManager;
import com.yf.nn.dynamic.assninegridview.DemoBean;
import com.yf.nn.dynamic.entity.ImageInfoSig;
import com.yf.nn.dynamic.entity.MomentTower;
import com.yf.nn.dynamic.entity.NearbyMessage;
import com.yf.nn.util.GpsUtils;
import com.yf.nn.util.MediaFileUtil;
import com.yf.nn.util.NetUtils;
import com.yf.nn.util.TimeUtils;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the adapter's callback interface so the adapter created in initView can report item
 * clicks back through onItemClick.
 */
public class ShortVideoPageActivity extends AppCompatActivity implements ShortVideoPageAdapter.flashCallBack {

    /**
     * Created only when the first-load result arrives, or on refresh if still missing, so it is
     * null until then.
     */
    private ShortVideoPageAdapter mAdapter;
    private XRecyclerView rlv;
    private int space = 5;
    /**
     * Rebuilt for each post inside initMomentDate; holds at most one DemoBean carrying that post's
     * image list.
     */
    private List<DemoBean> nineViewmDatas;//九宫格显示
    /**
     * Latest page as parsed from the server; replaced, not appended, on each successful response.
     */
    private List<MomentTower> momentTowerList; // 动态消息
    /**
     * Backing list handed to the adapter; grown by load-more, cleared on a successful refresh, and
     * changed only from the UI thread.
     */
    private ArrayList<NearbyMessage> datas;
    /**
     * Created while the activity is constructed on the main thread, so it posts to the main
     * looper.
     */
    private ImageHandler imgHandler = new ImageHandler();
    /**
     * One empty list instance passed into every NearbyMessage.
     */
    private List<Map<String, Object>> list = new ArrayList<>();
    /**
     * Page of the last successful request; load-more increments it before asking and rolls it back
     * on failure.
     */
    private int page = 1; // 当前是第几页  --- 简单分页
    /**
     * Set by initMomentDate when it appends at least one video post; the load-more handler reads
     * it to choose between inserting rows and showing the end-of-data footer, then resets it.
     */
    private Boolean isUpdateAdapter = false; // 本次是否有新数据加入列表

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_shortvideopage);
        rlv = (XRecyclerView) findViewById(R.id.home_item);
        rlv.setPullRefreshEnabled(true);
        rlv.setLoadingMoreEnabled(true);
        //设置刷新样式
        rlv.setRefreshProgressStyle(22);
        rlv.setLoadingMoreProgressStyle(22);
        rlv.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Refresh always asks for page 1 with view type "0"; page is reset only
                        // when the request succeeded, so a failed refresh keeps the current paging
                        // position.
                        List<MomentTower> towers = getItemsFromServer("0", 1);
                        if (towers != null) {
                            page = 1;
                        }
                        // Code 3 is MSG_BREAK_SILENT; a null list tells the handler the request
                        // failed.
                        imgHandler.obtainMessage(3, towers).sendToTarget();
                    }
                }).start();
            }

            @Override
            public void onLoadMore() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Incremented before the request so it names the page being fetched; from
                        // page 2 it requests 3, and on a null result drops back to 2 so the next
                        // attempt asks for 3 again.
                        page = page + 1;
                        List<MomentTower> towers = getItemsFromServer("1", page);
                        if (towers == null) {
                            page = page - 1;
                        }
                        // Code 2 is MSG_KEEP_SILENT.
                        imgHandler.obtainMessage(2, towers).sendToTarget();
                    }
                }).start();
            }
        });

        rlv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                StaggeredGridLayoutManager layoutManager = ((StaggeredGridLayoutManager) recyclerView.getLayoutManager());
                // Autoplay is decided only once the list has stopped scrolling.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int totalItemCount = layoutManager.getItemCount();
                    int[] positions = findRangeStaggeredGrid(layoutManager);
                    // test holds the largest visible height seen so far; starting at 0 means an
                    // item must be at least partly visible to be chosen.
                    int test = 0;
                    int firstVisibleItem = positions[0];
                    for (int i = positions[0]; i <= positions[1]; i++) { // 获取当前页最大 显示控件区域的view
                        View childView = layoutManager.findViewByPosition(i);
                        Rect rectf = new Rect();
                        // A position without a laid-out view leaves rectf empty, giving a height
                        // of 0.
                        if (childView != null) {
                            childView.getLocalVisibleRect(rectf);
                        }
                        int result = rectf.bottom - rectf.top;
                        // Strictly greater keeps the earlier position on ties; for visible heights
                        // 120, 400, 380 and 50 at positions 3 to 6, position 4 is picked.
                        if (result > test) {
                            firstVisibleItem = i;
                            test = result;
                        }
                    }
                    if (test > 0) {
                        // Holders of other types are ignored; a matching holder gets its start
                        // button clicked so its player begins.
                        RecyclerView.ViewHolder view = recyclerView.findViewHolderForAdapterPosition(firstVisibleItem);
                        if (view != null) {
                            if (view instanceof ShortVideoPageAdapter.MyHolder) {
                                // 找到要自动播放视频在recyclerview中Item中的位置
                                ((ShortVideoPageAdapter.MyHolder) view).videoView.startButton.performClick();
                            }
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dx > 0) {
                    isSlidingToLast = true;
                } else {
                    isSlidingToLast = false;
                }

            }

            boolean isSlidingToLast = false;
        });

        // Two vertical columns, so findRangeStaggeredGrid works with two first and two last
        // visible positions.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // 设置间隔  和header混乱时可以设置此属性
        staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE );
        rlv.setLayoutManager(staggeredGridLayoutManager);
        // The adapter is not attached here; initView creates it when the first response is
        // handled, even if that response failed.
        datas = new ArrayList<NearbyMessage>();
        // 新动态信息获取数据
        createDates();
    }

    /**
     * 找到瀑布流管理器中屏幕可见位置的最后一个条目和第一个条目
     *
     * @param layoutManager StaggeredGridLayoutManager
     * @return int[2]
     */
    private int[] findRangeStaggeredGrid(StaggeredGridLayoutManager layoutManager) {
        // 防止瀑布流是两列,所以要有两个值。(当屏幕内最后item（position值比较大的）在数组中[0,1]都有可能时，findMax无法找出最大值)
        int[] lastPositions = new int[layoutManager.getSpanCount()];
        // Each array gets one entry per span, filled by the layout manager with that span's first
        // or last visible position.
        int[] firstPositions = new int[layoutManager.getSpanCount()];
        layoutManager.findFirstVisibleItemPositions(firstPositions);
        layoutManager.findLastVisibleItemPositions(lastPositions);
        return findRange(firstPositions, lastPositions);
    }

    /**
     * 取数组中的开始位置和结束位置，比如数组中有[0,5][1,6],取0和6
     */
    private int[] findRange(int[] first, int[] last) {
        // Starting from index 0 assumes at least one span; with first {2,3} and last {7,8} the
        // result is {2,8}.
        int first_min = first[0];
        int last_max = last[0];
        // 取出最上面的条目
        for (int a : first) {
            if (first_min > a) first_min = a;
        }
        // 取出最下面的条目
        for (int a : last) {
            if (last_max < a) last_max = a;
        }
        int pos[] = {first_min, last_max};
        return pos;
    }

    /**
     * The adapter reads datas directly, so after this call later changes to datas only need a
     * notify call.
     */
    private void initView() {
        mAdapter = new ShortVideoPageAdapter(ShortVideoPageActivity.this, datas, this);
        rlv.setAdapter(mAdapter);
    }

    /**
     * Runs the network request off the main thread and sends the result, or null on failure, as
     * code 1 (MSG_UPDATE_IMAGE).
     */
    private void createDates() {
        new Thread(new Runnable() {
            public void run() {
                // 调动服务接口获取数据
                imgHandler.obtainMessage(1, getItemsFromServer(new String("0"), 1)).sendToTarget();
            }
        }).start();
    }

    /**
     * 初始化momentDate 页面数据
     */
    private void initMomentDate(){
        // Converts each post in momentTowerList into a NearbyMessage appended to datas, skipping
        // null entries; only posts that end up with a non-empty proxy URL are added.
        GpsUtils gpsUtils = new GpsUtils(this);
        Boolean likeState = false;
        for (int i = 0; i < momentTowerList.size(); i++) {
            if (momentTowerList.get(i) == null) {
                continue;
            }
            String userAvatar = momentTowerList.get(i) == null ? "" : momentTowerList.get(i).getHeaderimg();
            String userName = momentTowerList.get(i) == null ? "" : momentTowerList.get(i).getUname();
            // Display name precedence: a non-blank nickname, else non-blank notes, else the user
            // name.
            if (momentTowerList.get(i).getNickName() != null && !"".equals(momentTowerList.get(i).getNickName().trim())) {
                userName = momentTowerList.get(i).getNickName();
            } else {
                if (momentTowerList.get(i).getNotes() != null && !"".equals(momentTowerList.get(i).getNotes().trim())) {
                    userName = momentTowerList.get(i).getNotes();
                }
            }
            String userContent = momentTowerList.get(i) == null ? "" : momentTowerList.get(i).getContent();
            String uAge = momentTowerList.get(i) == null ? "" : momentTowerList.get(i).getUage();
            String uSex = momentTowerList.get(i) == null ? "" : momentTowerList.get(i).getUsex();
            Boolean isLike = momentTowerList.get(i).isLikeState();
            // 创建当前条目的其他图片列表
            nineViewmDatas = new ArrayList<>();
            // Only a post whose first preview file is an image gets a picture grid; listFilePaths
            // and listFilePathsPre are read at the same index j, so the preview list must be at
            // least as long as the full list.
            if (momentTowerList.get(i).getListFilePathsPre() != null && momentTowerList.get(i).getListFilePathsPre().size() > 0 &&
                    MediaFileUtil.isImageFileType(momentTowerList.get(i).getListFilePathsPre().get(0).toString())) {
                List<ImageInfoSig> nineInfos = new ArrayList<>();
                for (int j = 0; j < momentTowerList.get(i).getListFilePaths().size(); j++) {
                    ImageInfoSig info = new ImageInfoSig();
                    info.setImageUrl(momentTowerList.get(i).getListFilePaths().get(j).toString());
                    info.setThumbnailUrl(momentTowerList.get(i).getListFilePathsPre().get(j).toString());
                    // 仅在主线程时获取图片宽高并加入列表
                    if (Util.isOnMainThread()) {
                        FutureTarget<Bitmap> future = Glide
                                .with(this)
                                .asBitmap()
                                .load(momentTowerList.get(i).getListFilePathsPre().get(j).toString())
                                .submit();
                        try {
                            Bitmap b = future.get();
                            info.setWidth(b.getWidth());
                            info.setHeight(b.getHeight());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        nineInfos.add(info);
                    }
                }
                DemoBean demoBean = new DemoBean();
                demoBean.setImages(nineInfos);
                demoBean.setTowerId(String.valueOf(momentTowerList.get(i).getId()));
                nineViewmDatas.add(demoBean);
            }
            int fabulousNum = 0;
            if (momentTowerList.get(i).getLikeCount() != null) {
                // The count is narrowed to int, so values beyond the int range wrap.
                fabulousNum = new Long(momentTowerList.get(i).getLikeCount().longValue()).intValue();
            }
            int commNum = 0;
            if (momentTowerList.get(i).getCommentText() != null) {
                commNum = new Long(momentTowerList.get(i).getCommentText().longValue()).intValue();
            }
            String videoPath = null; // 视频路径
            String proxyUrl = null;
            // Three outcomes: first preview is a video, giving a real path and a proxied URL;
            // first preview is another type, leaving both null; no usable preview, setting both to
            // the empty string. Either of the last two keeps the post out of datas.
            if (momentTowerList.get(i).getListFilePathsPre() != null && momentTowerList.get(i).getListFilePathsPre().size() > 0 && momentTowerList.get(i).getListFilePathsPre().get(0) != null) {
                if (MediaFileUtil.isVideoFileType(momentTowerList.get(i).getListFilePathsPre().get(0).toString())) {
                    videoPath = momentTowerList.get(i).getListFilePaths().get(0).toString();
                    String url2 = momentTowerList.get(i).getListFilePathsPre().get(0).toString();
                    HttpProxyCacheServer proxy = BaseApplication.getProxy(this);
                    // The preview URL is mapped through the local cache server; isCached only
                    // decides which log line is written.
                    proxyUrl = proxy.getProxyUrl(url2);
                    final boolean fullyCached = proxy.isCached(url2);
                    if (fullyCached) {
                        Log.d(url2, "已缓存");
                    } else {
                        Log.d(url2, "未缓存");
                    }
                }
            } else {
                videoPath = "";
                proxyUrl = videoPath;
            }
            // 获取当前时间
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
            Date date = new Date(System.currentTimeMillis());
            String strTime = "Date获取当前日期时间" + formatter.format(date);
            int isFabulousPic = R.drawable.im_like_off; //未点赞
            // The icon follows the server-reported like state.
            if (isLike) {
                isFabulousPic = R.drawable.im_like_on; // 已点赞
            }
            // 距离在上传动态  拿出来直接显示
            String hasReleasedDay = TimeUtils.getTimes(momentTowerList.get(i).getFormatTime()) + "发布";

            Integer locationState = momentTowerList.get(i).getLocationState(); // 0 (不隐藏地址) 1（隐藏地址）
            // 获取地址和距离  根据经纬度
            String address = "";
            Double distance = 0.0;
            // A missing state counts as 0, meaning the address is shown.
            if (momentTowerList.get(i).getLocationState() == null) {
                locationState = 0;
            }
            // A hidden location or a missing coordinate leaves address empty and distance at 0.0.
            if (locationState == 1 || TextUtils.isEmpty(momentTowerList.get(i).getLongitude()) ||
                    TextUtils.isEmpty(momentTowerList.get(i).getLatitude())) {

            } else {
                // Longitude is passed before latitude in every call; a null address becomes the
                // empty string.
                address = gpsUtils.getAddress(Double.valueOf(momentTowerList.get(i).getLongitude()),
                        Double.valueOf(momentTowerList.get(i).getLatitude())) == null ? "" : gpsUtils.getAddress(Double.valueOf(momentTowerList.get(i).getLongitude()), Double.valueOf(momentTowerList.get(i).getLatitude()));
                if (0.0 != gpsUtils.distanceCruunte(Double.valueOf(momentTowerList.get(i).getLongitude()), Double.valueOf(momentTowerList.get(i).getLatitude()))) {
                    distance = gpsUtils.distanceCruunte(Double.valueOf(momentTowerList.get(i).getLongitude()), Double.valueOf(momentTowerList.get(i).getLatitude()));
                }
            }
            // Joined text, for example address "X" with distance 3.5 gives "X 3.5 千米"; with no
            // location it is " 0.0 千米".
            String distance_thousandMeter = distance + " 千米";
            String locationAndThousand = address + " " + distance_thousandMeter;// 地址
            // 浏览人数
            String browseCount = momentTowerList.get(i).getBrowseCount().longValue() != 0L ? String.valueOf(momentTowerList.get(i).getBrowseCount()) : "0";
            String musicA = String.valueOf(momentTowerList.get(i).getMusicid());// 音乐id
            String VFImg = momentTowerList.get(i).getVideoFImg(); // 视频优化图片地址
            String pVFImg = momentTowerList.get(i).getPreVFImgPath(); // 预览视频优化图片地址
            String onlineSteate = momentTowerList.get(i).getOnlineSteate(); // 当前是否在线
            // A missing grade becomes 0.
            int grade = (momentTowerList.get(i).getGrade() != null) ? momentTowerList.get(i).getGrade().intValue() : 0;
            // 有视频代理地址时才加入列表
            if (!TextUtils.isEmpty(proxyUrl)) {
                // Marks that this pass added a row, which the load-more handler turns into an
                // insert notification.
                isUpdateAdapter = true;
                datas.add(new NearbyMessage(momentTowerList.get(i).getUid().intValue(), momentTowerList.get(i).getId().intValue(), userAvatar, uAge, uSex, null, userName, momentTowerList.get(i).getUname(), "心中有诗，哪里都是远方" + i, userContent, nineViewmDatas, list,
                        fabulousNum, commNum, videoPath, momentTowerList.get(i).getPreMusicPath(), isFabulousPic, momentTowerList.get(i).getId().intValue(), isLike, R.drawable.im_open, hasReleasedDay, locationAndThousand, browseCount, musicA, VFImg, likeState, likeState,onlineSteate,proxyUrl,pVFImg,grade,locationState,null));
            }
        }
    }

    /**
     * Receives worker-thread results, with msg.obj as the parsed list or null on failure, and
     * applies them to datas and the adapter on the UI thread.
     */
    class ImageHandler extends Handler {
        /**
         * 首次加载数据。
         */
        protected static final int MSG_UPDATE_IMAGE = 1;
        /**
         * 加载更多数据。
         */
        protected static final int MSG_KEEP_SILENT = 2;
        /**
         * 下拉刷新数据。
         */
        protected static final int MSG_BREAK_SILENT = 3;

        protected static final int MSG_PAGE_CHANGED = 4;

        @Override
        public void handleMessage(Message msg) {
            // The cast is unchecked; every sender in this class passes a List<MomentTower> or
            // null.
            final List<MomentTower> towers = (List<MomentTower>) msg.obj;
            switch (msg.what) {
                case MSG_UPDATE_IMAGE:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (towers != null) {
                                momentTowerList = towers;
                                initMomentDate();
                            }
                            // First load attaches the adapter whether or not data arrived, so a
                            // failed request shows an empty list.
                            isUpdateAdapter = false;
                            initView();
                        }
                    });
                    break;
                case MSG_BREAK_SILENT:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (towers != null) {
                                // Old rows are dropped only when the refresh succeeded; a failed
                                // refresh keeps them on screen.
                                datas.clear();
                                momentTowerList = towers;
                                initMomentDate();
                            }
                            isUpdateAdapter = false;
                            if (mAdapter == null) {
                                initView();
                            }
                            // 通知新刷新数据
                            mAdapter.notifyDataSetChanged();
                            // Ends the pull-to-refresh indicator after both success and failure.
                            rlv.refreshComplete();
                        }
                    });
                    break;
                case MSG_KEEP_SILENT:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Size before appending, so the inserted range starts here; with 10
                            // rows and 4 new video posts, positions 10 to 13 are reported as
                            // inserted.
                            final int start = datas.size();
                            if (towers != null) {
                                momentTowerList = towers;
                                initMomentDate();
                            }
                            // A successful page with no video posts falls to the end-of-data
                            // footer and toast; a failed request (null) only completes loading, so
                            // the user can try again.
                            if (isUpdateAdapter) {
                                isUpdateAdapter = false;
                                rlv.setFootViewText("正在加载...", "没有更多数据了...");
                                mAdapter.notifyItemRangeInserted(start, datas.size() - start);
                            } else if (towers != null) {
                                //没有更多数据了
                                rlv.getDefaultFootView().setState(2);
                                rlv.setFootViewText("没有更多数据了...", "没有更多数据了...");
                                Toast.makeText(ShortVideoPageActivity.this, "没有更多数据了...", Toast.LENGTH_SHORT).show();
                            }
                            // Always ends the load-more indicator.
                            rlv.loadMoreComplete();
                        }
                    });
                    break;
                case MSG_PAGE_CHANGED:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Returns null when the response code is not 200, the body is not a JSON array of posts, or an
     * I/O error occurs; an empty array gives an empty list, which callers treat as success with no
     * new items.
     */
    private List<MomentTower> getItemsFromServer(String viewType, int page) {
        List<MomentTower> momentTowerList = new ArrayList<>();
        String result = "";
        URL url = null;
        HttpURLConnection connection = null;
        try {
            url = new URL("http://203.0.113.10:8083/api/moment/toGetVideoRecommend");
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            // Only the connect phase is bounded, at 6000 ms; no read timeout is set.
            connection.setConnectTimeout(6000); // 设置连接主机超时
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestProperty("ser-Agent", "Fiddler");
            connection.setRequestProperty("Connection", "close");
            connection.setRequestProperty("Charset", "UTF-8");
            //设置请求头
            String contentType = "application/json";
            connection.setRequestProperty("Content-Type", contentType);
            // 连接，从postUrl.openConnection()至此的配置必须要在connect之前完成，
            // 要注意的是connection.getOutputStream会隐含的进行cnnect
            connection.connect();
            DataOutputStream out = new DataOutputStream(connection
                    .getOutputStream());
            // The user id comes from the locally stored user and is sent with an empty towerId,
            // the given view type ("0" for first load and refresh, "1" for load more) and the
            // page.
            String uid = String.valueOf(DemoDBManager.getInstance().getUserLocal().getId());
            // 获取参数
            String param = getMomentTowerParam(uid, "", viewType,page);
            //将参数输出到服务器
            out.writeBytes(param);
            //输出完成后刷新并关闭流
            out.flush();
            out.close();
            // Reading the response code completes the request after the body has been written and
            // closed.
            int responseCode = connection.getResponseCode();
            if (200 == responseCode) {
                InputStream is = connection.getInputStream();
                // The whole body is read into one string before parsing.
                result = NetUtils.readString(is);
                is.close();
                List<MomentTower> page_list = new ArrayList<>();
                try {
                    JsonParser parser = new JsonParser();
                    JsonArray array = parser.parse(result).getAsJsonArray();
                    Gson gson = new Gson();
                    // Each array element becomes one MomentTower via Gson; any parse error
                    // discards the whole page and returns null.
                    for (JsonElement json : array) {
                        MomentTower dynamic = gson.fromJson(json, MomentTower.class);
                        page_list.add(dynamic);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
                momentTowerList.addAll(page_list);
            } else {
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                // Runs on every path, including the early null returns.
                connection.disconnect();
            }
        }
        return momentTowerList;
    }


    /**
     * 将参数（json）转为string
     *
     * @param uid
     * @return
     */
    public static String getMomentTowerParam(String uid, String towerId, String viewType, int page) {
        // For uid "42", view type "1" and page 3 the result holds uid "42", an empty towerId,
        // viewType "1" and the number 3; a JSONException is only logged and the object is returned
        // with whatever was put.
        JSONObject obj = new JSONObject();
        try {
            obj.put("uid", uid);
            obj.put("towerId", towerId);
            obj.put("viewType", viewType);
            obj.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * Adapter item clicks are accepted but do nothing here.
     */
    @Override
    public void onItemClick(int postion) {
    }

    /**
     * 上下设置间隔
     */
    class space_item extends RecyclerView.ItemDecoration {
        /**
         * Default of 5, replaced by the constructor argument.
         */
        private int space = 5;

        public space_item(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Top and bottom both get the gap, so two stacked items are separated by twice space,
            // for example 10 px for 5; left and right stay 0.
            outRect.top = outRect.bottom = space;
        }
    }
}

/*
 * Shows a two-column staggered feed of video posts fetched from a server, with pull-to-refresh,
 * paging, a back-to-top button and auto-play of the most visible video. Each fetch runs
 * getItemsFromServer on a new worker thread and posts the resulting list, or null on failure, to
 * ImageHandler with a code: 1 for the first load, 2 for load-more, 3 for refresh. The handler
 * moves to the UI thread, stores the list in momentTowerList and calls initMomentDate, which turns
 * each video post into a NearbyMessage appended to datas, the list the adapter displays. The page
 * counter and isUpdateAdapter flag are shared across these paths and decide how paging advances
 * and whether new rows get announced to the adapter.
 */
package com.yf.nn.showUserInfo.testpic;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.util.Util;
import com.danikula.videocache.HttpProxyCacheServer;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.yf.nn.R;
import com.yf.nn.application.BaseApplication;
import com.yf.nn.db.DemoDBManager;
import com.yf.nn.dynamic.assninegridview.DemoBean;
import com.yf.nn.dynamic.entity.ImageInfoSig;
import com.yf.nn.dynamic.entity.MomentTower;
import com.yf.nn.dynamic.entity.NearbyMessage;
import com.yf.nn.showUserInfo.ShortUserInfoAdapter;
import com.yf.nn.showUserInfo.UserDataBean;
import com.yf.nn.util.GpsUtils;
import com.yf.nn.util.MediaFileUtil;
import com.yf.nn.util.NetUtils;
import com.yf.nn.util.RoundImageView;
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

public class Fragment_TopicContent extends Fragment implements ShortUserInfoAdapter.flashCallBack {

    /**
     * Created only in initView, so it stays null until the first handler message of code 1 or 3
     * arrives.
     */
    private ShortUserInfoAdapter mAdapter;

    private XRecyclerView rlv;
    private RoundImageView backtop;

    /**
     * The same list instance is handed to the adapter, so rows appear by appending here and then
     * notifying the adapter; it is created before the first fetch starts.
     */
    private ArrayList<NearbyMessage> datas;
    /**
     * Holds only the latest batch from the server; replaced on each handler message and read by
     * initMomentDate.
     */
    private List<MomentTower> momentTowerList;
    /**
     * Reassigned for every post in initMomentDate so each row gets its own list.
     */
    private List<DemoBean> nineViewmDatas;
    private int space = 5;


    /**
     * Receives fetch results from worker threads; the message code tells which kind of fetch
     * finished.
     */
    private ImageHandler imgHandler = new ImageHandler();

    /**
     * Passed as the multi-image argument of every row, so all rows share this one list, and
     * nothing in this class adds to it.
     */
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    /**
     * Last page requested; load-more advances it before fetching, and refresh resets it to 1 only
     * after a successful fetch.
     */
    private int page = 1;//默认从第一页


    /**
     * Set by initMomentDate when at least one row is added; handler code 2 reads it to choose
     * between announcing inserted rows and showing the no-more-data footer, and every handler path
     * clears it.
     */
    private Boolean isUpdateAdapter = false;//没有更多数据时不刷新

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.im_shortuserinfovideo_page, container, false);

        backtop = (RoundImageView) view.findViewById(R.id.backtop);
        // The button is shown or hidden by onScrolled below.
        backtop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlv.scrollToPosition(0);

            }
        });

        rlv = (XRecyclerView) view.findViewById(R.id.home_item);

        //设置刷新模式
        rlv.setPullRefreshEnabled(true);
        rlv.setLoadingMoreEnabled(true);
        rlv.setRefreshProgressStyle(22);
        rlv.setLoadingMoreProgressStyle(22);

        // Both callbacks do their network call off the UI thread and report back through
        // imgHandler.
        rlv.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Refresh always asks for viewType "0", page 1; keeping page unchanged on
                        // failure preserves the current paging position.
                        List<MomentTower> towers = getItemsFromServer("0", 1);
                        if (towers != null) {
                            page = 1;
                        }
                        // A null result is posted too, so the handler still stops the refresh
                        // animation.
                        imgHandler.obtainMessage(3, towers).sendToTarget();
                    }
                }).start();
            }

            @Override
            public void onLoadMore() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Example: page 3 requests page 4 with viewType "1"; if that returns null,
                        // page goes back to 3 so the next load-more asks for 4 again.
                        page++;
                        List<MomentTower> towers = getItemsFromServer("1", page);
                        if (towers == null) {
                            page--;
                        }
                        // Posted even when null so the handler can end the loading footer.
                        imgHandler.obtainMessage(2, towers).sendToTarget();
                    }
                }).start();
            }
        });

        RecyclerView.OnScrollListener listener1 = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                int totalCount = layoutManager.getItemCount();
                // Returns [smallest first-visible, largest last-visible] across both columns.
                int[] lastVisiblePositions = findRangeStaggeredGrid(layoutManager);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // berforeRect tracks the tallest visible height found so far and beforePos its
                    // position.
                    int berforeRect = 0;
                    int beforePos = lastVisiblePositions[0];
                    // 自动播放可见高度最大的视频
                    for (int i = lastVisiblePositions[0]; i <= lastVisiblePositions[1]; i++) {
                        View v = layoutManager.findViewByPosition(i);
                        Rect rect = new Rect();
                        if (v != null) {
                            v.getLocalVisibleRect(rect);
                        }
                        int height = rect.bottom - rect.top;
                        // Strict comparison keeps the earlier position on ties; example: visible
                        // heights 120, 300, 300 at positions 4, 5, 6 pick position 5.
                        if (height > berforeRect) {
                            berforeRect = height;
                            beforePos = i;
                        }
                    }
                    // When nothing has visible height, no video is started.
                    if (berforeRect > 0) {
                        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(beforePos);
                        // Only the adapter's own holder type carries a video player; clicking its
                        // start button begins playback.
                        if (null != holder && holder instanceof ShortUserInfoAdapter.MyHolder) {
                            ((ShortUserInfoAdapter.MyHolder) holder).videoView.startButton.performClick();
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                int totalCount = layoutManager.getItemCount();
                int[] lastVisiblePositions = findRangeStaggeredGrid(layoutManager);
                // Hidden while the first visible position is 4 or less, so it only appears once
                // the list is scrolled past the top few items.
                if (lastVisiblePositions[0] <= 4) {
                    backtop.setVisibility(View.GONE);
                } else {
                    backtop.setVisibility(View.VISIBLE);
                }
            }
        };
        rlv.addOnScrollListener(listener1);

        // Two vertical columns; GAP_HANDLING_NONE stops the manager from shifting items between
        // columns to close gaps.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        rlv.setLayoutManager(layoutManager);

        // Must exist before createDates, because the handler appends to it.
        datas = new ArrayList<NearbyMessage>();
        createDates();
        return view;
    }


    /**
     * Both arrays have one slot per column, two here, filled by the layout manager.
     */
    private int[] findRangeStaggeredGrid(StaggeredGridLayoutManager layoutManager) {
        int[] firstPositions = new int[layoutManager.getSpanCount()];// 2
        int[] lastPositions = new int[layoutManager.getSpanCount()];// 2
        layoutManager.findFirstVisibleItemPositions(firstPositions);
        layoutManager.findLastVisibleItemPositions(lastPositions);
        return findRange(firstPositions, lastPositions);
    }

    /**
     * Takes the minimum of the starts and the maximum of the ends; example: starts {3, 4} and ends
     * {7, 6} give {3, 7}.
     */
    private int[] findRange(int[] starts, int[] ends) {
        int start = starts[0];
        int end = ends[0];
        for (int i = 1; i < starts.length; ++i) {
            if (start > starts[i]) {
                start = starts[i];
            }
        }
        for (int i = 1; i < ends.length; ++i) {
            if (end < ends[i]) {
                end = ends[i];
            }
        }
        return new int[]{start, end};
    }


    /**
     * Builds a new adapter on each call; used by the initial load and by refresh when no adapter
     * exists yet.
     */
    private void initView() {
        mAdapter = new ShortUserInfoAdapter(getActivity(), datas, this);
        rlv.setAdapter(mAdapter);
    }

    /**
     * Initial load: page 1 with viewType "0", reported with code 1.
     */
    private void createDates() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                imgHandler.obtainMessage(1, getItemsFromServer("0", 1)).sendToTarget();
            }
        }).start();

    }

    /**
     * Only posts whose first preview path is a video end up as rows: videoPl stays empty when
     * there are no previews and becomes null for non-video files, and both fail the check before
     * datas.add.
     */
    private void initMomentDate() {
        // One GpsUtils instance serves address lookup and distance for every post.
        GpsUtils utils = new GpsUtils(getActivity());//定位工具类
        Boolean isLiked = false;//当前动态是否被点赞
        for (int m = 0; m < momentTowerList.size(); m++) {
            if (null != momentTowerList.get(m)) {
                // The null guards in these ternaries never trigger, since the enclosing check
                // already excludes null posts.
                String uheaderimg = null == momentTowerList.get(m) ? "" : momentTowerList.get(m).getHeaderimg();
                String content1 = null == momentTowerList.get(m) ? "" : momentTowerList.get(m).getUname();
                // Display name falls back from a non-blank nickname, to non-blank notes, to the
                // account name.
                if (null != momentTowerList.get(m).getNickName() && !"".equals(momentTowerList.get(m).getNickName().trim())) {
                    content1 = momentTowerList.get(m).getNickName();
                } else if (null != momentTowerList.get(m).getNotes() && !"".equals(momentTowerList.get(m).getNotes().trim())) {
                    content1 = momentTowerList.get(m).getNotes();
                }
                String content2 = null == momentTowerList.get(m) ? "" : momentTowerList.get(m).getContent();
                String uage = null == momentTowerList.get(m) ? "" : momentTowerList.get(m).getUage();
                String usex = null == momentTowerList.get(m) ? "" : momentTowerList.get(m).getUsex();

                isLiked = momentTowerList.get(m).isLikeState();
                nineViewmDatas = new ArrayList<DemoBean>();
                if (null != momentTowerList.get(m).getListFilePathsPre() && momentTowerList.get(m).getListFilePathsPre().size() > 0) {
                    // For image posts the full and preview path lists are read at the same index,
                    // so the preview list must be at least as long as the full list.
                    if (MediaFileUtil.isImageFileType(momentTowerList.get(m).getListFilePathsPre().get(0).toString())) {
                        List<ImageInfoSig> listSingle = new ArrayList<>();
                        for (int i1 = 0; i1 < momentTowerList.get(m).getListFilePaths().size(); i1++) {
                            ImageInfoSig imageInfoSig = new ImageInfoSig();
                            imageInfoSig.setImageUrl(momentTowerList.get(m).getListFilePaths().get(i1).toString());
                            imageInfoSig.setThumbnailUrl(momentTowerList.get(m).getListFilePathsPre().get(i1).toString());
                            // An image is added only when on the main thread; its size comes from
                            // the decoded bitmap, and if decoding throws the image is kept without
                            // a size.
                            if (Util.isOnMainThread()) {
                                FutureTarget<Bitmap> futureBitmap = Glide.with(this).asBitmap()
                                        .load(momentTowerList.get(m).getListFilePathsPre().get(i1).toString())
                                        .submit();
                                try {
                                    Bitmap logoBitmap = futureBitmap.get();
                                    imageInfoSig.setWidth(logoBitmap.getWidth());
                                    imageInfoSig.setHeight(logoBitmap.getHeight());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                listSingle.add(imageInfoSig);
                            }
                        }
                        DemoBean demoBean = new DemoBean();
                        demoBean.setImages(listSingle);
                        demoBean.setTowerId(String.valueOf(momentTowerList.get(m).getId()));
                        nineViewmDatas.add(demoBean);
                    }
                }

                // Null counts become 0; the Long is narrowed to int.
                int momlove = momentTowerList.get(m).getLikeCount() != null ? new Long(momentTowerList.get(m).getLikeCount()).intValue() : 0;//点赞数量
                int momchat = momentTowerList.get(m).getCommentText() != null ? new Long(momentTowerList.get(m).getCommentText()).intValue() : 0;//评论数量
                String videoPath = "";
                String videoPl = "";
                // Video detection looks only at the first preview path.
                if (null != momentTowerList.get(m).getListFilePathsPre() && momentTowerList.get(m).getListFilePathsPre().size() > 0 && momentTowerList.get(m).getListFilePathsPre().get(0) != null) {
                    if (MediaFileUtil.isVideoFileType(momentTowerList.get(m).getListFilePathsPre().get(0).toString())) {
                         videoPath = momentTowerList.get(m).getListFilePaths().get(0).toString();//获取videoview视频路径
                         videoPl = momentTowerList.get(m).getListFilePathsPre().get(0).toString();//获取预览图路径
                        // The preview URL is rewritten through the application-wide
                        // HttpProxyCacheServer so the player reads through the local cache;
                        // whether it is already cached is only logged.
                        HttpProxyCacheServer proxy = BaseApplication.getProxy(getActivity());
                        String proxyUrl = proxy.getProxyUrl(videoPl);//路径替换
                        if (proxy.isCached(videoPl )) {
                            Log.d(videoPl, "已缓存");
                        } else {
                            Log.d(videoPl, "未缓存");
                        }
                        videoPl=proxyUrl;
                    } else {
                        // Null here makes this post skip the datas.add below.
                        videoPath = null;
                        videoPl = null;
                    }
                }

                Date nowTime = new Date(System.currentTimeMillis());//获取当前时间
                SimpleDateFormat sdFormatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
                String content7 = "Date获取当前日期时间" + sdFormatter.format(nowTime);
                int love;
                // The like icon follows the post's like state.
                if (isLiked) {
                    love = R.drawable.im_like_on;
                } else {
                    love = R.drawable.im_like_off;
                }
                String content3 = TimeUtils.getTimes(momentTowerList.get(m).getFormatTime()) + "发布";//动态上传时间
                Double distanceCruunte = 0.0D;
                String address = "";
                // A null location state counts as 0; the value 1 hides location, leaving address
                // empty and distance 0.0.
                Integer localtive = momentTowerList.get(m).getLocationState() == null ? 0 : momentTowerList.get(m).getLocationState();//定位状态（1代表不显示定位）
                if (localtive != 1) {
                    if (!TextUtils.isEmpty(momentTowerList.get(m).getLongitude()) && !TextUtils.isEmpty(momentTowerList.get(m).getLatitude())) {
                        // Coordinates are parsed with Double.valueOf, longitude before latitude,
                        // for both the address lookup and the distance.
                        address = null == utils.getAddress(Double.valueOf(momentTowerList.get(m).getLongitude()), Double.valueOf(momentTowerList.get(m).getLatitude())) ? "" : utils.getAddress(Double.valueOf(momentTowerList.get(m).getLongitude()), Double.valueOf(momentTowerList.get(m).getLatitude()));
                        if (0 != utils.distanceCruunte(Double.valueOf(momentTowerList.get(m).getLongitude()), Double.valueOf(momentTowerList.get(m).getLatitude()))) {
                            distanceCruunte = utils.distanceCruunte(Double.valueOf(momentTowerList.get(m).getLongitude()), Double.valueOf(momentTowerList.get(m).getLatitude()));
                        }
                    }
                } else {
                    address = "";
                }
                // Example: address "A" and distance 2.5 give "A 2.5 千米"; a hidden location gives "
                // 0.0 千米".
                String distancer = distanceCruunte + " 千米";
                address = address + " " + distancer;//显示地址和距离

                // Yields the count as text; zero gives "0", the same as String.valueOf would.
                String videoBrowseCount = momentTowerList.get(m).getBrowseCount() != 0 ? String.valueOf(momentTowerList.get(m).getBrowseCount()) : "0";//动态浏览次数

                String momentOBJMusicID = String.valueOf(momentTowerList.get(m).getMusicid());//动态配乐id
                String videoFImg = momentTowerList.get(m).getVideoFImg();
                String preVFImgPath = momentTowerList.get(m).getPreVFImgPath();
                String content12 = momentTowerList.get(m).getOnlineSteate();//用户在线状态
                // Null grade becomes 0.
                Integer momentGrade = momentTowerList.get(m).getGrade()!=null?momentTowerList.get(m).getGrade():0;
                // Each appended row also sets isUpdateAdapter, which the load-more handler uses to
                // announce the inserted range.
                if(!TextUtils.isEmpty(videoPl)){
                    isUpdateAdapter = true;
                    // The constructor is positional; the trailing comments label each argument.
                    datas.add(new NearbyMessage(
                            momentTowerList.get(m).getUid().intValue(),
                            momentTowerList.get(m).getId().intValue(),
                            uheaderimg,//当前用户头像路径
                            uage,//当前用户年龄
                            usex,//当前用户性别
                            null,//当前用户点赞图标
                            content1,//用户昵称
                            momentTowerList.get(m).getUname(),//帐号
                            "心中有诗，哪里都是远方" + m,//感言
                            content2,//内容
                            nineViewmDatas,//list单张图集或者视频
                           this.list,//多张图片
                            momlove,//点赞数量
                            momchat,//评论数量
                            videoPath,//视频路径
                            momentTowerList.get(m).getPreMusicPath(),//音乐文件
                            love,//点赞图标
                            momentTowerList.get(m).getId().intValue(),//动态ID
                            isLiked,
                            R.drawable.im_open,//点赞图标路径
                            content3,//动态上传时间
                            address,//地址
                            videoBrowseCount,//浏览次数
                            momentOBJMusicID,//配乐id
                            videoFImg,//视频封面图
                            false,//喜欢状态
                            false,//不喜欢状态
                            content12,//用户在线状态
                            videoPl ,//视频播放器预览图
                            preVFImgPath,//视频封面图
                            momentGrade,//用户等级
                            localtive,
                            null //主播状态
                    ));
                }


            }
        }
    }


    /**
     * Performs a blocking POST, so it only runs on worker threads. Returns the posts, possibly
     * empty, or null for a non-200 status, an IOException, unparseable JSON or a null body; the
     * handler treats null as failure and an empty list as no more data.
     */
    private List<MomentTower> getItemsFromServer(String viewType, int page) {
        List<MomentTower> momentTowerList = new ArrayList<>();
        URL url;
        HttpURLConnection connection = null;
        try {
            url = new URL("http://203.0.113.10:8083/api/user/getUserWithMoment");
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            // Six-second connect timeout; no read timeout is set.
            connection.setConnectTimeout(6000);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestProperty("ser-Agent", "Fiddler");
            connection.setRequestProperty("Connection", "close");
            connection.setRequestProperty("Charset", "UTF-8");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.connect();
            DataOutputStream dos = new DataOutputStream(connection.getOutputStream());
            // The locally stored user's ID is sent as both myid and uid, and the type is always
            // "video".
            int id = DemoDBManager.getInstance().getUserLocal().getId();//当前用户ID
            String momentTowerParam = getMomentTowerParam(String.valueOf(id), String.valueOf(id), "video", viewType, page);
            dos.writeBytes(momentTowerParam);//开始上传
            dos.flush();
            dos.close();
            // Any status other than 200 is treated as failure.
            if (200 == connection.getResponseCode()) {
                InputStream is = connection.getInputStream();
                String result = NetUtils.readString(is);
                is.close();
                UserDataBean UserData = new UserDataBean();
                try {
                    // Parse errors return null rather than an empty list.
                    UserData = new Gson().fromJson(result, UserDataBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
                if (UserData == null) {
                    return null;
                }
                // A missing video list yields an empty result, which load-more reports as no more
                // data.
                if (UserData.getMomentVideo() != null) {
                    momentTowerList.addAll(UserData.getMomentVideo());
                }

            } else {
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (null != connection) {
                connection.disconnect();
            }
        }
        return momentTowerList;
    }

    /**
     * 查看视频动态参数
     */
    public static String getMomentTowerParam(String myid, String uid, String sendType, String viewType, int pg) {

        // Example: ("7", "7", "video", "1", 2) gives an object with myid "7", uid "7", type
        // "video", viewType "1" and page 2.
        JSONObject paramJsonObject = new JSONObject();
        try {
            paramJsonObject.put("myid", myid);
            paramJsonObject.put("uid", uid);
            paramJsonObject.put("type", sendType);
            paramJsonObject.put("viewType", viewType);
            paramJsonObject.put("page", pg);

        } catch (JSONException e) {
            // On failure the keys added so far are still serialized and returned.
            e.printStackTrace();
        }

        String baseCode = paramJsonObject.toString();

        return baseCode;
    }

    /**
     * Required by the adapter's callback interface; item clicks do nothing here.
     */
    @Override
    public void onItemClick(int itemPosition) {

    }

    /**
     * 通过handler方式处理主线程
     */
    class ImageHandler extends Handler {
        /**
         * Returns early if the fragment is detached; msg.obj is the fetched list or null.
         */
        @Override
        public void handleMessage(Message msg) {
            if (null == getActivity()) {
                return;
            }
            final List<MomentTower> towers = (List<MomentTower>) msg.obj;
            switch (msg.what) {
                case 1:
                    // Initial load: builds the adapter even when the fetch failed, so the list
                    // still appears, empty.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (towers != null) {
                                momentTowerList = towers;
                                initMomentDate();
                            }
                            isUpdateAdapter = false;
                            initView();
                        }
                    });
                    break;
                case 2:
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Captured before appending so the inserted range is exact; example:
                            // 10 rows plus 4 new ones give notifyItemRangeInserted(10, 4).
                            final int start = datas.size();
                            if (towers != null) {
                                momentTowerList = towers;
                                initMomentDate();
                            }
                            if (isUpdateAdapter == true) {
                                isUpdateAdapter = false;
                                rlv.setFootViewText("正在加载...", "没有更多数据了...");
                                mAdapter.notifyItemRangeInserted(start, datas.size() - start);
                            } else if (towers != null) {
                                rlv.getDefaultFootView().setState(2);
                                rlv.setFootViewText("没有更多数据了...", "没有更多数据了...");
                                Toast.makeText(getActivity(), "没有更多数据了...", Toast.LENGTH_SHORT).show();
                            }
                            // Always called so the footer leaves its loading state on every
                            // outcome.
                            rlv.loadMoreComplete();
                        }
                    });
                    break;
                case 3:
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (towers != null) {
                                // Old rows are cleared only on success, so a failed refresh keeps
                                // the current list.
                                datas.clear();
                                momentTowerList = towers;
                                initMomentDate();
                            }
                            isUpdateAdapter = false;
                            // Covers a refresh that completes before the initial load has created
                            // the adapter.
                            if (mAdapter == null) {
                                initView();
                            }
                            mAdapter.notifyDataSetChanged();
                            rlv.refreshComplete();
                        }
                    });
                    break;
                case 4:
                    // Code 4 runs an empty task; no fetch in this class sends it.
                    getActivity().runOnUiThread(new Runnable() {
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
}

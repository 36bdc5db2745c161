/*
 * Searches moment posts on a server by a search key and shows them as a two-column staggered
 * XRecyclerView with pull-to-refresh, load-more, a back-to-top button and auto-play of the most
 * visible video. Each fetch runs on a new background thread and posts its result to ImageHandler.
 * The message code chooses how the UI thread merges the rows: 1 is the first load, 2 is load more
 * and 3 is refresh. getItemsFromServer posts a JSON body built by getMomentTowerParam and parses a
 * JSON array into MomentTower objects. initMomentDate then turns those into NearbyMessage rows
 * appended to the list the adapter shows. The adapter is only created in case 1, so refresh and
 * load more expect the first load to have finished.
 */
package com.yf.nn.showUserInfo.search;

import android.app.Activity;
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

import com.danikula.videocache.HttpProxyCacheServer;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.yf.nn.R;
import com.yf.nn.application.BaseApplication;
import com.yf.nn.dynamic.assninegridview.DemoBean;
import com.yf.nn.dynamic.entity.ImageInfoSig;
import com.yf.nn.dynamic.entity.MomentTower;
import com.yf.nn.dynamic.entity.NearbyMessage;
import com.yf.nn.showUserInfo.UserDataBean;
import com.yf.nn.util.GpsUtils;
import com.yf.nn.util.MediaFileUtil;
import com.yf.nn.util.NetUtils;
import com.yf.nn.util.RoundImageView;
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
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the search-result list and receives the adapter's flashCallBack clicks through
 * onItemClick.
 */
public class Fragment_all extends Fragment  implements ShortSearchAllAdapter.flashCallBack {

    private RoundImageView backtop;
    private XRecyclerView rlv;
    private int space = 5;
    /**
     * Built while the fragment is constructed, so it handles messages on that thread's looper;
     * every case still hops to the UI thread with runOnUiThread before touching views or data.
     */
    private ImageHandler imgHandler = new ImageHandler();

    /**
     * The adapter is given this same list instance, so rows appended here become visible once the
     * adapter is notified.
     */
    private ArrayList<NearbyMessage> datas;//实体
    private ShortSearchAllAdapter mAdapter;//适配器

    private List<MomentTower> momentTowerList;
    private List<DemoBean> nineViewmDatas;
    /**
     * Passed unchanged into every NearbyMessage; nothing in this class adds entries to it.
     */
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    /**
     * One-based page index shared by the refresh and load-more worker threads.
     */
    private int page = 1;
    /**
     * Set by initMomentDate whenever at least one row is appended; case 2 reads it to tell new
     * rows from an empty page.
     */
    private Boolean isUpdateAdapter = false;
    /**
     * Static so the static getMomentTowerParam can read it, which means every instance shares the
     * key most recently set in onCreateView.
     */
    private static String searchkey;
    Activity mActivity;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    private String uid;
    private String myid;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {        //        加载布局
        View fragmentView = inflater.inflate(R.layout.im_shortuserinfovideo_page, container, false);
        Bundle bundle = getArguments();
        // Expects arguments carrying uid, myid and searchkey; with no arguments bundle,
        // getArguments returns null and this line throws NullPointerException.
        uid = bundle.getString("uid");
        myid = bundle.getString("myid");
        searchkey = bundle.getString("searchkey");
        backtop = (RoundImageView) fragmentView.findViewById(R.id.backtop);
        backtop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rlv.scrollToPosition(0);
            }
        });
        rlv = (XRecyclerView) fragmentView.findViewById(R.id.home_item);
        rlv.setPullRefreshEnabled(true);
        rlv.setLoadingMoreEnabled(true);
        rlv.setRefreshProgressStyle(22);
        rlv.setLoadingMoreProgressStyle(22);
        rlv.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Refresh always requests page 1 with viewType "0" off the UI thread, and resets
                // the page counter only when the request succeeds.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        List<MomentTower> towers = getItemsFromServer("0", 1);
                        if (towers != null) {
                            page = 1;
                        }
                        imgHandler.obtainMessage(3, towers).sendToTarget();
                    }
                }).start();

            }

            @Override
            public void onLoadMore() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The page is advanced before the request and rolled back on failure, so a
                        // retry asks for the same page: from page 2, a failed call returns to 2
                        // and the next attempt requests 3 again.
                        page++;
                        List<MomentTower> towers = getItemsFromServer("1", page);
                        if (towers == null) {
                            page--;
                        }
                        // The message carries null when the request failed, which case 2 treats as
                        // "stop loading, keep the data".
                        imgHandler.obtainMessage(2, towers).sendToTarget();
                    }
                }).start();

            }
        });
        //自动播放
        rlv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            boolean isSlidingToLast = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // The cast holds because a StaggeredGridLayoutManager is installed on this list
                // further down in onCreateView.
                StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                int totalItemCount = layoutManager.getItemCount();

                int[] lastVisiblePosition = findRangeStaggeredGrid(layoutManager);

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                    // Picks the item whose on-screen part is tallest: with visible positions 4 to
                    // 7, if item 5 shows 300 px and item 6 shows 600 px, item 6 is chosen.
                    int maxSatyHeight = 0;
                    int maxSatyPosition = lastVisiblePosition[0];

                    for (int i = lastVisiblePosition[0]; i <= lastVisiblePosition[1]; i++) {


                        View item = layoutManager.findViewByPosition(i);
                        // A view that is not laid out leaves the Rect empty, giving height 0, so
                        // it can never be picked.
                        Rect rowRect = new Rect();
                        if (item != null) {
                            item.getLocalVisibleRect(rowRect);
                        }
                        int visiblePartHeight = rowRect.bottom - rowRect.top;

                        if (visiblePartHeight > maxSatyHeight) {
                            maxSatyPosition = i;
                            maxSatyHeight = visiblePartHeight;
                        }
                    }
                    // Stays 0 when nothing is visible, in which case no playback is triggered.
                    if (maxSatyHeight > 0) {
                        final RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(maxSatyPosition);
                        if (viewHolder != null && viewHolder instanceof ShortSearchAllAdapter.MyHolder) {
                            ShortSearchAllAdapter.MyHolder textureViewHolder = (ShortSearchAllAdapter.MyHolder) viewHolder;
                            // Simulates a tap on the video player's start button of the chosen
                            // holder; only MyHolder rows are handled.
                            textureViewHolder.rl_dy_video_content.startButton.performClick();
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                int totalItemCount = layoutManager.getItemCount();

                int[] lastVisiblePosition = findRangeStaggeredGrid(layoutManager);

                // The back-to-top button appears once the smallest first-visible position across
                // both columns passes 4.
                if (lastVisiblePosition[0] <= 4) {
                    backtop.setVisibility(View.GONE);
                } else {
                    backtop.setVisibility(View.VISIBLE);
                }
            }

        });
        // Two columns stacked vertically; every span-based array below has this length.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        //防止item错位闪烁
        staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        rlv.setLayoutManager(staggeredGridLayoutManager);

        datas = new ArrayList<NearbyMessage>();
        // Starts the first load; the adapter is attached only when its result arrives in case 1.
        createDates();

        return fragmentView;
    }

    /**
     * 查找瀑布流布局的可见范围
     */
    private int[] findRangeStaggeredGrid(StaggeredGridLayoutManager layoutManager) {
        // One slot per column, filled by the layout manager with that column's first and last
        // visible positions.
        int[] firstVisibleItemPositions = new int[layoutManager.getSpanCount()];
        int[] lastVisibleItemPositions = new int[layoutManager.getSpanCount()];

        layoutManager.findFirstVisibleItemPositions(firstVisibleItemPositions);
        layoutManager.findLastVisibleItemPositions(lastVisibleItemPositions);

        return findRange(firstVisibleItemPositions, lastVisibleItemPositions);
    }

    /**
     * 查找第一个和最后一个可见元素的最小值和最大值
     */
    private int[] findRange(int[] firstVisibleItemPositions, int[] lastVisibleItemPositions) {
        // Seeds from column 0 and scans the rest: firsts {3, 2} and lasts {6, 7} give {2, 7}.
        int minFirstVisibleItemPositions = firstVisibleItemPositions[0];
        int maxLastVisibleItemPositions = lastVisibleItemPositions[0];

        for (int i = 1; i < firstVisibleItemPositions.length; i++) {
            if (minFirstVisibleItemPositions > firstVisibleItemPositions[i])
                minFirstVisibleItemPositions = firstVisibleItemPositions[i];
        }

        for (int i = 1; i < lastVisibleItemPositions.length; i++) {
            if (maxLastVisibleItemPositions < lastVisibleItemPositions[i])
                maxLastVisibleItemPositions = lastVisibleItemPositions[i];
        }

        return new int[]{minFirstVisibleItemPositions, maxLastVisibleItemPositions};
    }

    /**
     * 初始化视图
     */
    private void initView() {  //设置适配器

        // Receives the same datas list the handler appends to, plus the shared search key.
        mAdapter = new ShortSearchAllAdapter(mActivity, datas, this,searchkey);
        rlv.setAdapter(mAdapter);

    }

    /**
     * 创建数据
     */
    private void createDates() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The first load fetches page 1 with viewType "0" and delivers it as message 1, or
                // null on failure.
                imgHandler.obtainMessage(1, getItemsFromServer("0", 1)).sendToTarget();
            }
        }).start();
    }

    /**
     * 初始化美聊数据
     */
    private void initMomentDate() {
        // Appends one NearbyMessage per non-null entry of momentTowerList to datas without
        // clearing it; the refresh path clears datas before calling this.
        NearbyMessage message;

        // Used to resolve a post's coordinates into an address and a distance.
        GpsUtils gpsUtils = new GpsUtils(mActivity);
        Boolean videoFlag = false;
        Boolean musicFlag = false;
        for (int i = 0; i < momentTowerList.size(); i++) {
            if (momentTowerList.get(i) != null) {
                String locationText = "";
                String imgpath = momentTowerList.get(i) == null ? "" : momentTowerList.get(i).getHeaderimg();

                String names = momentTowerList.get(i) == null ? "" : momentTowerList.get(i).getUname();

                // The display name prefers a non-blank nickname, then non-blank notes, and
                // otherwise keeps the user name.
                if (momentTowerList.get(i).getNickName() != null && !"".equals(momentTowerList.get(i).getNickName().trim())) {
                    names = momentTowerList.get(i).getNickName();
                } else if (momentTowerList.get(i).getNotes() != null && !"".equals(momentTowerList.get(i).getNotes().trim())) {
                    names = momentTowerList.get(i).getNotes();
                }
                String contents = momentTowerList.get(i) == null ? "" : momentTowerList.get(i).getContent();
                String ages = momentTowerList.get(i) == null ? "" : momentTowerList.get(i).getUage();
                String sexss = momentTowerList.get(i) == null ? "" : momentTowerList.get(i).getUsex();

                Boolean likeStateNum = momentTowerList.get(i).isLikeState();
                // A new list for each post, so each message owns its own image group, which stays
                // empty for posts without images.
                nineViewmDatas = new ArrayList<>();
                // Image posts are recognised by the first preview path only. Full and preview
                // paths are paired by index, which needs the preview list to be at least as long
                // as the full list.
                if (momentTowerList.get(i).getListFilePathsPre() != null && momentTowerList.get(i).getListFilePathsPre().size() > 0 && MediaFileUtil.isImageFileType(momentTowerList.get(i).getListFilePathsPre().get(0).toString())) {
                    List<ImageInfoSig> listDemoData = new ArrayList<>();
                    for (int n = 0; n < momentTowerList.get(i).getListFilePaths().size(); n++) {
                        ImageInfoSig imageInfoSig = new ImageInfoSig();
                        imageInfoSig.setImageUrl(momentTowerList.get(i).getListFilePaths().get(n).toString());
                        imageInfoSig.setThumbnailUrl(momentTowerList.get(i).getListFilePathsPre().get(n).toString());
                        listDemoData.add(imageInfoSig);
                    }
                    DemoBean demoBean = new DemoBean();
                    demoBean.setImages(listDemoData);
                    demoBean.setTowerId(String.valueOf(momentTowerList.get(i).getId()));
                    nineViewmDatas.add(demoBean);

                }
                //点赞数
                int ncomments = 0;
                if (momentTowerList.get(i).getLikeCount() != null) {
                    // Narrows the Long to int through longValue and intValue.
                    ncomments = new Long(momentTowerList.get(i).getLikeCount().longValue()).intValue();
                }
                //评论数
                int ngroups = 0;
                if (momentTowerList.get(i).getCommentText() != null) {
                    ngroups = new Long(momentTowerList.get(i).getCommentText().longValue()).intValue();
                }
                String videoURL = "";
                String proxyUrl = "";
                // With no previews both URLs stay "". If the first preview is a video, the
                // full-size path feeds videoURL and the preview path feeds the proxy. Any other
                // first preview sets both to null.
                if (momentTowerList.get(i).getListFilePathsPre() != null
                        && momentTowerList.get(i).getListFilePathsPre().size() > 0
                        && momentTowerList.get(i).getListFilePathsPre().get(0) != null
                        ) {
                    if (MediaFileUtil.isVideoFileType(momentTowerList.get(i).getListFilePathsPre().get(0).toString())) {
                        videoURL = momentTowerList.get(i).getListFilePaths().get(0).toString();
                        String videoPreView = momentTowerList.get(i).getListFilePathsPre().get(0).toString();
                        HttpProxyCacheServer proxy = BaseApplication.getProxy(mActivity);
                        // 通过代理地址边播放边缓存
                        proxyUrl = proxy.getProxyUrl(videoPreView);

                        if (proxy.isCached(videoPreView)) {
                            Log.d(videoPreView, "已缓存");
                        } else {
                            Log.d(videoPreView, "未缓存");
                        }
                    } else {
                        videoURL = null;
                        proxyUrl = null;
                    }
                }

                Date currentTime = new Date(System.currentTimeMillis()); //获取当前时间
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss"); //创建时间格式
                String dateString = formatter.format(currentTime); //格式化时间
                String timess = "Date获取当前日期时间" + dateString;
                int likeStates = R.drawable.im_like_off;//点赞图标
                if (likeStateNum == true) {
                    likeStates = R.drawable.im_like_on;
                }
                String dateNum = "";
                if (momentTowerList.get(i).getFormatTime() != null) {
                    dateNum = momentTowerList.get(i).getFormatTime();
                    // The formatted time from TimeUtils gets a "published" suffix; with no time
                    // the label stays "".
                    dateNum = TimeUtils.getTimes(dateNum) + "发布";
                }

                //是否隐藏地理位置   1 不显示地址
                Double distanceNum = 0D;
                int locationStatess = 0;
                // A missing location state is treated as 0, meaning the location is shown.
                if (momentTowerList.get(i).getLocationState() == null) {
                    locationStatess = 0;
                } else {
                    locationStatess = momentTowerList.get(i).getLocationState();
                }
                // Address and distance are computed only when the state is not 1 and both
                // coordinates are non-empty. Non-numeric coordinate strings make Double.valueOf
                // throw NumberFormatException.
                if (locationStatess != 1 && !TextUtils.isEmpty(momentTowerList.get(i).getLongitude()) && !TextUtils.isEmpty(momentTowerList.get(i).getLatitude())) {
                    if (gpsUtils.getAddress(Double.valueOf(momentTowerList.get(i).getLongitude()), Double.valueOf(momentTowerList.get(i).getLatitude())) != null) {
                        locationText = gpsUtils.getAddress(Double.valueOf(momentTowerList.get(i).getLongitude()), Double.valueOf(momentTowerList.get(i).getLatitude()));
                    }
                    // A zero distance leaves distanceNum at 0.0, so the label then reads "0.0 千米".
                    if (0 != gpsUtils.distanceCruunte(Double.valueOf(momentTowerList.get(i).getLongitude()), Double.valueOf(momentTowerList.get(i).getLatitude()))) {
                        distanceNum = gpsUtils.distanceCruunte(Double.valueOf(momentTowerList.get(i).getLongitude()), Double.valueOf(momentTowerList.get(i).getLatitude()));
                    }
                }


                String distanceNums = distanceNum + " 千米";
                // With no address and zero distance this gives " 0.0 千米", a leading space then the
                // distance.
                String locationTexts = locationText + " " + distanceNums;
                String browse = "";
                if (momentTowerList.get(i).getBrowseCount() != 0 || momentTowerList.get(i).getBrowseCount() != 0l) {
                    browse = String.valueOf(momentTowerList.get(i).getBrowseCount());
                } else {
                    browse = "0";
                }
                String musicid = String.valueOf(momentTowerList.get(i).getMusicid());

                String videoFImg = momentTowerList.get(i).getVideoFImg();
                String preVFImgPath = momentTowerList.get(i).getPreVFImgPath();
                String onlineSteate = momentTowerList.get(i).getOnlineSteate();
                int grade = momentTowerList.get(i).getGrade() == null ? 0 : momentTowerList.get(i).getGrade().intValue();
                // Tells case 2 that this batch produced at least one row.
                isUpdateAdapter = true;
                // getUid and getId are unboxed with intValue, so a post missing either throws
                // NullPointerException here.
                datas.add(message = new NearbyMessage(momentTowerList.get(i).getUid().intValue(), momentTowerList.get(i).getId().intValue(), imgpath, ages, sexss, null, names, momentTowerList.get(i).getUname(), "心中有诗，哪里都是远方" + i, contents, nineViewmDatas, list, ncomments, ngroups, videoURL, momentTowerList.get(i).getPreMusicPath(), likeStates, momentTowerList.get(i).getId().intValue(), likeStateNum, R.drawable.im_open, dateNum, locationTexts, browse, musicid, videoFImg, videoFlag, musicFlag, onlineSteate, proxyUrl, preVFImgPath, grade, locationStatess, null));

            }

        }


    }





    /**
     * 取美聊标签数据
     *
     * @param viewType
     * @param page
     * @return
     */
    private List<MomentTower> getItemsFromServer(String viewType, int page) {
        // Returns the parsed posts or, on an empty array, an empty list. It returns null on a
        // non-200 reply, an IOException or a parse failure. Callers rely on that difference
        // between empty and null.
        String path = "http://203.0.113.1:8083/api/moment/find/topic";
        List<MomentTower> momentTowerList = new ArrayList<MomentTower>();
        URL url = null;
        HttpURLConnection conn = null;
        DataOutputStream out = null;
        try {
            url = new URL(path);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            // Only a connect timeout is set; reading the response uses the connection's default
            // read timeout.
            conn.setConnectTimeout(6000);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);//不用缓存
            conn.setRequestProperty("ser-Agent", "Fiddler");
            conn.setRequestProperty("Connection","close");
            conn.setRequestProperty("Charset", "UTF-8");// 设置请求的头
            conn.setRequestProperty("Content-Type", "application/json");// 设置请求的头
            conn.connect();
            out = new DataOutputStream(conn.getOutputStream());
            // A missing uid is replaced with "" and kept in the field for later calls.
            if (uid == null) {
                uid = "";
            }
            String content = getMomentTowerParam(myid, uid, "like", viewType, page);
            // writeBytes keeps only the low byte of each char, so the body stays intact only while
            // it is ASCII; the search key is URL-encoded for this reason.
            out.writeBytes(content);
            out.flush();
            out.close();

            if (HttpURLConnection.HTTP_OK == conn.getResponseCode()) {
                InputStream in = conn.getInputStream();
                String result = NetUtils.readString(in);
                in.close();
                List<MomentTower> list = new ArrayList<MomentTower>();
                UserDataBean data = new UserDataBean();
                try {
                    Gson gson = new Gson();

                    JsonParser parser = new JsonParser();
                    // The reply must be a top-level JSON array; any other shape throws and the
                    // method returns null.
                    JsonArray array = parser.parse(result).getAsJsonArray();
                    for (JsonElement jsonElement : array) {
                        MomentTower towerData = gson.fromJson(jsonElement, MomentTower.class);
                        list.add(towerData);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }

                momentTowerList.addAll(list);
            } else {
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return momentTowerList;
    }

    /**
     * Builds the request body from myid, the URL-encoded static search key, viewType and page,
     * with type, nature and towerId sent empty. A null search key makes URLEncoder.encode throw
     * NullPointerException, which is not caught here.
     */
    public static String getMomentTowerParam(String myid, String toid, String nature, String viewType, int page) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("uid", myid);
            jsonObject.put("name", URLEncoder.encode(searchkey, "utf-8"));
            jsonObject.put("type", "");
            jsonObject.put("viewType", viewType);
            jsonObject.put("page", page);
            jsonObject.put("nature", "");
            jsonObject.put("towerId", "");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    class ImageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // Null when the worker's request failed.
            final List<MomentTower> towers = (List<MomentTower>) msg.obj;

            // 接收到消息后处理
            switch (msg.what) {

                case 1: // 首次加载数据
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Even after a failed first load the adapter is created, so the list
                            // shows empty instead of staying unset.
                            if (towers != null) {
                                momentTowerList = towers;
                                initMomentDate();
                            }
                            isUpdateAdapter = false;
                            initView();
                        }
                    });
                    break;
                case 2: // 上拉加载触发
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Captured before appending so the insert notice covers only new rows:
                            // 20 existing rows plus 10 new gives notifyItemRangeInserted(20, 10).
                            final int start = datas.size();
                            if (towers != null) {
                                momentTowerList = towers;
                                initMomentDate();
                            }
                            if (isUpdateAdapter) {
                                isUpdateAdapter = false;
                                rlv.setFootViewText("正在加载...", "没有更多数据了...");
                                mAdapter.notifyItemRangeInserted(start, datas.size() - start);
                            } else if (towers != null) {
                                rlv.getDefaultFootView().setState(2);
                                rlv.setFootViewText("没有更多数据了...", "没有更多数据了...");
                                Toast.makeText(mActivity, "没有更多数据了...", Toast.LENGTH_SHORT).show();
                            }
                            rlv.loadMoreComplete();
                        }
                    });
                    break;
                case 3: // 下拉刷新触发
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (towers != null) {
                                if (datas != null) {
                                    // Old rows are cleared only after a successful fetch, so a
                                    // failed refresh keeps the current list on screen.
                                    datas.clear();
                                }
                                momentTowerList = towers;
                                initMomentDate();
                            }
                            isUpdateAdapter = false;
                            // A full reset is used because the list may have shrunk or been
                            // replaced entirely.
                            mAdapter.notifyDataSetChanged();
                            rlv.refreshComplete();
                        }
                    });
                    break;
                case 4:
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                    break;
            }
        }
    }
    @Override
    public void onItemClick(int position) {
    }
}

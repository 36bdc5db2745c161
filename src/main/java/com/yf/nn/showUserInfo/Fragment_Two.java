/*
 * Shows one user's video moments in a two-column staggered list with pull-to-refresh, load-more, a
 * back-to-top button and autoplay of the most visible video. Each load runs getItemsFromServer on
 * a new thread, which POSTs a JSON query and puts the parsed items into momentTowerList. The
 * thread then sends a code to imgHandler, which on the UI thread calls initMomentDate to turn
 * momentTowerList into NearbyMessage rows in datas and updates the adapter. momentTowerList, page,
 * loadFailed and isUpdateAdapter are shared between the worker threads and the UI thread, so the
 * handler has to run only after its request has finished.
 */
package com.yf.nn.showUserInfo;

import android.app.Activity;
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
import com.yf.nn.dynamic.assninegridview.DemoBean;
import com.yf.nn.dynamic.entity.ImageInfoSig;
import com.yf.nn.dynamic.entity.MomentTower;
import com.yf.nn.dynamic.entity.NearbyMessage;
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

public class Fragment_Two extends Fragment implements ShortUserInfoAdapter.flashCallBack {
    /**
     * Backing list handed to ShortUserInfoAdapter in initView; rows are appended by initMomentDate
     * and cleared only by a successful refresh.
     */
    private ArrayList<NearbyMessage> datas;

    private int space = 5;

    /**
     * Rebuilt for each moment in initMomentDate and passed into that moment's NearbyMessage, so
     * each row gets its own list.
     */
    private List<DemoBean> nineViewmDatas;

    Activity mActivity;

    /**
     * Built when the fragment is constructed; worker threads signal it with codes 1 (first load),
     * 2 (load more) and 3 (refresh).
     */
    private ImageHandler imgHandler = new ImageHandler();
    private RoundImageView backTop;
    private ShortUserInfoAdapter mAdapter;
    private XRecyclerView rlv;
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

    /**
     * Replaced with a new list at the start of every request and read by the next initMomentDate
     * call.
     */
    private List<MomentTower> momentTowerList;
    /**
     * Last page requested; load-more raises it before the request, and it drops back by one if
     * that request fails.
     */
    private int page = 1;
    private String uid, myid;
    private String username;
    /**
     * Set by initMomentDate when at least one row is appended; the load-more handler uses it to
     * choose between inserting rows and showing the end-of-data footer.
     */
    private Boolean isUpdateAdapter = false;
    /**
     * Written on the worker thread and read on the UI thread, hence volatile; reset to false at
     * the start of each request.
     */
    private volatile boolean loadFailed = false;


    /**
     * Keeps the activity for the adapter, GpsUtils, the video proxy, toasts and runOnUiThread, so
     * these uses need onAttach to have run first.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    /**
     * Wires up the list and its listeners, then starts the first load; the rows show up only after
     * handler code 1 creates the adapter.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.im_shortuserinfovideo_page, container, false);
        // getArguments() must be non-null; a null uid is later replaced with "", and the request
        // then sends username instead.
        uid = getArguments().getString("uid");
        myid = getArguments().getString("myid");
        username = getArguments().getString("username");

        backTop = (RoundImageView) view.findViewById(R.id.backtop);
        backTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rlv.scrollToPosition(0);
            }
        });
        rlv = (XRecyclerView) view.findViewById(R.id.home_item);


        // 22 is passed to both progress styles as given.
        rlv.setPullRefreshEnabled(true);
        rlv.setLoadingMoreEnabled(true);

        rlv.setRefreshProgressStyle(22);
        rlv.setLoadingMoreProgressStyle(22);
        // Both callbacks run the blocking request on a new thread and only signal the handler once
        // it has returned, so the handler always reads the finished momentTowerList.
        rlv.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Refresh always asks for page 1 with viewtype "0"; the page field itself
                        // is reset only in handler code 3, and only when the request succeeded.
                        getItemsFromServer("0",1);
                        imgHandler.sendEmptyMessage(3);
                    }
                }).start();
            }

            @Override
            public void onLoadMore() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Incremented before the request so the request asks for the next page;
                        // getItemsFromServer undoes this on failure, so the same page is retried.
                        page++;
                        getItemsFromServer("1",page);
                        imgHandler.sendEmptyMessage(2);
                    }
                }).start();
            }

        });

        rlv.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                layoutManager.getItemCount();
                int[] index = findRangeStaggeredGrid(layoutManager);
                // Autoplay is decided only once scrolling stops, not on every frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                    int visibleHeight = 0;
                    ShortUserInfoAdapter.MyHolder mostVisible = null;
                    // Measures the on-screen height of each visible position and keeps the tallest
                    // one. A position with no attached view keeps an empty Rect and counts as
                    // height 0.
                    for (int i = index[0]; i <= index[1]; i++) {
                        View itemView = layoutManager.findViewByPosition(i);
                        Rect itemRect = new Rect();
                        if (itemView != null) {
                            itemView.getLocalVisibleRect(itemRect);
                        }
                        int height = itemRect.bottom - itemRect.top;
                        // A strict comparison means that on a tie the earlier position wins;
                        // heights 300, 300, 120 pick the first item.
                        if (height > visibleHeight) {
                            //最大可视高度的v
                            visibleHeight = height;
                            RecyclerView.ViewHolder cr = recyclerView.findViewHolderForAdapterPosition(i);
                            // If the tallest item is not a MyHolder, nothing is selected, and a
                            // later item must be taller still to replace it.
                            mostVisible = null;
                            if (null != cr && cr instanceof ShortUserInfoAdapter.MyHolder) {
                                ShortUserInfoAdapter.MyHolder myh = (ShortUserInfoAdapter.MyHolder) cr;
                                mostVisible = myh;
                            }
                        }
                    }
                    if (mostVisible != null) {
                        // Starts playback by simulating a tap on that item's start button.
                        mostVisible.videoView.startButton.performClick();
                    }
                }
            }


            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                layoutManager.getItemCount();
                int[] index = findRangeStaggeredGrid(layoutManager);
                // Smallest first-visible position across both columns; with first positions [5,6]
                // the button shows, with [4,5] it stays hidden.
                int firstIndex = index[0];
                /** 滚动到指定位置时显示返回顶端按钮 */
                if (firstIndex <= 4) {
                    backTop.setVisibility(View.GONE);
                } else {
                    backTop.setVisibility(View.VISIBLE);
                }
            }
        });
        // Two vertical columns; GAP_HANDLING_NONE keeps items from being moved between columns to
        // fill gaps.
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        manager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        rlv.setLayoutManager(manager);

        // The list must exist before createDates, because its worker thread leads to
        // initMomentDate adding rows to it.
        datas = new ArrayList<NearbyMessage>();
        createDates();

        return view;
    }

    /**
     * Returns {lowest first-visible, highest last-visible} position over all spans of the
     * staggered layout.
     */
    private int[] findRangeStaggeredGrid(StaggeredGridLayoutManager manager) {
        int[] first = new int[manager.getSpanCount()];
        int[] last = new int[manager.getSpanCount()];
        manager.findFirstVisibleItemPositions(first);
        manager.findLastVisibleItemPositions(last);
        return findRange(first, last);
    }

    /**
     * Takes the minimum of first and the maximum of last; with first [3,4] and last [9,8] it
     * returns [3,9]. Both arrays must be non-empty.
     */
    private int[] findRange(int[] first, int[] last) {
        int startIndex = first[0];
        for (int i = 1; i < first.length; i++) {
            if (startIndex > first[i]) {
                startIndex = first[i];
            }
        }
        int endIndex = last[0];
        for (int i = 1; i < last.length; i++) {
            if (endIndex < last[i]) {
                endIndex = last[i];
            }
        }
        return new int[]{startIndex, endIndex};
    }

    /**
     * Creates the adapter over the shared datas list; it runs only from handler code 1, so refresh
     * and load-more need the first load to have finished.
     */
    private void initView() {
        mAdapter = new ShortUserInfoAdapter(mActivity, datas, this);
        rlv.setAdapter(mAdapter);
    }


    /**
     * First load: page 1 with viewtype "0", then handler code 1 builds the rows and the adapter.
     */
    private void createDates() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                getItemsFromServer("0", 1);
                imgHandler.sendEmptyMessage(1);
            }
        }).start();
    }

    /**
     * Turns each non-null entry of momentTowerList into a NearbyMessage and appends it to datas.
     * Only entries whose first preview path is a video file end up with a non-empty videoPrUrl,
     * and only those are added. It must run on the UI thread, which every caller in the handler
     * does.
     */
    private void initMomentDate() {
        GpsUtils gpsUtils = new GpsUtils(mActivity);
        Boolean isPlay = false;
        for (int i = 0; i < momentTowerList.size(); i++) {
            if (momentTowerList.get(i) != null) {
                String userImg = (momentTowerList.get(i) == null ? "" : momentTowerList.get(i).getHeaderimg()); //头像
                String userName = (momentTowerList.get(i) == null ? "" : momentTowerList.get(i).getUname()); //用户名
                // Display name order: a non-blank nickname, else non-blank notes, else uname.
                if (momentTowerList.get(i).getNickName() != null && !"".equals(momentTowerList.get(i).getNickName().trim())) {
                    userName = momentTowerList.get(i).getNickName();
                } else if (momentTowerList.get(i).getNotes() != null && !"".equals(momentTowerList.get(i).getNotes().trim())) {
                    userName = momentTowerList.get(i).getNotes();
                }

                String contentString = (momentTowerList.get(i) == null ? "" : momentTowerList.get(i).getContent()); //内容
                String uage = momentTowerList.get(i) == null ? "" : momentTowerList.get(i).getUage();
                String usex = momentTowerList.get(i) == null ? "" : momentTowerList.get(i).getUsex();

                final Boolean zan = momentTowerList.get(i).isLikeState();

                nineViewmDatas = new ArrayList<>();
                if (momentTowerList.get(i).getListFilePathsPre() != null) {
                    // The image-grid data is built only when the first preview path is an image;
                    // the full and preview path lists are paired by index, so they must be at
                    // least as long as each other.
                    if (momentTowerList.get(i).getListFilePathsPre().size() > 0
                            && MediaFileUtil.isImageFileType(momentTowerList.get(i).getListFilePathsPre().get(0).toString())) {
                        List<ImageInfoSig> list = new ArrayList<>();
                        for (int j = 0; j < momentTowerList.get(i).getListFilePaths().size(); j++) {
                            ImageInfoSig imageInfo = new ImageInfoSig();
                            imageInfo.setImageUrl(momentTowerList.get(i).getListFilePaths().get(j).toString());
                            imageInfo.setThumbnailUrl(momentTowerList.get(i).getListFilePathsPre().get(j).toString());
                            // Entries are added only on the main thread; initMomentDate is reached
                            // through runOnUiThread, so this branch is taken there.
                            if (Util.isOnMainThread()) {
                                FutureTarget<Bitmap> bitmapfuture = Glide.with(
                                        this).asBitmap().
                                        load(momentTowerList.get(i).getListFilePathsPre().get(j).toString()).submit();
                                // Width and height are set only if the bitmap future returns; if
                                // get() throws, the entry is still added without dimensions.
                                try {
                                    Bitmap bitmap = bitmapfuture.get();
                                    imageInfo.setWidth(bitmap.getWidth());
                                    imageInfo.setHeight(bitmap.getHeight());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                list.add(imageInfo);
                            }
                        }
                        DemoBean db1 = new DemoBean();
                        db1.setImages(list);
                        db1.setTowerId(String.valueOf(momentTowerList.get(i).getId()));
                        nineViewmDatas.add(db1);
                    }
                }
                int commentCount;
                int zanCount;
                // Null counts become 0; a long beyond int range is narrowed by intValue and wraps.
                if (momentTowerList.get(i).getLikeCount() != null) {
                    zanCount = new Long(momentTowerList.get(i).getLikeCount().longValue()).intValue();//点赞
                } else {
                    zanCount = 0;
                }
                if (momentTowerList.get(i).getCommentText() != null) {
                    commentCount = new Long(momentTowerList.get(i).getCommentText().longValue()).intValue();//评论
                } else {
                    commentCount = 0;
                }
                String videoUrl, videoPrUrl;
                HttpProxyCacheServer proxy;
                // Three outcomes: first preview is a video gives the full URL and a proxy URL, a
                // non-video first preview gives null, and no preview paths gives "". The last two
                // are then skipped by the TextUtils.isEmpty check.
                if (momentTowerList.get(i).getListFilePathsPre() != null) {
                    if (momentTowerList.get(i).getListFilePathsPre().size() > 0
                            && momentTowerList.get(i).getListFilePathsPre().get(0) != null) {
                        if (MediaFileUtil.isVideoFileType(momentTowerList.get(i).getListFilePathsPre().get(0).toString())) {
                            videoUrl = momentTowerList.get(i).getListFilePaths().get(0).toString();
                            videoPrUrl = momentTowerList.get(i).getListFilePathsPre().get(0).toString();
                            proxy = BaseApplication.getProxy(mActivity);
                            String proxyUrl = proxy.getProxyUrl(videoPrUrl);
                            // The cache check only writes a log line; the proxy URL is used either
                            // way.
                            if (proxy.isCached(videoPrUrl)) {
                                Log.d(videoPrUrl, "已缓存");
                            } else {
                                Log.d(videoPrUrl, "未缓存");
                            }
                            // From here on the row plays the video through the local caching proxy
                            // rather than from the preview URL directly.
                            videoPrUrl = proxyUrl;
                        } else {
                            videoUrl = null;
                            videoPrUrl = null;
                        }
                    } else {
                        videoUrl = "";
                        videoPrUrl = "";
                    }
                } else {
                    videoUrl = "";
                    videoPrUrl = "";
                }
                long systemTime = System.currentTimeMillis();//获取到系统的时间
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
                Date date = new Date(systemTime);
                String time = "Date获取当前日期时间" + formatter.format(date);

                int zanImgId = R.drawable.im_like_off;
                if (zan) {
                    zanImgId = R.drawable.im_like_on;
                }


                String createTime = TimeUtils.getTimes(momentTowerList.get(i).getFormatTime()) + "发布";
                int locationState = 0;
                // A null state counts as 0.
                if (momentTowerList.get(i).getLocationState() == null) {
                    locationState = 0;
                } else {
                    locationState = momentTowerList.get(i).getLocationState();
                }
                Double distance = 0.0;
                String lngAndLat = "";
                // When the state is 1, address and distance are skipped, so the text becomes " 0.0
                // 千米". Otherwise longitude and latitude must parse as doubles, or Double.valueOf
                // throws NumberFormatException.
                if (locationState != 1) {
                    if (!TextUtils.isEmpty(momentTowerList.get(i).getLongitude())
                            && !TextUtils.isEmpty(momentTowerList.get(i).getLatitude())) {
                        lngAndLat = gpsUtils.getAddress(Double.valueOf(momentTowerList.get(i).getLongitude()), Double.valueOf(momentTowerList.get(i).getLatitude())) == null
                                ? "" : gpsUtils.getAddress(Double.valueOf(momentTowerList.get(i).getLongitude()), Double.valueOf(momentTowerList.get(i).getLatitude()));
                        //利用经纬度计算距离
                        if (0.0 != gpsUtils.distanceCruunte(Double.valueOf(momentTowerList.get(i).getLongitude()), Double.valueOf(momentTowerList.get(i).getLatitude()))) {
                            distance = gpsUtils.distanceCruunte(Double.valueOf(momentTowerList.get(i).getLongitude()), Double.valueOf(momentTowerList.get(i).getLatitude()));
                        }
                    }
                }

                // For address A and distance 2.5 this gives "A 2.5 千米".
                String jl = distance + " 千米";
                String distanceJl = lngAndLat + " " + jl;
                String browseCount = "";
                // getBrowseCount() must be non-null; a zero count gives the string "0".
                if (momentTowerList.get(i).getBrowseCount().longValue() != 0L) {
                    browseCount = String.valueOf(momentTowerList.get(i).getBrowseCount());
                } else {
                    browseCount = "0";
                }
                String msicId = String.valueOf(momentTowerList.get(i).getMusicid());
                String videoFImg = momentTowerList.get(i).getVideoFImg();
                String preVFImgPath = momentTowerList.get(i).getPreVFImgPath();
                String onlineSteate = momentTowerList.get(i).getOnlineSteate();

                int userGrade = momentTowerList.get(i).getGrade() == null ? 0 : momentTowerList.get(i).getGrade().intValue();//用户等级
                // This check is what limits the list to video moments, and it marks that the
                // adapter has new rows.
                if (!TextUtils.isEmpty(videoPrUrl)) {
                    isUpdateAdapter = true;
                    datas.add(new NearbyMessage(momentTowerList.get(i).getUid().intValue(), momentTowerList.get(i).getId().intValue(), userImg, uage, usex, null,
                            userName, momentTowerList.get(i).getUname(), "心中有诗，哪里都是远方" + i, contentString, nineViewmDatas, list, zanCount, commentCount,
                            videoUrl, momentTowerList.get(i).getPreMusicPath(), zanImgId, momentTowerList.get(i).getId().intValue(), zan,
                            R.drawable.im_open, createTime, distanceJl, browseCount, msicId, videoFImg, isPlay, isPlay, onlineSteate, videoPrUrl,
                            preVFImgPath, userGrade, locationState, null));
                }
            }
        }
    }


    /**
     * POSTs a JSON query and fills momentTowerList from the momentVideo field of the response.
     * Parse errors and IO errors set loadFailed. A non-200 status leaves the list empty with
     * loadFailed false, which load-more then treats as no more data. The page parameter shadows
     * the field, hence this.page below.
     */
    private List<MomentTower> getItemsFromServer(String viewtype, int page) {
        momentTowerList = new ArrayList<>();
        loadFailed = false;
        HttpURLConnection httpURLConnection = null;
        DataOutputStream dataOutputStream = null;
        InputStream in = null;
        try {
            URL urlP = new URL("http://203.0.113.10:8083/api/user/getUserWithMoment");
            httpURLConnection = (HttpURLConnection) urlP.openConnection();

            httpURLConnection.setRequestMethod("POST");
            // Only the connect phase has a timeout (6000 ms); no read timeout is set.
            httpURLConnection.setConnectTimeout(6000);
            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setUseCaches(false);

            httpURLConnection.setRequestProperty("ser-Agent", "Fiddler");
            httpURLConnection.setRequestProperty("Connection", "close");
            httpURLConnection.setRequestProperty("Charset", "UTF-8");

            httpURLConnection.setRequestProperty("Content-Type", "application/json");

            httpURLConnection.connect();
            dataOutputStream = new DataOutputStream(httpURLConnection.getOutputStream());
            // getMomentTowerParam calls uid.equals, so uid must not be null; "" makes it send
            // username as "name" instead of "uid".
            if (uid == null) {
                uid = "";
            }
            String param = getMomentTowerParam(myid, uid, "video", viewtype, page);

            dataOutputStream.write(param.getBytes("UTF-8"));
            dataOutputStream.flush();
            dataOutputStream.close();

            // The body is read only on HTTP 200.
            if (200 == httpURLConnection.getResponseCode()) {
                in = httpURLConnection.getInputStream();
                String response = NetUtils.readString(in);
                in.close();
                UserDataBean udb = new UserDataBean();
                try {
                    Gson gson = new Gson();
                    udb = gson.fromJson(response, UserDataBean.class);  //将json数据转为JavaBean
                } catch (Exception e) {
                    e.printStackTrace();
                    loadFailed = true;
                }
                // A JSON body of null makes Gson return null, which is treated as a failure.
                if (null == udb) {
                    loadFailed = true;
                } else if (null != udb.getMomentVideo()) {
                    momentTowerList.addAll(udb.getMomentVideo());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            loadFailed = true;
        } finally {
            // Runs on success and failure alike, so the stream and connection are released even
            // after an exception.
            try {
                if (dataOutputStream != null) {
                    dataOutputStream.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
        // Only a failed load-more (viewtype "1") rolls the page back; for example a failed request
        // for page 3 leaves page at 2.
        if (loadFailed && "1".equals(viewtype)) {
            this.page--;
        }
        return momentTowerList;
    }

    /**
     * Builds the request body, for example
     * {"myid":"7","uid":"42","type":"video","viewType":"1","page":3}. uid must be non-null.
     */
    public String getMomentTowerParam(String muid, String uid, String towertype, String viewtype, int page) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("myid", muid);
            // Sends either "name" or "uid", never both.
            if (uid.equals("")){
                jsonObject.put("name", username);
            }else {
                jsonObject.put("uid", uid);
            }
            jsonObject.put("type", towertype);
            jsonObject.put("viewType", viewtype);
            jsonObject.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public void onItemClick(int pos) {
    }

    /**
     * Runs on the thread the fragment was created on and performs each step through the activity's
     * runOnUiThread.
     */
    class ImageHandler extends Handler {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                // First load: fills datas, then creates and attaches the adapter.
                case 1:
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            initMomentDate();
                            isUpdateAdapter = false;
                            initView();
                        }
                    });
                    break;

                case 2:
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Item count taken before appending; from 10 before to 14 after, rows
                            // 10 to 13 are reported as inserted.
                            int start = mAdapter.getItemCount();
                            initMomentDate();
                            if (isUpdateAdapter) {
                                isUpdateAdapter = false;
                                rlv.setFootViewText("正在加载...", "没有更多数据了...");
                                mAdapter.notifyItemRangeInserted(start, mAdapter.getItemCount() - start);
                            } else if (loadFailed) {
                                Toast.makeText(mActivity, "加载失败，请重试", Toast.LENGTH_SHORT).show();
                            } else {
                                // A successful request with no video rows switches the footer to
                                // its end-of-data text.
                                rlv.getDefaultFootView().setState(2);
                                rlv.setFootViewText("没有更多数据了...", "没有更多数据了...");
                                Toast.makeText(mActivity, "没有更多数据了...", Toast.LENGTH_SHORT).show();
                            }
                            // Always ends the load-more spinner, whatever the outcome.
                            rlv.loadMoreComplete();
                        }
                    });
                    break;

                case 3:
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A successful refresh drops the old rows and restarts paging at 1; a
                            // failed one keeps the current rows and page.
                            if (!loadFailed) {
                                page = 1;
                                if (datas != null)
                                    datas.clear();
                            }
                            initMomentDate();
                            isUpdateAdapter = false;
                            // A full rebind is used, since the whole list may have been replaced.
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
}

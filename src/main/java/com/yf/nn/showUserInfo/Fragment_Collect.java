/*
 * Shows a user's collected moments as a two-column staggered feed with pull-to-refresh, paging and
 * autoplay of the most visible video. Each fetch runs getItemsFromServer on a new thread, which
 * POSTs a JSON body built by getMomentTowerParam and keeps the parsed collectMoment list. The
 * result goes to ImageHandler as what 1 (first load), 2 (next page) or 3 (refresh). The handler
 * stores it in momentTowerList, and on the UI thread initMomentDate turns each entry into a
 * NearbyMessage appended to datas, the list the adapter shows. isUpdateAdapter records whether
 * that step added anything, and page tracks the last page requested.
 */
package com.yf.nn.showUserInfo;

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
import com.jcodecraeer.xrecyclerview.LoadingMoreFooter;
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

public class Fragment_Collect extends Fragment implements ShortUserInfoLikeAdapter.flashCallBack {

    Activity mActivity;
    private XRecyclerView rlv;
    private RoundImageView backtop;
    private ShortUserInfoLikeAdapter mAdapter;
    /**
     * Backing list handed to the adapter in initView. Refresh clears it and every load appends to
     * it, always inside UI-thread runnables just before the adapter is notified.
     */
    private ArrayList<NearbyMessage> datas;//滑动数据
    private int space = 5;
    private String uid;
    private String myid;
    /**
     * Static so the static getMomentTowerParam can read it. Each instance copies ownUsername into
     * it under the class lock right before building a request body.
     */
    private  static  String username;
    private String ownUsername;
    /**
     * Latest server result, replaced by ImageHandler on every message and read by initMomentDate.
     * A failed fetch becomes an empty list here.
     */
    private List<MomentTower> momentTowerList;
    private List<DemoBean> nineViewmDatas;

    private ImageHandler imgHandler = new ImageHandler();

    /**
     * Passed unchanged into every NearbyMessage; nothing in this class adds to it.
     */
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    /**
     * Last page requested. onLoadMore pre-increments it, a successful refresh resets it to 1, and
     * a failed page load decrements it so the same page is asked for again.
     */
    private int page=1;
    /**
     * Set by initMomentDate when it appends at least one item. Case 2 reads it to choose between
     * inserting rows and showing the no-more-data footer.
     */
    private Boolean isUpdateAdapter = false;
    @Override
    public void onItemClick(int position) {


    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.im_shortuserinfovideo_page, container, false);
        // uid may be absent. getItemsFromServer then turns the null into "", which makes the
        // request carry the username instead of a uid.
        uid = getArguments().getString("uid");
        myid=getArguments().getString("myid");
        ownUsername = getArguments().getString("username");
        username = ownUsername;
        backtop = (RoundImageView) root.findViewById(R.id.backtop);
        backtop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlv.scrollToPosition(0);
            }
        });
        rlv = (XRecyclerView) root.findViewById(R.id.home_item);
        rlv.setPullRefreshEnabled(true);
        rlv.setLoadingMoreEnabled(true);
        rlv.setRefreshProgressStyle(22);
        rlv.setLoadingMoreProgressStyle(22);
        rlv.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Refresh asks for page 1 with flash "0", the same request as the first
                        // load, but the result goes to case 3, which clears datas first.
                        imgHandler.obtainMessage(3, getItemsFromServer("0",1)).sendToTarget();
                    }
                }).start();
            }

            @Override
            public void onLoadMore() {
                // page is bumped on the UI thread before the thread starts, and the background
                // request uses the captured nextPage. If that load fails, case 2 rolls page back.
                final int nextPage = ++page;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        imgHandler.obtainMessage(2, getItemsFromServer("1",nextPage)).sendToTarget();
                    }
                }).start();
            }
        });
        rlv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            boolean isSlidingToLast = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                int itemCount = manager.getItemCount();

                int[] rangeId = findRangeStaggeredGrid(manager);

                // When scrolling stops, walks the visible range and clicks the start button of
                // each holder whose visible height beats the best so far, so the tallest visible
                // video ends up playing. Example: visible heights 120, 300, 200 click the first
                // two items but not the third.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int maxHeightPercent = 0;
                    int playItem = rangeId[0];
                    for (int i = rangeId[0]; i <= rangeId[1]; i++) {
                        View view = manager.findViewByPosition(i);
                        Rect rect = new Rect();
                        // A position with no laid-out view leaves rect empty, giving height 0,
                        // which never beats the running maximum because that starts at 0.
                        if (view != null) {
                            view.getLocalVisibleRect(rect);//获取view可见区域的left、top、right、bottom
                        }
                        // 竖向滑动，只考虑可见高度
                        int percent = (rect.bottom - rect.top);
                        if (percent > maxHeightPercent) {
                            playItem = i;
                            //播放可见区域超过之前最大值的item
                            RecyclerView.ViewHolder vh = recyclerView.findViewHolderForAdapterPosition(playItem);
                            if (vh != null) {
                                if (vh instanceof ShortUserInfoLikeAdapter.MyHolder) {
                                    ((ShortUserInfoLikeAdapter.MyHolder) vh).rl_dy_video_content.startButton.performClick();
                                }
                            }
                            maxHeightPercent = percent;
                        }
                    }

                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                int itemCount = manager.getItemCount();

                int[] rangeId = findRangeStaggeredGrid(manager);
                // The back-to-top button is shown only once the smallest first-visible position
                // across both columns is past 4.
                if (rangeId[0] <= 4) {
                    backtop.setVisibility(View.GONE);
                } else {
                    backtop.setVisibility(View.VISIBLE);
                }

            }
        });
        StaggeredGridLayoutManager staggeredGridLayoutManager=new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // 0 is GAP_HANDLING_NONE, so the layout does not move items between spans to close gaps
        // while scrolling.
        staggeredGridLayoutManager.setGapStrategy(0);// 瀑布流布局错乱闪烁处理
        rlv.setLayoutManager(staggeredGridLayoutManager);
        datas = new ArrayList<>();
        // The adapter is created only when the first load returns in case 1, so rlv has no adapter
        // until then.
        createDates();

        return root;
    }
    /**
     * Each span reports its own first and last visible position. findRange merges them into one
     * range covering both columns.
     */
    private int[] findRangeStaggeredGrid(StaggeredGridLayoutManager lm) {
        int[] lastPos = new int[lm.getSpanCount()];
        int[] firstPos = new int[lm.getSpanCount()];
        lm.findFirstVisibleItemPositions(firstPos);
        lm.findLastVisibleItemPositions(lastPos);
        return findRange(firstPos, lastPos);
    }
    /**
     * Takes the smallest first and the largest last position. Example: firsts {3, 4} and lasts {9,
     * 10} give {3, 10}.
     */
    private int[] findRange(int[] firstPos, int[] lastPos) {
        int minFirst = firstPos[0];
        int maxLast = lastPos[0];
        for (int value : firstPos) {
            if (minFirst > value) {
                minFirst = value;
            }
        }

        for (int value : lastPos) {
            if (maxLast < value) {
                maxLast = value;
            }
        }
        return new int[]{minFirst, maxLast};
    }

    private void initView() {
          // Called from case 1 and builds a new adapter over the same shared datas list.
          mAdapter = new ShortUserInfoLikeAdapter(mActivity, datas, this);
        rlv.setAdapter(mAdapter);
    }
    private void createDates() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                // First load: page 1 with flash "0", handled by case 1.
                imgHandler.obtainMessage(1, getItemsFromServer("0",1)).sendToTarget();
            }
        }).start();



    }
    /**
     * Runs on the UI thread and appends one NearbyMessage per non-null entry of momentTowerList to
     * datas, setting isUpdateAdapter when it adds any. It never clears datas, so a refresh must
     * clear the list before calling it. Geocoding through GpsUtils and video-cache lookups happen
     * inline for each entry.
     */
    private void initMomentDate() {
        GpsUtils gpsUtils = new GpsUtils(mActivity);

        for (int i = 0; i < momentTowerList.size(); i++) {
            if (momentTowerList.get(i) != null ) {
                String addressLocation = "";

                String headImg = momentTowerList.get(i) == null ? "" : momentTowerList.get(i).getHeaderimg();

                String nickName =momentTowerList.get(i)==null?"":momentTowerList.get(i).getUname();
                // Display name order: nickName if it is not blank, else notes if not blank, else
                // uname.
                if(momentTowerList.get(i).getNickName()!=null&&!"".equals(momentTowerList.get(i).getNickName().trim())){
                    nickName =momentTowerList.get(i).getNickName();
                }else if(momentTowerList.get(i).getNotes()!=null&&!"".equals(momentTowerList.get(i).getNotes().trim())){
                    nickName =momentTowerList.get(i).getNotes();
                }
                String title = momentTowerList.get(i) == null ? "" : momentTowerList.get(i).getContent();

                String ageInfo = momentTowerList.get(i) == null ? "" : momentTowerList.get(i).getUage();
                String sexInfo = momentTowerList.get(i) == null ? "" : momentTowerList.get(i).getUsex();
                Boolean isLike = momentTowerList.get(i).isLikeState(); //判断是否收藏
                //获取九宫格参数列表
                nineViewmDatas = new ArrayList<>();

                //判断是否为图片
                if (momentTowerList.get(i).getListFilePathsPre() != null
                        && momentTowerList.get(i).getListFilePathsPre().size() > 0
                        && MediaFileUtil.isImageFileType(momentTowerList.get(i).getListFilePathsPre().get(0).toString())) {

                    // For image posts, each full path in listFilePaths is paired with the
                    // thumbnail at the same index in listFilePathsPre, so the preview list needs
                    // at least as many entries as the full list.
                    List<ImageInfoSig> imageInfos = new ArrayList<>();
                    for (int k = 0; k < momentTowerList.get(i).getListFilePaths().size(); k++) {
                        //九宫格动态图片
                        ImageInfoSig imageInfoSig = new ImageInfoSig();
                        imageInfoSig.setImageUrl(momentTowerList.get(i).getListFilePaths().get(k).toString());
                        imageInfoSig.setThumbnailUrl(momentTowerList.get(i).getListFilePathsPre().get(k).toString());
                        imageInfos.add(imageInfoSig);
                    }
                    DemoBean demoBean = new DemoBean();
                    demoBean.setImages(imageInfos);
                    demoBean.setTowerId(String.valueOf(momentTowerList.get(i).getId()));
                    nineViewmDatas.add(demoBean);
                }
                //获取点赞评论数量
                int likeCount = momentTowerList.get(i).getLikeCount() != null ? new Long(momentTowerList.get(i).getLikeCount()).intValue() : 0;
                // Counts arrive as Long and are narrowed to int; a null count becomes 0. The
                // comment count is taken from getCommentText.
                int commentCount = momentTowerList.get(i).getCommentText() != null ? new Long(momentTowerList.get(i).getCommentText()).intValue() : 0;

               // Both stay "" for posts without preview paths. They become the video and proxy
               // URLs for video posts and null for other media.
               String urlminVideo="";
               String proxyUrl = "";
                if (momentTowerList.get(i).getListFilePathsPre() != null
                        && momentTowerList.get(i).getListFilePathsPre().size() > 0
                        && momentTowerList.get(i).getListFilePathsPre().get(0) != null) {
                    //判断是否视频文件类型
                    if (MediaFileUtil.isVideoFileType(momentTowerList.get(i).getListFilePathsPre().get(0).toString())) {
                        // urlminVideo takes the full path at index 0, while the proxy URL is built
                        // from the preview path at index 0.
                        urlminVideo = momentTowerList.get(i).getListFilePaths().get(0).toString();
                        String url=momentTowerList.get(i).getListFilePathsPre().get(0).toString();
                        //判断视频是否已缓存

                        HttpProxyCacheServer proxy = BaseApplication.getProxy(mActivity);
                        // The proxy URL routes playback through the app's video cache. isCached
                        // decides only which debug log line is written.
                        proxyUrl = proxy.getProxyUrl(url);
                        if (proxy.isCached(url)) {
                            Log.d(url,"已缓存");
                        }else{
                            Log.d(url,"未缓存");
                        }
                    } else {
                        urlminVideo = null;
                        proxyUrl = null;
                    }

                }
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
                String currentTime = "Date获取当前日期时间" + formatter.format(new Date(System.currentTimeMillis()));
                int lickState = R.drawable.im_like_off; //判断收藏样式
                if (isLike) {
                    lickState = R.drawable.im_like_on;
                }
                // Relative time text from TimeUtils followed by the suffix meaning "published".
                String createTime = TimeUtils.getTimes(momentTowerList.get(i).getFormatTime())+"发布" ;

                //判断地址是否有效
                Double juli = 0.0;
                int visibility;


                // A null locationState counts as 0. A value of 1 hides the location, so no address
                // or distance is computed and juli stays 0.0.
                if(momentTowerList.get(i).getLocationState()==null){
                    visibility=0;
                }else{
                    visibility=momentTowerList.get(i).getLocationState();
                }

                if (visibility!=1 && !TextUtils.isEmpty(momentTowerList.get(i).getLongitude()) && !TextUtils.isEmpty(momentTowerList.get(i).getLatitude())) {

                    // Coordinates are parsed with Double.valueOf, so a longitude or latitude that
                    // is not numeric throws NumberFormatException here. The empty checks above
                    // only skip empty strings.
                    if (gpsUtils.getAddress(Double.valueOf(momentTowerList.get(i).getLongitude()), Double.valueOf(momentTowerList.get(i).getLatitude())) != null) {
                        addressLocation = gpsUtils.getAddress(Double.valueOf(momentTowerList.get(i).getLongitude()), Double.valueOf(momentTowerList.get(i).getLatitude()));
                    }
                    if (0.0d != gpsUtils.distanceCruunte(Double.valueOf(momentTowerList.get(i).getLongitude()), Double.valueOf(momentTowerList.get(i).getLatitude()))) {
                        juli = gpsUtils.distanceCruunte(Double.valueOf(momentTowerList.get(i).getLongitude()), Double.valueOf(momentTowerList.get(i).getLatitude()));
                    } else {
                        juli = 0.0d;

                    }


                }
                // Without a location the result is the address, a space, then the distance.
                // Example: an address of "" and juli 0.0 give " 0.0 千米".
                String distanceLocation = juli + " 千米";

                String address = addressLocation + " " + distanceLocation;
                // A zero count and a nonzero count both end up as the count's decimal text.
                String browseCount = momentTowerList.get(i).getBrowseCount() != 0 ? String.valueOf(momentTowerList.get(i).getBrowseCount()) : "0";
                String musicId = String.valueOf(momentTowerList.get(i).getMusicid());
                String videoFImg = momentTowerList.get(i).getVideoFImg();

                String preVFImgPath = momentTowerList.get(i).getPreVFImgPath();
                String onlineSteate = momentTowerList.get(i).getOnlineSteate();
                // A null grade becomes 0.
                int grade = momentTowerList.get(i).getGrade() != null ? momentTowerList.get(i).getGrade() : 0;
                // Set before each append so the caller can tell that this batch added at least one
                // row.
                isUpdateAdapter=true;
                // uid and id are narrowed from Long with intValue. The post id fills two
                // constructor slots, and the like icon, the open icon, the address text, the
                // counts and the video URLs follow in constructor order.
                datas.add(new NearbyMessage(momentTowerList.get(i).getUid().intValue(), momentTowerList.get(i).getId().intValue(), headImg, ageInfo, sexInfo, null, nickName, momentTowerList.get(i).getUname(), "心中有诗，哪里都是远方" + i, title, nineViewmDatas, list, likeCount, commentCount, urlminVideo,momentTowerList.get(i).getPreMusicPath(), lickState, momentTowerList.get(i).getId().intValue(), isLike, R.drawable.im_open, createTime,address,browseCount,musicId,videoFImg,false,false,onlineSteate,proxyUrl,preVFImgPath,grade,visibility,null));
            }
        }


    }

    /**
     * 从服务器取数据
     *
     * @return
     */
    private List<MomentTower> getItemsFromServer(String flash,int page) {
        // Blocking network call made off the main thread. It returns null on any IOException,
        // which the handler treats as a failure, and otherwise a list that stays empty on a
        // non-200 response or a body Gson cannot parse. flash is sent as viewType and page as
        // page.
        List<MomentTower> momentTowerList = new ArrayList<>();
        HttpURLConnection urlConn = null;
        try {


            // 获得会话
            // 发送请求
            URL url = new URL("http://203.0.113.10:8083/api/user/getUserWithMoment");
            urlConn = (HttpURLConnection) url
                    .openConnection();
            // 设置请求方式
            urlConn.setRequestMethod("POST");
            // 设置超时时间
            urlConn.setConnectTimeout(6000);
            // 设置允许输入
            urlConn.setDoInput(true);
            // 设置允许输出
            urlConn.setDoOutput(true);
            // 设置不使用缓存
            urlConn.setUseCaches(false);
            // 设置User-Agent为fiddler,以便于fiddler抓包
            urlConn.setRequestProperty("ser-Agent", "Fiddler");
            // 不维持长连接
            urlConn.setRequestProperty("Connection", "close");
            // 设置字符集
            urlConn.setRequestProperty("Charset", "UTF-8");
            // 设置文件类型
            urlConn.setRequestProperty("Content-Type", "application/json");
            // 开始连接
            urlConn.connect();
            // 获得字节输出流，向服务器写信息
            DataOutputStream dos = new DataOutputStream(
                    urlConn.getOutputStream());
            // The output stream is closed in finally, so the request body is ended even if writing
            // throws.
            try {
                // A missing uid becomes "", which makes getMomentTowerParam send the name field
                // instead of uid.
                if (uid == null) {
                    uid = "";
                }
                String param;
                // username is static and shared by every instance, so the assignment and the read
                // inside getMomentTowerParam happen under one class lock. Another instance
                // entering this block cannot change it in between.
                synchronized (Fragment_Collect.class) {
                    username = ownUsername;
                    param = getMomentTowerParam(myid,uid, "collect",flash,page);
                }
                dos.write(param.getBytes("UTF-8"));
                dos.flush();
            } finally {
                dos.close();
            }

            // 请求响应码成功，处理请求数据
            if (HttpURLConnection.HTTP_OK == urlConn.getResponseCode()) {
                InputStream is = urlConn.getInputStream();

                String message;
                try {
                    message = NetUtils.readString(is);
                } finally {
                    is.close();
                }
                new ArrayList<>();
                UserDataBean dataBeans = new UserDataBean();
                try {
                    // A parse error is logged and leaves dataBeans as the default instance. A null
                    // result from an empty body is caught by the null check below.
                    dataBeans = new Gson().fromJson(message, UserDataBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //判断是否为空
                if (dataBeans != null && dataBeans.getCollectMoment() != null) {
                    momentTowerList.addAll(dataBeans.getCollectMoment());
                }
            }

        } catch (IOException e) {

            e.printStackTrace();
            return null;

        } finally {
            if (urlConn != null) {
                // Disconnect runs on success and on error, including the early null return.
                urlConn.disconnect();
            }
        }
        return momentTowerList;

    }

    /**
     * Handler bound to the looper of the thread that constructs the fragment. handleMessage
     * replaces momentTowerList before switching on what.
     */
    class ImageHandler extends Handler {

        public void handleMessage(android.os.Message msg) {

            // A null obj comes from getItemsFromServer's IOException path.
            final boolean failed = msg.obj == null;
            momentTowerList = failed ? new ArrayList<MomentTower>() : (List<MomentTower>) msg.obj;
            switch (msg.what) {

                case 1:    //首次加载数据
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On the first load datas is still empty, so the new adapter starts
                            // with the first page. isUpdateAdapter is reset because no insert
                            // notice is sent here.
                            initMomentDate();

                            isUpdateAdapter=false;
                          initView();

                        }
                    });
                    break;
                case 2:  //加载下一页
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // start is read before appending, so the inserted range runs from
                            // start to the new count. Example: 10 items before and 6 added give
                            // notifyItemRangeInserted(10, 6).
                            int start = mAdapter.getItemCount();
                            initMomentDate();
                            if(isUpdateAdapter) {
                                isUpdateAdapter=false;
                                rlv.setFootViewText("正在加载...", "没有更多数据了...");
                                mAdapter.notifyItemRangeInserted(start, mAdapter.getItemCount() - start);
                            }else if (failed) {
                                page--;
                            }else{

                                rlv.getDefaultFootView().setState(LoadingMoreFooter.STATE_NOMORE);
                                rlv.setFootViewText("没有更多数据了...", "没有更多数据了...");

                                Toast.makeText(mActivity, "没有更多数据了...", Toast.LENGTH_SHORT).show();
                            }
                            // loadMoreComplete runs in every branch so the footer stops its
                            // loading state.
                            rlv.loadMoreComplete();

                        }
                    });
                    break;
                case 3:  //刷新
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only a successful refresh resets page and clears datas. On failure
                            // momentTowerList is empty, so the old items stay on screen.
                            if (!failed) {
                                page=1;
                                if (datas != null) {
                                    datas.clear();
                                }
                            }
                            initMomentDate();
                            isUpdateAdapter=false;
                            // A full redraw is used because the list may have been cleared and
                            // refilled in one step.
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
    /**
     * Builds the request JSON with myid, type, viewType and page, plus uid when it is non-empty or
     * the static username when uid is "". uid must not be null, because equals is called on it.
     * Example: uid "" with type "collect" sends name, type, viewType and page but no uid.
     */
    public static  String getMomentTowerParam(String myid,String uid,String type,String viewType,int page) {
        JSONObject json = new JSONObject();

        try {
            json.put("myid",myid);
            if(uid.equals("")){

                json.put("name",username);
            }else{
                json.put("uid", uid);
            }
            json.put("type",type);
            json.put("viewType",viewType);
            json.put("page",page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}

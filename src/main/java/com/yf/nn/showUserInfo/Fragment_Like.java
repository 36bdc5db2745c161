/*
 * Shows one user's liked posts in a two-column staggered grid with pull-to-refresh, load-more, a
 * back-to-top button and auto-play of the most visible video. Each load starts a worker thread
 * that calls getItemsFromServer, which posts JSON built by getMomentTowerParam and parses the
 * reply into MomentTower objects. The result goes to ImageHandler with a code: 1 for the first
 * load, 2 for load-more and 3 for refresh. The handler stores the batch in momentTowerList and
 * runs initMomentDate on the UI thread, which turns each post into a NearbyMessage appended to
 * datas. It then creates the adapter or notifies it, using the shared page and isUpdateAdapter
 * state.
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
import com.jcodecraeer.xrecyclerview.ProgressStyle;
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

/**
 * 个人详细页面
 */
public class Fragment_Like extends Fragment implements ShortUserInfoLikeAdapter.flashCallBack {
    /**
     * Hidden while the first visible position in any span is 4 or less, and shown once the list
     * has scrolled past that.
     */
    private RoundImageView backtop;
    private XRecyclerView rlv;
    private ShortUserInfoLikeAdapter mAdapter;
    /**
     * The list the adapter reads. initMomentDate only appends to it, and only a successful refresh
     * clears it.
     */
    private ArrayList<NearbyMessage> datas;
    Activity mActivity;
    private String uid, myid;
    private String username;
    /**
     * The latest server batch. handleMessage overwrites it before initMomentDate reads it, and it
     * holds an empty list when a request fails.
     */
    private List<MomentTower> momentTowerList;
    private List<DemoBean> nineViewmDatas;
    private int space = 5;
    private ImageHandler imgHandler = new ImageHandler();
    /**
     * The same list instance is passed into every NearbyMessage that is built.
     */
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    /**
     * The last page requested. onLoadMore raises it before sending, a failed load-more lowers it
     * again, and a successful refresh resets it to 1.
     */
    private int page = 1;
    /**
     * Set to true by initMomentDate whenever it appends a row. Load-more handling uses it to tell
     * whether the server returned anything new.
     */
    private Boolean isUpdateAdapter = false;//是否更新FootView

    /**
     * 获取Activity
     */
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // Kept for building the adapter, GpsUtils and the video cache proxy, and for runOnUiThread
        // in the handler.
        mActivity = context;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View value = inflater.inflate(R.layout.im_shortuserinfovideo_page, container, false);
        // The fragment must be created with arguments holding these keys. With no arguments,
        // getArguments() returns null and this line throws.
        uid = getArguments().getString("uid");
        myid = getArguments().getString("myid");
        username = getArguments().getString("username");
        backtop = (RoundImageView) value.findViewById(R.id.backtop);
        //到顶部
        backtop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                //To top
                rlv.scrollToPosition(0);
            }
        });

        //瀑布流
        rlv = (XRecyclerView) value.findViewById(R.id.home_item);

        //设置下拉刷新
        rlv.setPullRefreshEnabled(true);
        //设置加载更多
        rlv.setLoadingMoreEnabled(true);
        //设置样式
        rlv.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        rlv.setLoadingMoreProgressStyle(ProgressStyle.BallSpinFadeLoader);
        //设置监听
        rlv.setLoadingListener(new XRecyclerView.LoadingListener() {

            @Override
            public void onRefresh() {
                // A refresh always asks for page 1 with view type "0" on a worker thread, and the
                // result comes back as message 3.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        imgHandler.obtainMessage(3, getItemsFromServer("0", 1)).sendToTarget();
                    }
                }).start();
            }

            @Override
            public void onLoadMore() {
                // The page is incremented on the UI thread and captured as final, so the worker
                // sends exactly this value even if page changes later.
                final int nextPage = ++page;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Load-more uses view type "1" and message code 2.
                        imgHandler.obtainMessage(2, getItemsFromServer("1", nextPage)).sendToTarget();
                    }
                }).start();
            }
        });
        //滚动监听
        rlv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            boolean isSlidingToLast = false;

            //滚动状态改变时
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // This cast depends on the StaggeredGridLayoutManager installed further down in
                // onCreateView.
                final StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                manager.getItemCount();
                //获取可见item的范围
                int[] visibleRange = findRangeStaggeredGrid(manager);
                // Runs only once scrolling stops. Each visible item taller than every earlier one
                // has its start button clicked. For example, visible heights 100, 300 and 200
                // click the first two items and skip the third, so the last click lands on the
                // tallest item.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //每遇到可见高度更大的item，点击其视频的开始按钮
                    int height = 0;
                    for (int i = visibleRange[0]; i <= visibleRange[1]; i++) {
                        View view = manager.findViewByPosition(i);
                        //我的可视化区域
                        Rect rect = new Rect();
                        // When no view exists at the position, rect stays empty, h is 0, and the
                        // item can never beat the current height.
                        if (view != null) {
                            view.getLocalVisibleRect(rect);
                        }
                        int h = rect.bottom - rect.top;
                        if (h > height) {
                            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i);
                            if (holder != null && holder instanceof ShortUserInfoLikeAdapter.MyHolder) {
                                ((ShortUserInfoLikeAdapter.MyHolder) holder).rl_dy_video_content.startButton.performClick();
                            }
                            height = h;
                        }
                    }
                }

            }

            //当滚动中

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                final StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                manager.getItemCount();
                //获取可见item的范围
                int[] visibleRange = findRangeStaggeredGrid(manager);
                // visibleRange[0] is the smallest first-visible position over both spans.
                if (visibleRange[0] <= 4) {
                    backtop.setVisibility(View.GONE);
                } else {
                    backtop.setVisibility(View.VISIBLE);

                }
            }
        });

        // Two spans with orientation 1, the vertical layout.
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, 1);
        //解决瀑布流items重排
        manager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        rlv.setLayoutManager(manager);
        datas = new ArrayList<NearbyMessage>();
        // The adapter is only created when this first result is handled as message 1, so the list
        // has no adapter until then.
        createDates();

        return value;
    }


    /**
     * Asks for one first and one last visible position per span, then reduces them to a single
     * range.
     */
    private int[] findRangeStaggeredGrid(StaggeredGridLayoutManager manager) {
        int[] firstImagePositions = new int[manager.getSpanCount()];
        int[] lastImagePositions = new int[manager.getSpanCount()];
        manager.findFirstVisibleItemPositions(firstImagePositions);
        manager.findLastVisibleItemPositions(lastImagePositions);
        return findRange(firstImagePositions, lastImagePositions);
    }


    /**
     * 范围
     */
    private int[] findRange(int[] a1, int[] a2) {
        // Returns the smallest first position and the largest last position. For example, firsts
        // {3, 2} and lasts {7, 8} give {2, 8}. Both arrays must be non-empty, which the span count
        // of 2 ensures.
        int min = a1[0], max = a2[0];
        for (int value : a1) {
            if (min > value) {
                min = value;
            }
        }
        for (int value : a2) {
            if (max < value) {
                max = value;
            }
        }
        return new int[]{min, max};
    }

    /**
     * 初始化适配器
     */
    private void initView() {
        // The adapter gets the same datas list, so later appends show up after
        // notifyDataSetChanged. This fragment serves as the adapter's callback.
        mAdapter = new ShortUserInfoLikeAdapter(mActivity, datas, this);
        rlv.setAdapter(mAdapter);
    }

    /**
     * 创建数据
     */
    private void createDates() {
        // The first load requests page 1 with view type "0" off the main thread and posts the
        // result as message 1.
        new Thread(new Runnable() {
            @Override
            public void run() {
                imgHandler.obtainMessage(1, getItemsFromServer("0", 1)).sendToTarget();
            }
        }).start();
    }


    /**
     * 初始化好友分享信息
     */
    private void initMomentDate() {
        // Converts every non-null post in momentTowerList into a NearbyMessage appended to datas.
        // It never clears datas, so the caller must clear it first when replacing content. It
        // touches the adapter's list, so it runs on the UI thread.
        String headerImgUrl, buddyName, postContent, age, sex, videoUrl;
        int likeCount, tagId;
        Boolean likeState;
        GpsUtils gps = new GpsUtils(mActivity);
        for (int row = 0; row < momentTowerList.size(); row++) {

            if (momentTowerList.get(row) != null) {
                headerImgUrl = momentTowerList.get(row) == null ? "" : momentTowerList.get(row).getHeaderimg();
                buddyName = momentTowerList.get(row) == null ? "" : momentTowerList.get(row).getUname();
                // The display name is the nickname if it is non-blank, else the notes if
                // non-blank, else the account name.
                if (momentTowerList.get(row).getNickName() != null && !"".equals(momentTowerList.get(row).getNickName().trim())) {
                    buddyName = momentTowerList.get(row).getNickName();
                } else if (momentTowerList.get(row).getNotes() != null && !"".equals(momentTowerList.get(row).getNotes().trim())) {
                    buddyName = momentTowerList.get(row).getNotes();
                }
                postContent = momentTowerList.get(row) == null ? "" : momentTowerList.get(row).getContent();
                age = momentTowerList.get(row) == null ? "" : momentTowerList.get(row).getUage();
                sex = momentTowerList.get(row) == null ? "" : momentTowerList.get(row).getUsex();
                likeState = momentTowerList.get(row).isLikeState();
                //图片数据转换为List<DemoBean>
                nineViewmDatas = new ArrayList<DemoBean>();
                List<ImageInfoSig> imageInfoSigs;
                //消息类型为图片类型时，整合数据，每人组合成一个adpter
                if (momentTowerList.get(row).getListFilePathsPre() != null && momentTowerList.get(row).getListFilePathsPre().size() > 0 && MediaFileUtil.isImageFileType(momentTowerList.get(row).getListFilePathsPre().get(0).toString())) {
                    imageInfoSigs = new ArrayList<>();
                    for (int i = 0; i < momentTowerList.get(row).getListFilePaths().size(); i++) {
                        ImageInfoSig imageInfoSig = new ImageInfoSig();
                        imageInfoSig.setImageUrl(momentTowerList.get(row).getListFilePaths().get(i).toString());
                        imageInfoSig.setThumbnailUrl(momentTowerList.get(row).getListFilePathsPre().get(i).toString());
                        imageInfoSigs.add(imageInfoSig);
                    }
                    // Each image post yields a single DemoBean that holds all its images and the
                    // post id.
                    DemoBean demoBean = new DemoBean();
                    demoBean.setImages(imageInfoSigs);
                    demoBean.setTowerId(String.valueOf(momentTowerList.get(row).getId()));
                    nineViewmDatas.add(demoBean);
                }


                if (momentTowerList.get(row).getLikeCount() != null) {
                    // The count is converted through Long and narrowed with intValue, so a value
                    // outside the int range wraps around. A null count becomes 0.
                    likeCount = (new Long(momentTowerList.get(row).getLikeCount())).intValue();
                } else {
                    likeCount = 0;
                }
                if (momentTowerList.get(row).getCommentText() != null) {
                    // tagId is read from the comment-text field by the same Long conversion, with
                    // null giving 0.
                    tagId = (new Long(momentTowerList.get(row).getCommentText())).intValue();
                } else {
                    tagId = 0;
                }
                String jpPath;
                // There are three cases. If the first preview is a video, videoUrl is the first
                // full path and jpPath is the preview routed through the video cache proxy. If it
                // is any other file type, both are null. If there are no previews, both are empty
                // strings.
                if (momentTowerList.get(row).getListFilePathsPre() != null && momentTowerList.get(row).getListFilePathsPre().size() > 0 && momentTowerList.get(row).getListFilePathsPre().get(0) != null) {
                    if (MediaFileUtil.isVideoFileType(momentTowerList.get(row).getListFilePathsPre().get(0).toString())) {
                        videoUrl = momentTowerList.get(row).getListFilePaths().get(0).toString();
                        jpPath = momentTowerList.get(row).getListFilePathsPre().get(0).toString();
                        HttpProxyCacheServer proxy = BaseApplication.getProxy(mActivity);
                        String url = jpPath;
                        // jpPath becomes the URL returned by the application's
                        // HttpProxyCacheServer. The isCached check below is used only for logging.
                        jpPath = proxy.getProxyUrl(jpPath);
                        if (proxy.isCached(url)) {
                            Log.d(url, "已缓存");
                        } else {
                            Log.d(url, "未缓存");
                        }
                    } else {
                        videoUrl = null;
                        jpPath = null;
                    }
                } else {
                    videoUrl = "";
                    jpPath = "";
                }
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
                Date curDate = new Date(System.currentTimeMillis());//获取当前时间
                String str = formatter.format(curDate);
                String dateTest = "Date获取当前日期时间" + str;
                int likeIcon = R.drawable.im_like_off;
                if (likeState == true) {
                    likeIcon = R.drawable.im_like_on;
                }
                int guan = R.drawable.im_open;
                String time = TimeUtils.getTimes(momentTowerList.get(row).getFormatTime()) + "发布";
                String address = "";
                Double distance = 0.0;
                //判断地址是否存在
                int locationstate = 0;
                // A null location state counts as 0. A state of 1 suppresses the address and
                // distance even when coordinates exist.
                if (momentTowerList.get(row).getLocationState() != null) {
                    locationstate = momentTowerList.get(row).getLocationState();
                }
                if (locationstate != 1 && !TextUtils.isEmpty(momentTowerList.get(row).getLongitude()) && !TextUtils.isEmpty(momentTowerList.get(row).getLatitude())) {
                    //获取大致地址
                    if (gps.getAddress(Double.valueOf(momentTowerList.get(row).getLongitude()), Double.valueOf(momentTowerList.get(row).getLatitude())) != null) {
                        address = gps.getAddress(Double.valueOf(momentTowerList.get(row).getLongitude()), Double.valueOf(momentTowerList.get(row).getLatitude()));
                    }
                    //获取距离
                    if (0 != gps.distanceCruunte(Double.valueOf(momentTowerList.get(row).getLongitude()), Double.valueOf(momentTowerList.get(row).getLatitude()))) {
                        distance = gps.distanceCruunte(Double.valueOf(momentTowerList.get(row).getLongitude()), Double.valueOf(momentTowerList.get(row).getLatitude()));
                    }
                }
                // With no address and a distance of 0.0, lbs comes out as " 0.0 千米".
                String Distance = distance + " 千米";
                String lbs = address + " " + Distance;
                String topValue;
                if (momentTowerList.get(row).getBrowseCount() != 0) {
                    topValue = String.valueOf(momentTowerList.get(row).getBrowseCount());
                } else {
                    topValue = "0";
                }
                String musicid = String.valueOf(momentTowerList.get(row).getMusicid());
                String videoFImg = momentTowerList.get(row).getVideoFImg();
                String prevideoFImg = momentTowerList.get(row).getPreVFImgPath();
                String onlineState = momentTowerList.get(row).getOnlineSteate();
                Integer grade = momentTowerList.get(row).getGrade() != null ? momentTowerList.get(row).getGrade() : 0;
                // Set once per appended row, so it ends up true only if at least one row was
                // added.
                isUpdateAdapter = true;
                // The post id is passed twice, once as the id and once further along. The fixed
                // text gets the row index appended.
                datas.add(new NearbyMessage(momentTowerList.get(row).getUid(), momentTowerList.get(row).getId(), headerImgUrl, age, sex, null,
                        buddyName, momentTowerList.get(row).getUname(), "心中有诗，哪里都是远方" + row,
                        postContent, nineViewmDatas, list, likeCount, tagId, videoUrl, momentTowerList.get(row).getPreMusicPath(), likeIcon, momentTowerList.get(row).getId(), likeState, guan,
                        time, lbs, topValue, musicid, videoFImg, Boolean.FALSE, Boolean.FALSE, onlineState, jpPath,
                        prevideoFImg, grade, locationstate, null));
            }
        }
    }

    /**
     * A blocking network call that must run off the main thread. It returns null on an I/O error
     * or a JSON parse failure. It returns an empty list for a non-200 response or when the reply
     * has no liked posts. The handler treats null as failure. Note that type becomes the viewType
     * field of the request and viewType becomes its page field.
     */
    private List<MomentTower> getItemsFromServer(String type, int viewType) {
        List<MomentTower> momentTowerList = new ArrayList<MomentTower>();
        HttpURLConnection httpURLConnection = null;
        try {
            String path = "http://203.0.113.10:8083/api/user/getUserWithMoment";
            URL url = new URL(path);
            httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setRequestMethod("POST");
            // Connecting times out after 6000 ms.
            httpURLConnection.setConnectTimeout(6000);
            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setUseCaches(false);
            httpURLConnection.setRequestProperty("ser-Agent", "Fiddler");
            httpURLConnection.setRequestProperty("Connection", "close");
            httpURLConnection.setRequestProperty("Charset", "UTF-8");
            httpURLConnection.setRequestProperty("Content-Type", "application/json");
            httpURLConnection.connect();
            DataOutputStream os = new DataOutputStream(httpURLConnection.getOutputStream());
            // A null uid is replaced in the field itself, so this request and all later ones send
            // the username instead of a uid.
            if (uid == null) {
                uid = "";
            }
            String reqContent = getMomentTowerParam(myid, uid, "like", type, viewType);
            os.write(reqContent.getBytes("UTF-8"));
            os.flush();
            os.close();
            int responseCode = httpURLConnection.getResponseCode();
            if (200 == responseCode) {
                InputStream is = httpURLConnection.getInputStream();
                String strResult = NetUtils.readString(is);
                is.close();
                UserDataBean uDB = new UserDataBean();

                try {
                    Gson gson = new Gson();
                    uDB = gson.fromJson(strResult, UserDataBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
                if (uDB == null) {
                    return null;
                }
                // Only the liked-post list is taken from the reply.
                if (uDB != null && uDB.getLikeMoment() != null) {
                    momentTowerList.addAll(uDB.getLikeMoment());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on every path, including the early null returns, so the connection is always
            // released.
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
        return momentTowerList;
    }

    /**
     * 获取请求的参数
     */
    public String getMomentTowerParam(String myid, String uid, String opt, String type, int vetype) {
        // For example, myid "7", uid "" and type "1" with vetype 2 give
        // {"myid":"7","name":<username>,"type":"like","viewType":"1","page":2}. uid must not be
        // null because equals is called on it. Android's JSONObject.put drops the key when the
        // value is null.
        JSONObject jResult = new JSONObject();
        try {
            jResult.put("myid", myid);
            if (uid.equals("")) {
                jResult.put("name", username);
            } else {
                jResult.put("uid", uid);
            }
            jResult.put("type", opt);
            jResult.put("viewType", type);
            jResult.put("page", vetype);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strResult = jResult.toString();
        return strResult;
    }


    /**
     * 接收请求后的化处理
     */
    class ImageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // The handler is built in a field initializer, so it is bound to the looper of the
            // thread that constructed the fragment. When that is the UI thread, runOnUiThread
            // below runs its action immediately.
            final boolean failed = msg.obj == null;
            // A null result marks the request as failed, and an empty list is substituted so
            // initMomentDate adds nothing.
            momentTowerList = failed ? new ArrayList<MomentTower>() : (List<MomentTower>) msg.obj;
            switch (msg.what) {
                // First load: the rows are built, then the adapter is created over datas.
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
                // Load-more result. On failure the page increment is undone so the same page is
                // requested next time. If rows were added, the adapter is notified. Otherwise the
                // footer is put into state 2 with the no-more-data text and a toast is shown.
                // loadMoreComplete runs in every case.
                case 2:
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            initMomentDate();
                            if (failed) {
                                page--;
                            } else if (isUpdateAdapter) {
                                isUpdateAdapter = false;
                                rlv.setFootViewText("正在加载...", "没有更多数据了...");
                                mAdapter.notifyDataSetChanged();
                            } else {
                                rlv.getDefaultFootView().setState(2);
                                rlv.setFootViewText("没有更多数据了...", "没有更多数据了...");
                                Toast.makeText(mActivity, "没有更多数据了...", Toast.LENGTH_SHORT).show();

                            }
                            rlv.loadMoreComplete();
                        }
                    });
                    break;
                // Refresh result. On success page returns to 1 and datas is cleared before
                // rebuilding. On failure the old rows are kept and initMomentDate adds nothing.
                // This path calls notifyDataSetChanged on mAdapter, so it relies on the first load
                // having created it.
                case 3:
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!failed) {
                                page = 1;
                                if (datas != null) {
                                    datas.clear();
                                }
                            }
                            initMomentDate();
                            isUpdateAdapter = false;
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

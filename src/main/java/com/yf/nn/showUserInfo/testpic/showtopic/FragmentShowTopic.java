/*
 * Shows a topic's posts in a two-column staggered list with pull-to-refresh and load-more,
 * fetching them by HTTP POST on background threads. Each fetch sends a numbered message to
 * ImageHandler carrying the parsed list, or null on failure: 1 for the first load, 2 for load-more
 * and 3 for refresh. The handler switches to the UI thread, where initMomentDate turns each
 * MomentTower into a NearbyMessage row appended to the shared datas list behind the adapter. The
 * page counter and the isUpdateAdapter flag are shared between these steps: page advances before a
 * load-more request and steps back if it fails, and isUpdateAdapter tells the load-more branch
 * whether any rows were added. mAdapter is only created when message 1 is handled, by initView,
 * and the refresh and load-more branches use it after that.
 */
package com.yf.nn.showUserInfo.testpic.showtopic;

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
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.yf.nn.R;
import com.yf.nn.application.BaseApplication;
import com.yf.nn.dynamic.assninegridview.DemoBean;
import com.yf.nn.dynamic.entity.ImageInfoSig;
import com.yf.nn.dynamic.entity.MomentTower;
import com.yf.nn.dynamic.entity.NearbyMessage;
import com.yf.nn.showUserInfo.ShortUserInfoAdapter;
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
 * 话题短视频展示
 */

public class FragmentShowTopic extends Fragment implements ShortTopicContentAdapter.flashCallBack {
    /**
     * Floating back-to-top button, shown only after scrolling past the first few items.
     */
    private RoundImageView backtop;
    private XRecyclerView rlv;
    private ShortTopicContentAdapter mAdapter;
    private String uid;
    private String topicName;
    private int space = 5;
    /**
     * Worker threads post their fetch results through this handler, using the message codes
     * described above.
     */
    private ImageHandler imgHandler = new ImageHandler();
    /**
     * Rebuilt for every post in initMomentDate and holds at most one DemoBean of images for that
     * post.
     */
    private List<DemoBean> nineViewmDatas;
    /**
     * The most recently received batch, which initMomentDate reads.
     */
    private List<MomentTower> momentTowerList;
    /**
     * Backing list of the adapter. Each successful fetch appends to it, and it is cleared only by
     * a successful refresh.
     */
    private ArrayList<NearbyMessage> datas;
    /**
     * The same list instance is passed into every NearbyMessage, and nothing in this class adds to
     * it.
     */
    private List<Map<String, Object>> list = new ArrayList<>();
    /**
     * Number of the last page requested successfully. It is read and written from the worker
     * threads.
     */
    private int page = 1;
    /**
     * True once initMomentDate has appended at least one row since the handler last reset it.
     */
    private Boolean isUpdateAdapter = false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.im_shortuserinfovideo_page, container, false);
        // getArguments() must be non-null here. topicName may be absent; getItemsFromServer
        // replaces a null with "" before the request.
        topicName=getArguments().getString("topicName");
        uid=getArguments().getString("uid");
        backtop = (RoundImageView) view.findViewById(R.id.backtop);
        backtop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // rlv is assigned further down, before any click can reach this listener.
                rlv.scrollToPosition(0);
            }
        });

        rlv = (XRecyclerView) view.findViewById(R.id.home_item);
        // 设置是否可以下来刷新,加载更多
        rlv.setPullRefreshEnabled(true);
        rlv.setLoadingMoreEnabled(true);
        //刷新样式
        rlv.setRefreshProgressStyle(22);
        rlv.setLoadingMoreProgressStyle(22);
        rlv.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // A refresh always asks for page 1 with viewType "0". page is reset only
                        // when the fetch succeeds, so a failed refresh keeps the current paging.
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
                        // page is advanced before the request and rolled back on failure, so the
                        // next load-more retries the same page. For example, page 3 that fails
                        // leaves page at 2.
                        page = page + 1;
                        List<MomentTower> towers = getItemsFromServer("1", page);
                        if (towers == null) {
                            page = page - 1;
                        }
                        // The message is sent even when towers is null, so the handler still ends
                        // the loading footer.
                        imgHandler.obtainMessage(2, towers).sendToTarget();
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
                int totalItemCount = manager.getItemCount();
                int[] range = findRangeStaggeredGrid(manager);
                // 当不滚动时
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int inRangeHeight = 0;
                    int firstVisibleItem = range[0];
                    for (int i = range[0]; i <= range[1]; i++) {
                        View child = manager.findViewByPosition(i);
                        // When no view exists at a position the Rect stays empty, so its height of
                        // 0 never beats the running maximum.
                        Rect r = new Rect();
                        if (child != null) {
                            child.getLocalVisibleRect(r);
                        }
                        int currentHeight = r.bottom - r.top;
                        if (currentHeight > inRangeHeight) {
                            inRangeHeight = currentHeight;
                            RecyclerView.ViewHolder viewHodler = recyclerView.findViewHolderForAdapterPosition(i);
                            if (viewHodler != null && viewHodler instanceof ShortUserInfoAdapter.MyHolder) {
                                ((ShortUserInfoAdapter.MyHolder) viewHodler).videoView.startButton.performClick();
                            }
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                int totalItemCount = manager.getItemCount();
                int[] range = findRangeStaggeredGrid(manager);
                // The button stays hidden while the smallest visible position is 4 or less.
                if (range[0] <= 4) {
                    backtop.setVisibility(View.GONE);
                } else {
                    backtop.setVisibility(View.VISIBLE);
                }
            }
        });
        // Two spans; orientation 1 is StaggeredGridLayoutManager.VERTICAL. GAP_HANDLING_NONE stops
        // the manager from moving items between spans to fill gaps.
        StaggeredGridLayoutManager mlayoutManager = new StaggeredGridLayoutManager(2, 1);
        mlayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        rlv.setLayoutManager(mlayoutManager);

        datas = new ArrayList<NearbyMessage>();
        // Starts the first load. The adapter is not attached until message 1 arrives.
        createDates();
        return view;
    }
    /**
     * Returns the smallest first-visible position and the largest last-visible position across all
     * spans.
     */
    private int[] findRangeStaggeredGrid(final StaggeredGridLayoutManager manager) {
        final int[] firstPos = new int[manager.getSpanCount()];// 存放每列第一个可见的元素索引
        final int[] lastPos = new int[manager.getSpanCount()];// 存放每列最后一个可见的元素索引
        manager.findFirstVisibleItemPositions(firstPos);
        manager.findLastVisibleItemPositions(lastPos);
        final int[] result = findRange(firstPos, lastPos);
        return result;
    }

    /**
     * Takes the minimum of firstPos and the maximum of lastPos. For example, firstPos {3, 2} and
     * lastPos {7, 8} give {2, 8}. Both arrays must hold at least one entry.
     */
    private int[] findRange(final int[] firstPos, final int[] lastPos) {
        final int[] range = new int[2];
        int first = firstPos[0];
        int last = lastPos[0];
        for (int i = 1; i < firstPos.length; i++) {
            if (first > firstPos[i]) {
                first = firstPos[i];
            }
        }
        for (int i = 1; i < lastPos.length; i++) {
            if (last < lastPos[i]) {
                last = lastPos[i];
            }
        }
        range[0] = first;
        range[1] = last;
        return range;
    }
    /**
     * Wraps datas in a new adapter. Each call replaces the adapter currently on rlv.
     */
    private void initView() {
        mAdapter = new ShortTopicContentAdapter(getActivity(), datas,this);
        rlv.setAdapter(mAdapter);
    }
    private void createDates() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The first load uses viewType "0" and page 1, the same as a refresh.
                imgHandler.obtainMessage(1, getItemsFromServer("0", 1)).sendToTarget();
            }
        }).start();

    }
    // 处理加载结果的消息
    class ImageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // If the fragment is no longer attached, getActivity() is null, so the result is
            // dropped.
            if (getActivity() == null) {
                return;
            }
            // obj is null when the request, or the parsing of its response, failed.
            final List<MomentTower> towers = (List<MomentTower>) msg.obj;
            //线程间有了交互
            switch (msg.what) {
                //初始化操作
                case 1:
                    // Work that touches datas and the views is posted to the UI thread.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (towers != null) {
                                momentTowerList = towers;
                                initMomentDate();
                            }
                            // initView runs even when the fetch failed, so the list still gets an
                            // adapter, which is empty in that case.
                            isUpdateAdapter = false;
                            initView();
                        }
                    });
                    break;
                //上拉加载。。
                case 2:
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The size is recorded before appending, so the inserted range covers
                            // exactly the new rows. For example, 20 existing rows plus 10 new ones
                            // give notifyItemRangeInserted(20, 10).
                            final int start = datas.size();
                            if (towers != null) {
                                momentTowerList = towers;
                                initMomentDate();
                            }
                            // Rows were added, so they are inserted into the adapter. A non-null
                            // but empty batch instead shows the no-more-data footer and a toast. A
                            // null batch, meaning a failure, only ends the load.
                            if (isUpdateAdapter) {
                                isUpdateAdapter = false;
                                //更新数据源
                                rlv.setFootViewText("正在加载...", "没有更多数据了...");
                                mAdapter.notifyItemRangeInserted(start, datas.size() - start);
                            } else if (towers != null) {
                                rlv.getDefaultFootView().setState(2);
                                rlv.setFootViewText("没有更多数据了...", "没有更多数据了...");
                                Toast.makeText(getActivity(), "没有更多数据了...", Toast.LENGTH_SHORT).show();
                            }
                            rlv.loadMoreComplete();
                        }
                    });
                    break;
                //下拉刷新
                case 3:
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (towers != null) {
                                // datas is cleared only on success, so a failed refresh keeps the
                                // old rows on screen.
                                datas.clear();
                                momentTowerList = towers;
                                initMomentDate();
                            }
                            isUpdateAdapter = false;
                            mAdapter.notifyDataSetChanged();
                            rlv.refreshComplete();
                        }
                    });
                    break;
                case 4:
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                    break;
            }
        }
    }
    /**
     * Converts every non-null entry of momentTowerList into a NearbyMessage appended to datas, in
     * list order. It reads location, media and counters from each entry and sets isUpdateAdapter
     * whenever a row is added.
     */
    private void initMomentDate() {
        GpsUtils gpsUtils = new GpsUtils(getActivity());
        Boolean isUpdateOne = false;

        for (int i = 0; i < momentTowerList.size(); i++) {
            if (momentTowerList.get(i) != null) {
                android.graphics.Bitmap latitude = null;
                String unicon = momentTowerList.get(i) == null ? "" : momentTowerList.get(i).getHeaderimg();
                String name = momentTowerList.get(i) == null ? "" : momentTowerList.get(i).getUname();
                // For the display name, a non-blank nickName wins, then non-blank notes, then
                // uname.
                if (momentTowerList.get(i).getNickName() != null && !"".equals(momentTowerList.get(i).getNickName().trim())) {
                    name = momentTowerList.get(i).getNickName();
                } else if (momentTowerList.get(i).getNotes() != null && !"".equals(momentTowerList.get(i).getNotes().trim())) {
                    name = momentTowerList.get(i).getNotes();
                }
                String comments = momentTowerList.get(i) == null ? "" : momentTowerList.get(i).getContent();

                String age = momentTowerList.get(i) == null ? "" : momentTowerList.get(i).getUage();
                String uSex = momentTowerList.get(i) == null ? "" : momentTowerList.get(i).getUsex();

                boolean likeState = momentTowerList.get(i).isLikeState();
                String browse = null;
                // 先得到多张图片
                nineViewmDatas = new ArrayList<>();
                // A post counts as an image post when its first preview path is an image. Each
                // full path is then paired with the preview at the same index, so
                // getListFilePathsPre() must have at least as many entries as getListFilePaths().
                if (momentTowerList.get(i).getListFilePathsPre() != null && momentTowerList.get(i).getListFilePathsPre().size() > 0
                        && MediaFileUtil.isImageFileType(momentTowerList.get(i).getListFilePathsPre().get(0).toString())) {
                    List<ImageInfoSig> listimgs = new ArrayList<>();
                    for (int j = 0; j < momentTowerList.get(i).getListFilePaths().size(); j++) {
                        ImageInfoSig imgInfoSig = new ImageInfoSig();
                        imgInfoSig.setImageUrl(momentTowerList.get(i).getListFilePaths().get(j).toString());
                        imgInfoSig.setThumbnailUrl(momentTowerList.get(i).getListFilePathsPre().get(j).toString());
                        listimgs.add(imgInfoSig);
                    }
                    DemoBean imgs = new DemoBean();
                    imgs.setImages(listimgs);

                    imgs.setTowerId(String.valueOf(momentTowerList.get(i).getId()));
                    nineViewmDatas.add(imgs);
                }

                // Long counters are narrowed to int, and a null counter becomes 0.
                int likeCount = momentTowerList.get(i).getLikeCount() != null ? new Long(momentTowerList.get(i).getLikeCount().longValue()).intValue() : 0;
                int comntCount = momentTowerList.get(i).getCommentText() != null ? new Long(momentTowerList.get(i).getCommentText().longValue()).intValue() : 0;

                String path = "";
                String pureVideoPath = "";
                // For a video post, path is the first full path, and pureVideoPath is the
                // HttpProxyCacheServer proxy URL for the first preview so playback goes through
                // the local cache. The log only records whether that preview is already cached.
                // Posts that are not video get null for both, and posts with no previews keep "".
                if (momentTowerList.get(i).getListFilePathsPre() != null && momentTowerList.get(i).getListFilePathsPre().size() > 0 && momentTowerList.get(i).getListFilePathsPre().get(0) != null) {
                    if (MediaFileUtil.isVideoFileType(momentTowerList.get(i).getListFilePathsPre().get(0).toString())) {
                        path = momentTowerList.get(i).getListFilePaths().get(0).toString();
                        String pureVideoPath1 = momentTowerList.get(i).getListFilePathsPre().get(0).toString();
                        HttpProxyCacheServer proxy = BaseApplication.getProxy(getActivity());
                        String proxyUrl = proxy.getProxyUrl(pureVideoPath1);
                        pureVideoPath = proxyUrl;
                        if (proxy.isCached(pureVideoPath1)) {
                            Log.d(pureVideoPath1, "已缓存");
                        } else {
                            Log.d(pureVideoPath1, "未缓存");
                        }
                    } else {
                        path = null;
                        pureVideoPath = null;
                    }
                }
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
                Date curDate = new Date(System.currentTimeMillis());
                String time = sdf.format(curDate);
                String ttt = "Date获取当前日期时间" + time;

                // The like icon follows likeState.
                int ssRed = R.drawable.im_like_off;
                if (likeState) {
                    ssRed = R.drawable.im_like_on;
                }
                // Example result: the text from TimeUtils.getTimes followed by "发布".
                String publicTime = TimeUtils.getTimes(momentTowerList.get(i).getFormatTime());
                publicTime = publicTime + "发布";

                Double distance = 0.0;
                String address = "";
                int locationState = 0;
                // A null locationState is treated as 0. State 1, or a missing longitude or
                // latitude, skips the address and distance lookup.
                if (momentTowerList.get(i).getLocationState() == null) {
                    locationState = 0;
                } else {
                    locationState = momentTowerList.get(i).getLocationState();
                }
                if (locationState != 1 && !TextUtils.isEmpty(momentTowerList.get(i).getLongitude()) &&
                        !TextUtils.isEmpty(momentTowerList.get(i).getLatitude())) {
                    // The address is taken only when GpsUtils returns non-null, and the distance
                    // only when it is non-zero. Otherwise they stay "" and 0.0.
                    if (gpsUtils.getAddress(Double.valueOf(momentTowerList.get(i).getLongitude()), Double.valueOf(momentTowerList.get(i).getLatitude())) != null) {
                        address = gpsUtils.getAddress(Double.valueOf(momentTowerList.get(i).getLongitude()), Double.valueOf(momentTowerList.get(i).getLatitude()));
                    }
                    if (0 != gpsUtils.distanceCruunte(Double.valueOf(momentTowerList.get(i).getLongitude()), Double.valueOf(momentTowerList.get(i).getLatitude()))) {
                        distance = gpsUtils.distanceCruunte(Double.valueOf(momentTowerList.get(i).getLongitude()), Double.valueOf(momentTowerList.get(i).getLatitude()));
                    }
                }
                // The distance in kilometres is appended to the address. With no lookup, the
                // result is " 0.0 千米".
                String d = distance + " 千米";
                address = address + " " + d;
                // getBrowseCount() must be non-null here, and a zero count becomes "0".
                if (momentTowerList.get(i).getBrowseCount().longValue() != 0) {
                    browse = String.valueOf(momentTowerList.get(i).getBrowseCount());
                } else {
                    browse = "0";
                }
                String musicid = String.valueOf(momentTowerList.get(i).getMusicid());
                String videofimg = momentTowerList.get(i).getVideoFImg();
                String prevideofimg = momentTowerList.get(i).getPreVFImgPath();
                //在线状态
                String onlineState = momentTowerList.get(i).getOnlineSteate();
                int grade = 0;
                if (momentTowerList.get(i).getGrade() != null) {
                    grade = momentTowerList.get(i).getGrade().intValue();
                }
                isUpdateAdapter = true;
                // getUid() and getId() must be non-null because they are unboxed with intValue().
                // The post id is passed in two argument positions, and latitude is always null
                // here.
                datas.add(new NearbyMessage(momentTowerList.get(i).getUid().intValue(), momentTowerList.get(i).getId().intValue(), unicon, age, uSex, latitude, name,
                        momentTowerList.get(i).getUname(), "心中有诗，哪里都是远方" + i, comments, nineViewmDatas, list,
                        likeCount, comntCount, path, momentTowerList.get(i).getPreMusicPath(), ssRed, momentTowerList.get(i).getId().intValue(), likeState,
                        R.drawable.im_open, publicTime, address, browse, musicid, videofimg, isUpdateOne,
                        isUpdateOne, onlineState, pureVideoPath, prevideofimg, grade, locationState, null));

            }
        }
    }
    /**
     * Sends a blocking POST with a JSON body and returns the parsed posts. It returns null on a
     * non-200 status, an IOException or a parse failure, and an empty list when the server sends
     * an empty array. It runs only on the worker threads started above.
     */
    private List<MomentTower> getItemsFromServer(String viewType, int page) {
        List<MomentTower> momentTowerList = new ArrayList<>();
        String url = "http://203.0.113.10:8083/api/topic/toShowTopic";
        HttpURLConnection httpURLConnection = null;
        DataOutputStream outputStream = null;
        try {
            URL urlObj = new URL(url);
            httpURLConnection = (HttpURLConnection) urlObj.openConnection();
            httpURLConnection.setRequestMethod("POST");
            // Connect timeout of 6000 ms.
            httpURLConnection.setConnectTimeout(6000);
            httpURLConnection.setDoInput(true);
            //参数放在请求体里边，
            httpURLConnection.setDoOutput(true);
            // 设置不使用缓存
            httpURLConnection.setUseCaches(false);
            httpURLConnection.setRequestProperty("ser-Agent", "Fiddler");
            httpURLConnection.setRequestProperty("Connection", "close");
            httpURLConnection.setRequestProperty("Charset", "UTF-8");
            httpURLConnection.setRequestProperty("Content-Type", "application/json");
            httpURLConnection.connect();
            // 获取连接对象的输出流
            outputStream = new DataOutputStream(httpURLConnection.getOutputStream());
            // URLEncoder.encode throws on a null string, so a missing topic name is sent as "".
            if(topicName==null){
                topicName="";
            }
            // writeBytes keeps only the low byte of each char, which is why getMomentTowerParam
            // URL-encodes the topic name to ASCII first.
            outputStream.writeBytes(getMomentTowerParam(null,uid,topicName,viewType, page));
            outputStream.flush();
            outputStream.close();
            // Only a 200 response is parsed, and any other status returns null.
            if (200 == httpURLConnection.getResponseCode()) {
                InputStream is = httpURLConnection.getInputStream();
                String mom = NetUtils.readString(is);
                is.close();
                List<MomentTower> momentPojoList = new ArrayList<>();
                try {
                    Gson gson = new Gson();
                    JsonParser parser = new JsonParser();
                    // The response must be a top-level JSON array. Anything else throws, and the
                    // method returns null rather than a partial list.
                    com.google.gson.JsonArray Jarray = parser.parse(mom).getAsJsonArray();
                    for (JsonElement obj : Jarray) {
                        MomentTower cse = gson.fromJson(obj, MomentTower.class);
                        momentPojoList.add(cse);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return null;
                }
                momentTowerList.addAll(momentPojoList);
            } else {
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on every path, including the early returns above.
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
        return momentTowerList;
    }

    /**
     * Builds the request body with uid, the topic name URL-encoded as UTF-8, viewType, page and
     * the fixed type "new". For example, the topic "a b" is sent as name "a+b". area is not read.
     */
    public static String getMomentTowerParam(String area, String uid, String topicName, String viewType, int page) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", uid);
            jsonObject.put("name", URLEncoder.encode(topicName, "utf-8"));
            jsonObject.put("viewType", viewType);
            jsonObject.put("page", page);
            jsonObject.put("type", "new");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
    /**
     * Required by ShortTopicContentAdapter.flashCallBack. Item clicks cause no action in this
     * fragment.
     */
    @Override
    public void onItemClick(int i) {
    }
}

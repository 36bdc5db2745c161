/*
 * Shows the posts of one topic, ranked by the server's hot order, in a two-column staggered list
 * with pull-to-refresh and load-more. Each fetch runs getItemsFromServer on a new thread, which
 * posts a JSON body and parses the JSON array reply into MomentTower objects. The thread then
 * sends the list, or null on failure, to ImageHandler with a code: 1 for the first load, 2 for
 * load-more and 3 for refresh. The handler's runnables call initMomentDate, which appends
 * NearbyMessage rows to datas, the list the adapter shows.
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
 *@类名: FragmentShowHotTopic
 *@描述: 热门排序的子话题
 */
public class FragmentShowHotTopic extends Fragment implements ShortTopicContentAdapter.flashCallBack {
    /**
     * Built by initView over datas, so rows appended to datas appear once this adapter is
     * notified.
     */
    private ShortTopicContentAdapter mAdapter;
    private XRecyclerView rlv;
    /**
     * Rows shown by the adapter: filled on the first load, appended to on load-more, and cleared
     * before refilling on a successful refresh.
     */
    private ArrayList<NearbyMessage> datas;
    private List<DemoBean> nineViewmDatas;
    private int space = 5;
    private RoundImageView backtop;
    /**
     * Latest batch from the server. initMomentDate reads it, so the handler replaces it just
     * before each call.
     */
    private List<MomentTower> momentTowerList;
    /**
     * Created when the fragment is constructed, so it binds to that thread's looper; the worker
     * threads post their fetch results to it.
     */
    private ImageHandler imgHandler = new ImageHandler();
    /**
     * Passed as the same list into every NearbyMessage; nothing in this class adds to it.
     */
    private List<Map<String, Object>> list = new ArrayList<>();
    /**
     * The last page that load-more fetched. It is reset to 1 on a successful refresh and rolled
     * back when a load-more request fails.
     */
    private int page = 1;
    private String topicName,uid;
    /**
     * Set by initMomentDate whenever it appends a row. Load-more uses it to tell new rows from an
     * empty page, and each handler path leaves it false again.
     */
    private Boolean isUpdateAdapter = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.im_shortuserinfovideo_page, container, false);
        // The fragment must be created with an arguments bundle. A missing key leaves topicName or
        // uid null, and a null name is later sent as an empty string.
        Bundle arguments = getArguments();
        topicName = arguments.getString("topicName");
        uid=arguments.getString("uid");

        backtop = (RoundImageView) view.findViewById(R.id.backtop);
        backtop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rlv.scrollToPosition(0);
            }
        });

        rlv = (XRecyclerView) view.findViewById(R.id.home_item);
        rlv.setPullRefreshEnabled(true);
        rlv.setLoadingMoreEnabled(true);
        rlv.setRefreshProgressStyle(22);
        rlv.setLoadingMoreProgressStyle(22);
        // Both callbacks fetch on a new thread and report through imgHandler: refresh sends code 3
        // and load-more sends code 2.
        rlv.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                //刷新时，指示器消失后执行的动作
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Refresh always asks for viewType 0 and page 1. The page is reset only
                        // when the request succeeds, so a failed refresh keeps the load-more
                        // position.
                        List<MomentTower> towers = getItemsFromServer("0", 1);
                        if (towers != null) {
                            //清空下拉加载页码
                            page = 1;
                        }
                        imgHandler.obtainMessage(3, towers).sendToTarget();
                    }
                }).start();

            }

            @Override
            public void onLoadMore() {
                //加载时，指示器消失后执行的动作
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The page is advanced before the request and rolled back if the request
                        // returns null. For example, a failed request for page 3 leaves page at 2
                        // for the next attempt.
                        page++;
                        List<MomentTower> towers = getItemsFromServer("1", page);
                        if (towers == null) {
                            page--;
                        }
                        // Null is sent as well, so the handler still ends the loading footer after
                        // a failure.
                        imgHandler.obtainMessage(2, towers).sendToTarget();
                    }
                }).start();
            }
        });
        // Hides or shows the back-to-top button while scrolling and, once scrolling stops, starts
        // the video of the most visible item.
        rlv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            boolean isSlidingToLast = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();

                int totalItemCount = staggeredGridLayoutManager.getItemCount();
                // visibleRange holds the lowest first-visible position and the highest
                // last-visible position across both columns.
                int[] visibleRange = findRangeStaggeredGrid(staggeredGridLayoutManager);

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int visibilableHeight = 0;    //目前为止最大的可视itemView高度
                    int visibleHeight = 0;  //静止时可视区域内的itemview的高度

                    // 可视高度超过之前所有项的item，点击其播放按钮
                    for (int i = visibleRange[0]; i <= visibleRange[1]; i++) {
                        View itemView = staggeredGridLayoutManager.findViewByPosition(i);//获取视图
                        Rect windowVisibleFrame = new Rect();
                        // A position with no view leaves the Rect empty, which gives a visible
                        // height of 0 that never wins.
                        if (itemView != null) {
                            itemView.getLocalVisibleRect(windowVisibleFrame);//获取Rect
                        }
                        visibleHeight = windowVisibleFrame.bottom - windowVisibleFrame.top;
                        if (visibleHeight > visibilableHeight) {
                            // Only ShortUserInfoAdapter.MyHolder holders have their button
                            // clicked. A holder of another type is skipped but still raises the
                            // height to beat.
                            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(i);
                            if (viewHolder instanceof ShortUserInfoAdapter.MyHolder) {
                                ((ShortUserInfoAdapter.MyHolder) viewHolder).videoView.startButton.performClick();
                            }
                            visibilableHeight = visibleHeight;
                        }
                    }

                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();

                int totalItemCount = staggeredGridLayoutManager.getItemCount();
                int firstVisibleItemPosition = findRangeStaggeredGrid(staggeredGridLayoutManager)[0];
                // The button stays hidden while the first visible position is 4 or less, and it
                // appears once the list scrolls past that.
                if (firstVisibleItemPosition <= 4) {
                    backtop.setVisibility(View.GONE);
                } else {
                    backtop.setVisibility(View.VISIBLE);
                }
            }
        });


        // Two vertical columns.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        //防止item调换位置
        staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        rlv.setLayoutManager(staggeredGridLayoutManager);
        // datas is created before createDates starts the first fetch, so it already exists when
        // the result is handled.
        datas = new ArrayList<>();

        // createDates returns at once. The list stays empty and has no adapter until message 1
        // arrives and initView runs.
        createDates();
        return view;
    }
    /**
     * Each span reports its own first and last visible positions, and findRange merges them into
     * one range.
     */
    private int[] findRangeStaggeredGrid(StaggeredGridLayoutManager lm) {
        int firstVisibleItemPositions[] = new int[lm.getSpanCount()];
        int lastVisibleItemPositions[] = new int[lm.getSpanCount()];
        lm.findFirstVisibleItemPositions(firstVisibleItemPositions);
        lm.findLastVisibleItemPositions(lastVisibleItemPositions);
        return findRange(firstVisibleItemPositions, lastVisibleItemPositions);
    }
    /**
     * Returns {smallest first position, largest last position}. For example, firsts {6, 5} and
     * lasts {9, 10} give {5, 10}. Both arrays must be non-empty.
     */
    private int[] findRange(int[] firstVisibleItemPositions, int[] lastVisibleItemPositions) {
        int min = firstVisibleItemPositions[0];
        int max = lastVisibleItemPositions[0];
        for (int i = 1; i < firstVisibleItemPositions.length; i++) {
            if (min > firstVisibleItemPositions[i]) {
                min = firstVisibleItemPositions[i];
            }
        }

        for (int i = 1; i < lastVisibleItemPositions.length; i++) {
            if (max < lastVisibleItemPositions[i]) {
                max = lastVisibleItemPositions[i];
            }
        }

        return new int[]{min, max};
    }
    /**
     * Each call creates a new adapter over datas, replacing any previous one and rebinding the
     * whole list.
     */
    private void initView() {
        mAdapter = new ShortTopicContentAdapter(getActivity(), datas, this);
        rlv.setAdapter(mAdapter);
    }
    /**
     * The initial load uses viewType 0 and page 1, and its result is delivered as message 1.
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
     * Turns each non-null tower in momentTowerList into a NearbyMessage appended to datas. It
     * never clears datas, so a caller that wants a replacement clears the list first. It runs
     * inside the handler's runOnUiThread runnables, on the thread where the adapter also reads
     * datas.
     */
    private void initMomentDate() {
        GpsUtils gpsUtils = new GpsUtils(getActivity());
        // Passed as false into two arguments of every NearbyMessage.
        Boolean bo = false;
        for (int i = 0; i < momentTowerList.size(); i++) {
            if (momentTowerList.get(i) != null) {
                String userImgPath = momentTowerList.get(i) == null ? "" : momentTowerList.get(i).getHeaderimg();
                String userNickName = momentTowerList.get(i) == null ? "" : momentTowerList.get(i).getUname();
                // The display name is a non-blank nickName if there is one, otherwise non-blank
                // notes, otherwise uname.
                if (momentTowerList.get(i).getNickName() != null && !"".equals(momentTowerList.get(i).getNickName().trim())) {
                    userNickName = momentTowerList.get(i).getNickName();
                } else {
                    if (momentTowerList.get(i).getNotes() != null && !"".equals(momentTowerList.get(i).getNotes().trim())) {
                        userNickName = momentTowerList.get(i).getNotes();
                    }
                }

                String towerText = momentTowerList.get(i) == null ? "" : momentTowerList.get(i).getContent();
                String userAge = momentTowerList.get(i) == null ? "" : momentTowerList.get(i).getUage();
                String userSex = momentTowerList.get(i) == null ? "" : momentTowerList.get(i).getUsex();
                Boolean isClick = momentTowerList.get(i).isLikeState();
                // A fresh list for each tower. It gets one DemoBean only when the first preview
                // path is an image.
                nineViewmDatas = new ArrayList<DemoBean>();
                if (momentTowerList.get(i).getListFilePathsPre() != null && momentTowerList.get(i).getListFilePathsPre().size() > 0) {
                    // Only the first preview path decides whether the whole tower is treated as
                    // images.
                    if (MediaFileUtil.isImageFileType(momentTowerList.get(i).getListFilePathsPre().get(0).toString())) {


                        List<ImageInfoSig> imageInfos = new ArrayList<>();

                        // Full paths and preview paths are paired by index, so listFilePathsPre
                        // needs at least as many entries as listFilePaths.
                        for (int ii = 0; ii < momentTowerList.get(i).getListFilePaths().size(); ii++) {
                            ImageInfoSig imageInfoSig = new ImageInfoSig();
                            imageInfoSig.setImageUrl(momentTowerList.get(i).getListFilePaths().get(ii).toString());
                            imageInfoSig.setThumbnailUrl(momentTowerList.get(i).getListFilePathsPre().get(ii).toString());
                            imageInfos.add(imageInfoSig);
                        }
                        DemoBean demoBean = new DemoBean();
                        demoBean.setImages(imageInfos);
                        demoBean.setTowerId(String.valueOf(momentTowerList.get(i).getId()));
                        nineViewmDatas.add(demoBean);
                    }
                }


                int isladuCount = 0, commentCount = 0;
                if (momentTowerList.get(i).getLikeCount() != null) {
                    // likeCount and commentText are read as numbers and narrowed to int, so a
                    // value beyond the int range wraps. A null value gives 0.
                    isladuCount = new Long(momentTowerList.get(i).getLikeCount().longValue()).intValue();
                }
                if (momentTowerList.get(i).getCommentText() != null) {
                    commentCount = new Long(momentTowerList.get(i).getCommentText().longValue()).intValue();
                }
                // Both start empty and stay empty when there is no first preview path. They become
                // null when that path is not a video, and are set from the tower's paths when it
                // is.
                String videoUrl = "", proxyUrl = "";
                if (momentTowerList.get(i).getListFilePathsPre() != null && momentTowerList.get(i).getListFilePathsPre().size() > 0 && momentTowerList.get(i).getListFilePathsPre().get(0) != null){
                    if (MediaFileUtil.isVideoFileType(momentTowerList.get(i).getListFilePathsPre().get(0).toString())) {
                        videoUrl = momentTowerList.get(i).getListFilePaths().get(0).toString();
                        String preViedoUrl = momentTowerList.get(i).getListFilePathsPre().get(0).toString();
                        // The row gets the cache proxy's URL for the preview video file. The
                        // isCached check only logs whether that file is already cached.
                        HttpProxyCacheServer proxy = BaseApplication.getProxy(getActivity());
                        proxyUrl = proxy.getProxyUrl(preViedoUrl);
                        boolean fu = proxy.isCached(preViedoUrl);
                        if (fu) {
                            Log.d(preViedoUrl, "已缓存");
                        } else {
                            Log.d(preViedoUrl, "未缓存");
                        }
                    } else {
                        videoUrl = null;
                        proxyUrl = null;
                    }
                }

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
                Date date = new Date(System.currentTimeMillis()); //获取当前系统时间
                String dfs = "Date获取当前日期时间" + sdf.format(date);
                // 判断是否点过赞，若点过则用点赞后的图片，若没点赞过用：点赞前的图片
                int isladuImg = R.drawable.im_like_off;
                if (isClick) {
                    isladuImg = R.drawable.im_like_on;
                }
                String towerInfo = TimeUtils.getTimes(momentTowerList.get(i).getFormatTime()) + "发布";
                String address = "";
                Double distance = 0.0;
                int types = 0;
                if (momentTowerList.get(i).getLocationState() != null) {
                    types = momentTowerList.get(i).getLocationState();
                }
                // locationState 1, or a missing longitude or latitude, hides the location. In that
                // case address ends up as " 0.0 千米", an empty address plus the unit text.
                if (types == 1 || (TextUtils.isEmpty(momentTowerList.get(i).getLongitude()) || TextUtils.isEmpty(momentTowerList.get(i).getLatitude()))) {
                    address = "";
                    distance = 0.0;
                } else {
                    // A null address keeps the empty string, and a zero distance keeps 0.0.
                    if (gpsUtils.getAddress(Double.valueOf(momentTowerList.get(i).getLongitude()), Double.valueOf(momentTowerList.get(i).getLatitude())) != null) {
                        address = gpsUtils.getAddress(Double.valueOf(momentTowerList.get(i).getLongitude()), Double.valueOf(momentTowerList.get(i).getLatitude()));
                    }
                    if (0 != gpsUtils.distanceCruunte(Double.valueOf(momentTowerList.get(i).getLongitude()), Double.valueOf(momentTowerList.get(i).getLatitude()))) {
                        distance = gpsUtils.distanceCruunte(Double.valueOf(momentTowerList.get(i).getLongitude()), Double.valueOf(momentTowerList.get(i).getLatitude()));
                    }
                }

                // The distance is appended in Double's string form with the unit, so 1.5 becomes
                // "1.5 千米".
                String dake = distance + " 千米";

                address = address + " " + dake;
                String browseCount = "0";
                if (momentTowerList.get(i).getBrowseCount() != 0) {
                    browseCount = String.valueOf(momentTowerList.get(i).getBrowseCount());
                }
                String musicid = String.valueOf(momentTowerList.get(i).getMusicid());
                String videoFImg = momentTowerList.get(i).getVideoFImg();
                String preVFImgPath = momentTowerList.get(i).getPreVFImgPath();
                String onlineSteate = momentTowerList.get(i).getOnlineSteate();
                int grade = 0;
                if (momentTowerList.get(i).getGrade() != null) {
                    grade = momentTowerList.get(i).getGrade().intValue();
                }
                // Records that at least one row was appended. Case 2 uses this to choose between
                // notifying inserted rows and showing the no-more-data footer.
                isUpdateAdapter = true;
                // getUid and getId are unboxed to int, so a tower missing either one fails here.
                // The fixed text gets the loop index appended.
                datas.add(new NearbyMessage(momentTowerList.get(i).getUid().intValue(), momentTowerList.get(i).getId().intValue(), userImgPath, userAge, userSex, null, userNickName, momentTowerList.get(i).getUname(), "心中有诗，哪里都是远方" + i, towerText, nineViewmDatas, list, isladuCount, commentCount, videoUrl, momentTowerList.get(i).getPreMusicPath(), isladuImg, momentTowerList.get(i).getId().intValue(), isClick,
                        R.drawable.im_open, towerInfo, address, browseCount, musicid, videoFImg, bo, bo, onlineSteate, proxyUrl, preVFImgPath, grade, types,null));
            }
        }
    }
    /**
     * 获取数据
     */
    private List<MomentTower> getItemsFromServer(String isUpLoad, int page) {
        //返回要给适配器加载的数据
        List<MomentTower> momentTowerList = new ArrayList<>();
        // Returns an empty list when the server answers 200 with an empty array. It returns null
        // on a non-200 status, an I/O error or a parse failure, and callers treat null as failure.
        HttpURLConnection conn = null;
        try {
            URL url = new URL("http://203.0.113.10:8083/api/topic/toShowTopic");
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            // Only connecting is limited to 6 seconds here.
            conn.setConnectTimeout(6000);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("ser-Agent", "Fiddler");
            conn.setRequestProperty("Connection", "close");
            conn.setRequestProperty("Charset", "UTF-8");// 设置编码语言
            conn.setRequestProperty("Content-Type", "application/json");
            conn.connect();

            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
            // URLEncoder needs a non-null name, so null is replaced with an empty string first.
            // The field itself changes, which also affects later requests.
            if (topicName == null) {
                topicName = "";
            }
            String str = getMomentTowerParam(null, uid, topicName, isUpLoad, page);
            // writeBytes keeps only the low byte of each char. The topic name was URL-encoded
            // first, so its non-ASCII characters go out as percent escapes.
            dos.writeBytes(str);
            dos.flush();
            dos.close();
            if (200 == conn.getResponseCode()) {
                InputStream is = conn.getInputStream();
                String jsonStrings = NetUtils.readString(is);
                is.close();
                List<MomentTower> tempList = new ArrayList<>();
                try {
                    Gson gson = new Gson();
                    JsonParser parser = new JsonParser();
                    // The reply must be a top-level JSON array. An object or malformed text
                    // throws, and the method returns null.
                    JsonArray array = parser.parse(jsonStrings).getAsJsonArray();
                    for (JsonElement objects : array) {
                        MomentTower momentTower = gson.fromJson(objects, MomentTower.class);
                        tempList.add(momentTower);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
                // Items are copied only after every element has parsed, so a failure partway never
                // yields a partial list.
                momentTowerList.addAll(tempList);
            } else {
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // The connection is released on every return path, including the early null returns.
            if (conn != null) {
                conn.disconnect();
            }
        }
        return momentTowerList;
    }

    /**
     * Builds the request body from uid, the URL-encoded name, viewType, page, and the fixed type
     * "hot"; the id argument is not used. If an encoding or JSON error occurs, the keys put so far
     * are still returned.
     */
    static public String getMomentTowerParam(String id, String userId, String topicName, String isUpLoad, int page) {
        JSONObject dataJson = new JSONObject();
        try {
            dataJson.put("uid", userId);
            dataJson.put("name", URLEncoder.encode(topicName, "utf-8"));
            dataJson.put("viewType", isUpLoad);
            dataJson.put("page", page);
            //获取热门参数
            dataJson.put("type", "hot");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return dataJson.toString();
    }

    /**
     * Dispatches fetch results by message code. Code 1 builds the first list and attaches the
     * adapter, 2 appends a load-more page, and 3 replaces the list after a refresh. msg.obj is the
     * tower list, or null when the request failed.
     */
    class ImageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // Results that arrive after the fragment is detached are dropped.
            if (getActivity() == null) {
                return;
            }
            final List<MomentTower> towers = (List<MomentTower>) msg.obj;
            // 获取到Message的编号做相应的操作。
            switch (msg.what) {
                case 1:
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (towers != null) {
                                // Even on failure the adapter is attached, showing an empty list.
                                momentTowerList = towers;
                                initMomentDate();
                            }
                            isUpdateAdapter = false;
                            initView();
                        }
                    });

                    // 当编号为2的做相关的处理
                    break;
                case 2:
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // New rows begin at the old size. For example, 20 rows plus 10 new
                            // ones notify positions 20 to 29.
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
                                Toast.makeText(getActivity(), "没有更多数据了...", Toast.LENGTH_SHORT).show();
                            }
                            rlv.loadMoreComplete();
                        }
                    });
                    // 当做3相关的处理
                    break;
                case 3:
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (towers != null) {
                                // Rows are cleared only on success, so a failed refresh keeps the
                                // current list on screen.
                                datas.clear();
                                momentTowerList = towers;
                                initMomentDate();
                            }
                            isUpdateAdapter = false;
                            // Covers a refresh that completes before the first load has created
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
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                        }
                    });

                    break;
            }

            return;
        }
    }

    @Override
    public void onItemClick(int position) {

    }
}

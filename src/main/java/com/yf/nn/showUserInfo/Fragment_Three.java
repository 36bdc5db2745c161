/*
 * Shows a user's image posts in a two-column staggered grid with pull-to-refresh and load-more.
 * Each load runs getItemsFromServer on a new thread and posts the resulting MomentTower list to
 * ImageHandler: code 1 for the first load, 2 for load-more and 3 for refresh. The handler turns
 * each usable post into a NearbyMessage through initMomentDate. A second worker thread then reads
 * the pixel size of every entry's first thumbnail and posts code 0, 4 or 5, which creates the
 * adapter, appends the page or finishes the refresh. The threads and the handler share datas,
 * momentTowerList, page and isUpdateAdapter.
 */
package com.yf.nn.showUserInfo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.util.Util;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.yf.nn.R;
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
 * Hosts the grid and its adapter, and answers the adapter's flashCallBack with an empty
 * onItemClick.
 */
public class Fragment_Three extends Fragment implements ShortUserInfoImageAdapter.flashCallBack{
    private XRecyclerView rlv;
    /**
     * Every grid entry, in display order. The adapter is built on this same list, so later adds
     * and clears show up after a notifyDataSetChanged.
     */
    private ArrayList<NearbyMessage> datas;
    private ShortUserInfoImageAdapter mAdapter;
    private ImageHandler imgHandler = new ImageHandler();
    private String myid;
    private String uid;
    private RoundImageView backtop;
    private String username;
    /**
     * Passed unchanged into every NearbyMessage as its map list; nothing in this class fills it.
     */
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    private List<DemoBean> nineViewmDatas;
    /**
     * The posts from the most recent server response, set by ImageHandler just before
     * initMomentDate reads it.
     */
    private List<MomentTower> momentTowerList;
    /**
     * The last page requested. Load-more raises it before the request, a failed load-more lowers
     * it again, and a refresh resets it to 1.
     */
    private int page = 1;
    /**
     * 是否更新Adapter
     */
    private Boolean isUpdateAdapter = false;

    /**
     * Captured in onAttach; used as the context for Glide, GpsUtils, the adapter and toasts, and
     * for runOnUiThread in the handler.
     */
    Activity mActivity;

    /**
     * Stores the host activity before onCreateView runs, so the later loading steps can use
     * mActivity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.im_shortuserinfovideo_page, container, false);
        // The arguments must hold "uid", "myid" and "username". A missing uid becomes "" in
        // getItemsFromServer, and the request then identifies the user by username.
        uid= getArguments().getString("uid");
        myid= getArguments().getString("myid");
        username= getArguments().getString("username");
        //返回顶部
        backtop=rootView.findViewById(R.id.backtop);
        backtop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                  // Jumps to the first row without animation; the scroll listener below then hides
                  // this button again.
                  rlv.scrollToPosition(0);
            }
        });
        rlv=rootView.findViewById(R.id.home_item);
        // Enables both the pull-down refresh and the footer load-more, which drive the two
        // LoadingListener callbacks.
        rlv.setPullRefreshEnabled(true);
        rlv.setLoadingMoreEnabled(true);
        //设置xrecyclerView样式
        rlv.setRefreshProgressStyle(22);
        rlv.setLoadingMoreProgressStyle(22);
        // Both callbacks do the network work on a fresh thread and hand the result to imgHandler.
        // A null result makes the handler only stop the spinner.
        rlv.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // A refresh always asks for page 1 with view type "0", the same as the
                        // first load, but is tagged 3 so that the handler clears the old entries
                        // first.
                        imgHandler.obtainMessage(3, getItemsFromServer("0", 1)).sendToTarget();
                    }
                }).start();
            }

            @Override
            public void onLoadMore() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The page number is raised before the request. If the request returns
                        // null, handler case 2 lowers it again, so the same page is asked for on
                        // the next attempt.
                        page++;
                        imgHandler.obtainMessage(2, getItemsFromServer("1", page)).sendToTarget();
                    }
                }).start();
            }
        });

        rlv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            boolean isSlidingToLast = false;
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                StaggeredGridLayoutManager staggeredGridLayoutManager= (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                int totalItemCount = staggeredGridLayoutManager.getItemCount();
                int[] last=findRangeStaggeredGrid(staggeredGridLayoutManager);
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                StaggeredGridLayoutManager staggeredGridLayoutManager= (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                int totalItemCount = staggeredGridLayoutManager.getItemCount();
                int[] last=findRangeStaggeredGrid(staggeredGridLayoutManager);
                //获取第一条的位置
                if (last[0]<=4){
                    backtop.setVisibility(View.GONE);
                }else{
                    backtop.setVisibility(View.VISIBLE);
                }
            }
        });


        // Two vertical columns, with no gap handling, so the spans are not moved around to fill
        // gaps while scrolling.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL);
        staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        rlv.setLayoutManager(staggeredGridLayoutManager);
        // datas must exist before createDates starts, because the handler's initMomentDate appends
        // to it.
        datas = new ArrayList<NearbyMessage>();
        createDates();
        return rootView;
    }
    /**
     * Asks the layout manager for the first and last visible position in each span, then reduces
     * them to one {first, last} pair for the whole grid.
     */
    private int[] findRangeStaggeredGrid(StaggeredGridLayoutManager layoutManager){
        int[] firstVisibleItemPositions = new int[layoutManager.getSpanCount()];
        int[] lastVisibleItemPositions = new int[layoutManager.getSpanCount()];

        layoutManager.findFirstVisibleItemPositions(firstVisibleItemPositions);
        layoutManager.findLastVisibleItemPositions(lastVisibleItemPositions);
        int[] arr = findRange(firstVisibleItemPositions,lastVisibleItemPositions);

        return arr;
    }
    /**
     * Takes the minimum of the start positions and the maximum of the end positions. For example,
     * start {3, 5} and end {8, 10} give {3, 10}. Both arrays need at least one element.
     */
    private int[] findRange(int[] start,int[] end){
        int min = start[0];
        int max = end[0];

        for (int i = 1; i < start.length; i++) {
            if(min > start[i]) min = start[i];
        }
        for (int i = 1; i < end.length; i++) {
            if(max < end[i]) max = end[i];
        }

        int[] result = new int[]{min,max};
        return result;
    }
    /**
     * Binds a new adapter over datas. It runs only from handler case 0, after the first load and
     * its image sizing.
     */
    private void initView() {
        mAdapter = new ShortUserInfoImageAdapter(mActivity,datas,this);
        rlv.setAdapter(mAdapter);
    }

    /**
     * The first load. It fetches page 1 with view type "0" and posts it as code 1, which sets up
     * momentTowerList even when the result is null.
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
     * 获得网络图片的宽高
     */
    private void setImageAttr() {
        // Blocks this worker thread on each Glide request, one entry at a time. Every entry is
        // expected to hold at least one DemoBean with at least one image.
        new Thread(new Runnable() {

            @Override
            public void run() {
                // If the activity is gone or finishing, no sizes are read, but code 0 is still
                // sent below.
                if (mActivity != null && !mActivity.isFinishing()) {
                    for (int i = 0; i < datas.size(); i++) {
                        FutureTarget<Bitmap> futureTarget =
                                Glide.with(mActivity)
                                        .asBitmap()
                                        .load(datas.get(i).getmDatas().get(0).getImages().get(0).getThumbnailUrl())
                                        .submit();
                        try {
                            Bitmap bitmap = futureTarget.get();
                            datas.get(i).getmDatas().get(0).getImages().get(0).setHeight(bitmap.getHeight());
                            datas.get(i).getmDatas().get(0).getImages().get(0).setWidth(bitmap.getWidth());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Code 0 makes the handler create the adapter, so the grid first draws after every
                // first-page thumbnail has been sized.
                imgHandler.sendEmptyMessage(0);
            }
        }).start();
    }

    /**
     * 获得网络图片的宽高 加载更多
     */
    private void setImageAttrmore() {
        // Re-sizes every entry in datas, both the old ones and the ones just added, and then
        // reports with code 4.
        new Thread(new Runnable() {

            @Override
            public void run() {
                for (int i = 0; i < datas.size(); i++) {
                    FutureTarget<Bitmap> futureTarget =
                            Glide.with(mActivity)
                                    .asBitmap()
                                    .load(datas.get(i).getmDatas().get(0).getImages().get(0).getThumbnailUrl())
                                    .submit();
                    try {
                        Bitmap bitmap = futureTarget.get();
                        datas.get(i).getmDatas().get(0).getImages().get(0).setHeight(bitmap.getHeight());
                        datas.get(i).getmDatas().get(0).getImages().get(0).setWidth(bitmap.getWidth());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Code 4 lets the handler choose, from isUpdateAdapter, between refreshing the
                // grid and showing the end-of-list footer.
                imgHandler.sendEmptyMessage(4);
            }
        }).start();
    }

    /**
     * 获得网络图片的宽高 重置
     */
    private void setImageAttrreset() {
        // Sizes the entries rebuilt after a refresh. By the time this runs, handler case 3 has
        // already cleared datas and refilled it from page 1.
        new Thread(new Runnable() {

            @Override
            public void run() {
                    for (int i = 0; i < datas.size(); i++) {
                        FutureTarget<Bitmap> futureTarget =
                                Glide.with(mActivity)
                                        .asBitmap()
                                        .load(datas.get(i).getmDatas().get(0).getImages().get(0).getThumbnailUrl())
                                        .submit();
                        try {
                            Bitmap bitmap = futureTarget.get();
                            datas.get(i).getmDatas().get(0).getImages().get(0).setHeight(bitmap.getHeight());
                            datas.get(i).getmDatas().get(0).getImages().get(0).setWidth(bitmap.getWidth());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                // Code 5 makes the handler notify the adapter and stop the refresh spinner.
                imgHandler.sendEmptyMessage(5);
            }
        }).start();
    }
    /**
     * 朋友圈初始化
     */
    private void initMomentDate() {
        // Appends one NearbyMessage to datas for each usable post in momentTowerList, then sets
        // isUpdateAdapter to true if any were added. isVip stays false for every entry.
        GpsUtils gpsUtils = new GpsUtils(mActivity);
        Boolean isVip = false;
        for (int i = 0; i < momentTowerList.size(); i++) {
            
            // A post is skipped when it is null, has no preview paths, or its first preview is not
            // an image file according to MediaFileUtil. Such posts never reach the grid.
            if (momentTowerList.get(i) == null || momentTowerList.get(i).getListFilePathsPre() == null || momentTowerList.get(i).getListFilePathsPre().size() <= 0 || MediaFileUtil.isImageFileType(momentTowerList.get(i).getListFilePathsPre().get(0).toString()) == false) {
                continue;
            }
            String headpicPath = momentTowerList.get(i) == null ? "" : momentTowerList.get(i).getHeaderimg();
            String userName = momentTowerList.get(i) == null ? "" : momentTowerList.get(i).getUname();
            // The display name prefers a non-blank nickname, then non-blank notes, and otherwise
            // keeps uname.
            if (momentTowerList.get(i).getNickName() != null && !"".equals(momentTowerList.get(i).getNickName().trim())) {
                userName = momentTowerList.get(i).getNickName();
            } else if (momentTowerList.get(i).getNotes() != null && !"".equals(momentTowerList.get(i).getNotes().trim())) {
                userName = momentTowerList.get(i).getNotes();
            }
            String mainText = momentTowerList.get(i) == null ? "" : momentTowerList.get(i).getContent();
            String nearby_signature = momentTowerList.get(i) == null ? "" : momentTowerList.get(i).getUage();
            String nearby_age = momentTowerList.get(i) == null ? "" : momentTowerList.get(i).getUsex();
            Boolean likeState = momentTowerList.get(i).isLikeState();
            nineViewmDatas = new ArrayList<>();
            List<ImageInfoSig> imgList = new ArrayList<>();
            // Pairs each full image path with the preview path at the same index, so the preview
            // list must be at least as long as the full list.
            for (int j = 0; j < momentTowerList.get(i).getListFilePaths().size(); j++) {
                ImageInfoSig imageInfoSig = new ImageInfoSig();
                imageInfoSig.setImageUrl(momentTowerList.get(i).getListFilePaths().get(j).toString());
                imageInfoSig.setThumbnailUrl(momentTowerList.get(i).getListFilePathsPre().get(j).toString());
                // An image is added to imgList only when this runs on the main thread, which is
                // the case on every runOnUiThread path in the handler.
                if(Util.isOnMainThread()){
                    FutureTarget<Bitmap> futureTarget =
                            Glide.with(mActivity)
                                    .asBitmap()
                                    .load(momentTowerList.get(i).getListFilePathsPre().get(j).toString())
                                    .submit();
                    // A failure while waiting for the bitmap is caught and logged. The image is
                    // still added, without a width or height set.
                    try {
                        Bitmap bitmap = futureTarget.get();
                        imageInfoSig.setWidth(bitmap.getWidth());
                        imageInfoSig.setHeight(bitmap.getHeight());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    imgList.add(imageInfoSig);
                }
            }

            DemoBean demoBean = new DemoBean();
            demoBean.setImages(imgList);
            demoBean.setTowerId(String.valueOf(momentTowerList.get(i).getId()));
            nineViewmDatas.add(demoBean);
            // Like and comment counts default to 0 when null; otherwise they go through a Long and
            // are cut to an int.
            int dianzan=0;
            if(momentTowerList.get(i).getLikeCount()!=null){
                dianzan=new Long(momentTowerList.get(i).getLikeCount()).intValue();
            }
            int pinglun=0;
            if(momentTowerList.get(i).getCommentText()!=null){
                pinglun=new Long(momentTowerList.get(i).getCommentText()).intValue();
            }
            String datetime = "Date获取当前日期时间"+ new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss").format(new Date(System.currentTimeMillis()));
            int datetimeother = R.drawable.im_like_off;
            if (likeState) {
                datetimeother = R.drawable.im_like_on;
            } else {
                datetimeother = R.drawable.im_like_off;
            }
            String datetimetothway = TimeUtils.getTimes(momentTowerList.get(i).getFormatTime())+"发布";
            int location_state=0;
            Double length = 0.0;
            String urlAddress="";
            // A null location state is treated as 0.
            if(momentTowerList.get(i).getLocationState()==null){
                location_state=0;
            }else{
                location_state=momentTowerList.get(i).getLocationState();
            }
            // Address and distance are looked up only when the state is not 1 and both coordinates
            // are non-empty. A distance of 0 keeps length at 0.0.
            if(location_state!=1 && !TextUtils.isEmpty(momentTowerList.get(i).getLongitude()) && !TextUtils.isEmpty(momentTowerList.get(i).getLatitude())){
                urlAddress=gpsUtils.getAddress(Double.valueOf(momentTowerList.get(i).getLongitude()),Double.valueOf(momentTowerList.get(i).getLatitude()))==null?"":gpsUtils.getAddress(Double.valueOf(momentTowerList.get(i).getLongitude()),Double.valueOf(momentTowerList.get(i).getLatitude()));
                if(0 != gpsUtils.distanceCruunte(Double.valueOf(momentTowerList.get(i).getLongitude()),Double.valueOf(momentTowerList.get(i).getLatitude()))){
                    length =gpsUtils.distanceCruunte(Double.valueOf(momentTowerList.get(i).getLongitude()),Double.valueOf(momentTowerList.get(i).getLatitude()));
                }
            }

            // For example, a distance of 2.5 and an address A give "A 2.5 千米". Without a location
            // the text is " 0.0 千米".
            String distancetothway = length+" 千米";
            String fulladdress = urlAddress+" "+distancetothway;
            //浏览量
            String browse_count="0";
            // A browse count of 0 is shown as "0"; any other count is shown as its decimal string.
            if(momentTowerList.get(i).getBrowseCount()!=0){
                browse_count=String.valueOf(momentTowerList.get(i).getBrowseCount());
            }
            String musicid=String.valueOf(momentTowerList.get(i).getMusicid());
            String vFImg=momentTowerList.get(i).getVideoFImg();
            String tipinfo="";
            Boolean isHot=false;
            String onlineSteate=momentTowerList.get(i).getOnlineSteate();
            String preVFImgPath=momentTowerList.get(i).getPreVFImgPath();
            String musicPre=momentTowerList.get(i).getPreMusicPath();
            int grade=0;
            if(momentTowerList.get(i).getGrade()!=null){
                grade=momentTowerList.get(i).getGrade().intValue();
            }
            // The location state is passed a second time, as the last int argument of
            // NearbyMessage.
            int mCode=location_state;
            com.yf.nn.dynamic.entity.VideoEntity goldcoin=null;
            // Setting this for each added post is how handler case 4 tells a page with new entries
            // from an empty one.
            isUpdateAdapter = true;
            // Uid and id are narrowed from their boxed values to int, so each post must carry
            // both.
            datas.add(new NearbyMessage(momentTowerList.get(i).getUid().intValue(), momentTowerList.get(i).getId().intValue(), headpicPath, nearby_signature, nearby_age,null, userName, momentTowerList.get(i).getUname(), "心中有诗，哪里都是远方"+i, mainText, nineViewmDatas, list, dianzan, pinglun, "", musicPre,datetimeother, momentTowerList.get(i).getId().intValue(),likeState, R.drawable.im_open, datetimetothway, fulladdress,browse_count, musicid,vFImg,isVip,isHot,onlineSteate,tipinfo,preVFImgPath,grade,mCode,goldcoin));
        }
    }
    /**
     * Sends one JSON POST and returns the posts it gets back. It returns null on an IOException, a
     * Gson parse error or a null body, and an empty list on any status other than 200 or when
     * momentProto is null.
     */
    private List<MomentTower> getItemsFromServer(String returnflag, int page) {
        List<MomentTower> momentTowerList = new ArrayList<MomentTower>();
        HttpURLConnection conn = null;
        DataOutputStream dos = null;
        InputStream inputStream = null;
        try {
            URL url = new URL("http://203.0.113.10:8083/api/user/getUserWithMoment");
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            // 设置超时时间为6秒
            conn.setConnectTimeout(6000);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            // 设置请求头的User-Agent
            conn.setRequestProperty("ser-Agent", "Fiddler");
            // 设置请求头的Connection
            conn.setRequestProperty("Connection", "close");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-Type", "application/json");
            conn.connect();
            dos = new DataOutputStream(conn.getOutputStream());
            // A null uid is replaced by "" in the field itself, so getMomentTowerParam can call
            // equals on it and later requests reuse the empty value.
            if (uid == null) {
                uid = "";
            }
            // viewType is "0" for the first load and for refresh, and "1" for load-more. The type
            // is always "proto".
            String paramInstance = getMomentTowerParam(myid, uid, "proto", returnflag, page);
            dos.write(paramInstance.getBytes("UTF-8"));
            dos.flush();
            dos.close();

            int responseCode = conn.getResponseCode();
            // Only HTTP 200 reads a body. Any other status falls through and returns the
            // still-empty list.
            if (200 == responseCode) {

                inputStream = conn.getInputStream();
                String responseText = NetUtils.readString(inputStream);
                inputStream.close();
                UserDataBean userDataBean = new UserDataBean();
                try {
                    userDataBean = new Gson().fromJson(responseText, UserDataBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    // The null goes to the handler, which treats it as a failed load for that
                    // message code.
                    return null;
                }
                if (userDataBean == null) {
                    return null;
                }
                // A response without momentProto gives an empty list, which load-more reports as
                // having no more data.
                if (userDataBean.getMomentProto() != null) {
                    momentTowerList.addAll(userDataBean.getMomentProto());
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // The streams were already closed on the success path. Closing them here covers the
            // paths that threw part way through, and the connection is always disconnected.
            try {
                if (dos != null) {
                    dos.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return momentTowerList;
    }
    /**
     * Builds the request body. For example, myid "7", uid "42", viewType "1" and page 3 give
     * {"myid":"7","uid":"42","type":"proto","viewType":"1","page":3}. A JSONException is logged
     * and whatever was built so far is returned.
     */
    public String getMomentTowerParam(String myid, String uid, String tag, String viewType, int page) {
        JSONObject userInfoJson = new JSONObject();
        try {
            userInfoJson.put("myid", myid);
            // An empty uid sends the user by "name", taken from username, instead of by "uid". uid
            // must not be null here.
            if (uid.equals("")) {
                userInfoJson.put("name", username);
            } else {
                userInfoJson.put("uid", uid);
            }
            userInfoJson.put("type", tag);
            userInfoJson.put("viewType", viewType);
            userInfoJson.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return userInfoJson.toString();
    }
    /**
     * Turns each message code into UI work. Codes 1, 2 and 3 carry a fetch result; codes 0, 4 and
     * 5 come with no object and mean the image sizing has finished.
     */
    class ImageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            final int what = msg.what;
            // Any non-null result replaces momentTowerList before the switch, so initMomentDate
            // always reads the newest response.
            if (msg.obj != null) {
                momentTowerList = (List<MomentTower>) msg.obj;
            } else if (what == 1) {
                momentTowerList = new ArrayList<MomentTower>();
            } else if (what == 2) {
                page--;
                rlv.loadMoreComplete();
                return;
            } else if (what == 3) {
                rlv.refreshComplete();
                return;
            }
            switch (what) {
                case 0:
                    // Code 0 comes only from setImageAttr, after the first load, so the adapter is
                    // created once here.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            initView();
                        }
                    });
                    break;
                case 1:
                    // isUpdateAdapter is cleared right after the first page is built, so only
                    // load-more results affect it later.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            initMomentDate();
                            isUpdateAdapter = false;
                            setImageAttr();
                        }
                    });
                    break;
                case 2:
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            initMomentDate();
                            setImageAttrmore();
                        }
                    });
                    break;
                case 3:
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The refresh resets paging and empties the grid, and notifies the
                            // adapter if it exists, before page 1 is rebuilt into datas.
                            page = 1;
                            datas.clear();
                            if (mAdapter != null) {
                                mAdapter.notifyDataSetChanged();
                            }
                            initMomentDate();
                            setImageAttrreset(); }
                    });
                    break;
                case 4:
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // True means the last load-more added at least one post, so the grid
                            // is refreshed. False means the page was empty, so the footer switches
                            // to its no-more-data state and a toast is shown.
                            if (isUpdateAdapter) {
                                //加载更多后通知Adapter整个集合已变化
                                isUpdateAdapter = false;
                                rlv.setFootViewText("正在加载...", "没有更多数据了...");
                                mAdapter.notifyDataSetChanged();
                            } else {
                                // The footer state is set to 2 before its text is set to the
                                // no-more-data message.
                                rlv.getDefaultFootView().setState(2);
                                rlv.setFootViewText("没有更多数据了...", "没有更多数据了...");
                                Toast.makeText(mActivity, "没有更多数据了...", Toast.LENGTH_SHORT).show();
                            }
                            rlv.loadMoreComplete();
                        }
                    });
                    break;
                case 5:
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Clears the flag that was set while the refreshed page was rebuilt.
                            // mAdapter is expected to exist already, having been created by case
                            // 0.
                            isUpdateAdapter = false;
                            mAdapter.notifyDataSetChanged();
                            //这里也跟LoadMore一样，如果正在刷新则停止刷新
                            rlv.refreshComplete();
                        }
                    });
                    break;
            }
        }
    }

    /**
     * Required by the adapter's flashCallBack; a click on an item has no effect here.
     */
    @Override
    public void onItemClick(int position) {
    }
}

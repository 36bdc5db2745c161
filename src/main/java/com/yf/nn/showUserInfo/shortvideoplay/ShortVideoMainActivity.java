/*
 * Shows a full-screen, vertically paged feed of short videos for the uid and towerId passed in the
 * intent. onCreate starts a worker-thread fetch, which replaces momentTowerList with one page of
 * server results and then signals ImageHandler: message 1 on success, message 2 when a later page
 * fails. On the UI thread the handler runs initdata, which turns each entry into a VideoEntity and
 * either builds the RecyclerView (page 1) or appends to the adapter. ViewPagerLayoutManager
 * callbacks then drive playVideo and releaseVideo, and playVideo requests the next page when the
 * user nears the end of what is loaded.
 */
package com.yf.nn.showUserInfo.shortvideoplay;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.danikula.videocache.HttpProxyCacheServer;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.yf.nn.R;
import com.yf.nn.application.BaseApplication;
import com.yf.nn.dynamic.entity.MomentTower;
import com.yf.nn.showUserInfo.shortvideoplay.entity.VideoEntity;
import com.yf.nn.showUserInfo.shortvideoplay.wedgit.pagerlayoutmanager.OnViewPagerListener;
import com.yf.nn.showUserInfo.shortvideoplay.wedgit.pagerlayoutmanager.ViewPagerLayoutManager;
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

import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class ShortVideoMainActivity extends AppCompatActivity implements OnViewPagerListener
{

    /**
     * Replaced by a new list at the start of every fetch, so it only ever holds the most recent
     * page; it is written on the worker thread and read by initdata on the UI thread.
     */
    private List<MomentTower> momentTowerList;
    /**
     * Created during field initialisation on the main thread, so its messages are handled on the
     * main looper.
     */
    private ImageHandler imgHandler = new ImageHandler();
    RecyclerView recyclerView;
    ViewPagerLayoutManager pagerLayoutManager;
    VideoAdapter videoAdapter;
    /**
     * Reused buffer: initdata clears it for each page, so it holds only the newest page's entities
     * when handed to the adapter.
     */
    List<VideoEntity> videoList = new ArrayList<>();
    private String fromuid = "";
    private String towerId = "";
    /**
     * Number of the page most recently requested, starting at 1. initdata treats 1 as the first
     * load. playVideo increments it before a fetch, and message 2 decrements it when that fetch
     * fails.
     */
    private int loadMoreFlag = 1;
    /**
     * Becomes true once a later page yields fewer than 20 entries; after that playVideo stops
     * requesting pages.
     */
    private Boolean endloadflag = false;

    /**
     * Window flags and the ijk native libraries are set up before the layout is inflated, so
     * player views can be created. pagerLayoutManager is assigned after the fetch starts, but
     * initView only runs from a main-thread message, which cannot be handled until onCreate
     * returns.
     */
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        Fresco.initialize(this);
        Intent data = getIntent();
        // getStringExtra returns null when the extra is absent; both values go straight into the
        // request body.
        fromuid = data.getStringExtra("uid");
        towerId = data.getStringExtra("towerId");

        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");

        setContentView(R.layout.activity_shortvideo_main);

        getDateFromserver();
        pagerLayoutManager = new ViewPagerLayoutManager(this, OrientationHelper.VERTICAL);
        pagerLayoutManager.setOnViewPagerListener(this);

    }
    /**
     * Runs only for the first page, from initdata; later pages go through videoAdapter.addData
     * instead.
     */
    private void initView()
    {
        recyclerView = findViewById(R.id.recyclerView);
        // Returning false from onTouch leaves the RecyclerView to handle every event itself; the
        // listener only adds the stop below.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch(event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        break;

                    case MotionEvent.ACTION_UP:
                        // 在第一页顶部向下拖动时停止滚动
                        if(recyclerView.getScrollState()==RecyclerView.SCROLL_STATE_DRAGGING && pagerLayoutManager.findSnapPosition()==0 && recyclerView.getChildAt(0).getY()==0 && recyclerView.canScrollVertically(1)){
                            recyclerView.stopScroll();
                        }

                        break;
                }
                return false;
            }
        });
        videoAdapter = new VideoAdapter(this, recyclerView);
        recyclerView.setLayoutManager(pagerLayoutManager);
        recyclerView.setAdapter(videoAdapter);
        recyclerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        videoAdapter.addData(videoList);

    }
    /**
     * 处理数据
     */
    private void initdata()
    {
        String headerimg=null;
        String uname=null;
        String nickName = null;
        String content=null;
        String uage=null;
        String usex=null;
        String address=null;
        String musicImg=null;
        String musicName=null;
        double distanceKm=0;
        Boolean likeState=false;
        int LikeCount=0;
        int CommentText=0;
        int towerGrade=0;
        String downloadUrl=null;
        GpsUtils gpsUtil=new GpsUtils(this);
        // Clearing here means addData receives only this page's entities, not the pages already in
        // the adapter.
        if (videoList!=null)
        {
            videoList.clear();
        }

        for(int i=0;i<momentTowerList.size();i++) {

            // Null entries in the parsed list produce no VideoEntity, so a page can add fewer
            // items than the server returned.
            if(momentTowerList.get(i) != null)
            {
                if(null!=momentTowerList.get(i) ) {
                    headerimg=momentTowerList.get(i).getHeaderimg();
                }
                if(null!=momentTowerList.get(i) ) {
                    uname=momentTowerList.get(i).getUname();
                }
                if(null!=momentTowerList.get(i).getNickName() && !"".equals(momentTowerList.get(i).getNickName().trim())) {
                    nickName=momentTowerList.get(i).getNickName();
                }else{
                    if(null!=momentTowerList.get(i).getNotes() && !"".equals(momentTowerList.get(i).getNotes().trim())) {
                        nickName=momentTowerList.get(i).getNotes();
                    }
                }

                if(null!=momentTowerList.get(i) ) {
                    content=momentTowerList.get(i).getContent();
                }
                if(null!=momentTowerList.get(i) ) {
                    uage=momentTowerList.get(i).getUage();
                }
                if(null!=momentTowerList.get(i) ) {
                    usex=momentTowerList.get(i).getUsex();
                }


                likeState=momentTowerList.get(i).isLikeState();
                if(momentTowerList.get(i).getLikeCount()!=null) {
                    LikeCount = new Long(momentTowerList.get(i).getLikeCount()).intValue();
                }
                if(momentTowerList.get(i).getCommentText()!=null) {
                    CommentText = new Long(momentTowerList.get(i).getCommentText()).intValue();
                }

                downloadUrl=null;
                String proxyUrl;
                // Three outcomes for the play URL: no first preview path gives "", a first path
                // that is not a video type gives null, and a video path gives the cache proxy's
                // URL.
                if(null!=momentTowerList.get(i).getListFilePathsPre() && momentTowerList.get(i).getListFilePathsPre().size() > 0 && null!=momentTowerList.get(i).getListFilePathsPre().get(0))
                {
                    if(MediaFileUtil.isVideoFileType(momentTowerList.get(i).getListFilePathsPre().get(0).toString())){
                        String downloadImgUrl= momentTowerList.get(i).getListFilePaths().get(0).toString();//图片地址
                         downloadUrl= momentTowerList.get(i).getListFilePathsPre().get(0).toString();//视频地址
                        HttpProxyCacheServer proxy = BaseApplication.getProxy(this);
                        // Routing playback through HttpProxyCacheServer lets the video be served
                        // from the local cache; isCached below only decides which log line is
                        // written.
                        proxyUrl = proxy.getProxyUrl(downloadUrl);
                        boolean fullyCache=proxy.isCached(downloadUrl);
                        if(fullyCache)
                        {
                            Log.d(downloadUrl,"已缓存");
                        }else{
                            Log.d(downloadUrl,"未缓存");
                        }

                    }else{
                        proxyUrl=null;
                    }
                }else{
                    proxyUrl="";
                }

                SimpleDateFormat formatter = new SimpleDateFormat ("yyyy年MM月dd日 HH:mm:ss");

                Date curDate = new Date(System.currentTimeMillis());

                String str = formatter.format(curDate);
                String curDateStr="Date获取当前日期时间"+str;
                if(likeState)
                {
                }

                String formatTime=TimeUtils.getTimes(momentTowerList.get(i).getFormatTime())+"发布";


                Double distance=0.0;
                address="";
                distanceKm=0;
                if( !TextUtils.isEmpty(momentTowerList.get(i).getLongitude()) && !TextUtils.isEmpty(momentTowerList.get(i).getLatitude()))
                {
                    if(null!=gpsUtil.getAddress(Double.valueOf(momentTowerList.get(i).getLongitude()), Double.valueOf(momentTowerList.get(i).getLatitude())))
                    {   address=gpsUtil.getAddress(Double.valueOf(momentTowerList.get(i).getLongitude()), Double.valueOf(momentTowerList.get(i).getLatitude()));
                    }else
                    {
                        address= "";
                    }

                    distance=0.0;
                    if(0.0!=gpsUtil.distanceCruunte(Double.valueOf(momentTowerList.get(i).getLongitude()), Double.valueOf(momentTowerList.get(i).getLatitude())))
                    {
                        distance=gpsUtil.distanceCruunte(Double.valueOf(momentTowerList.get(i).getLongitude()), Double.valueOf(momentTowerList.get(i).getLatitude()));
                    }
                    distanceKm=distance;
                }
                String currentDistanceStr=distanceKm +" 千米";
                currentDistanceStr=address+" "+currentDistanceStr;

                String browseNum="";
                if(momentTowerList.get(i).getBrowseCount()!=0) {
                    browseNum=String.valueOf(momentTowerList.get(i).getBrowseCount()) ;
                }
                musicName= String.valueOf(momentTowerList.get(i).getMusicid()) ;//音乐

                musicImg=momentTowerList.get(i).getVideoFImg();

                Boolean followState=false;

                String onlineSteate = momentTowerList.get(i).getOnlineSteate();

                towerGrade=0;
                if(momentTowerList.get(i).getGrade()!=null)
                {
                    towerGrade=momentTowerList.get(i).getGrade();
                }
                // Only the preview cover path and the play URL reach the entity; the two trailing
                // values are passed as 0.
                videoList.add(new VideoEntity(momentTowerList.get(i).getPreVFImgPath(),proxyUrl,0,0));


            }
        }
        // Page 1 builds the views with the whole list. A later page with fewer than 20 entries
        // ends paging; for example, 12 entries on page 3 set endloadflag. Any non-empty later page
        // is appended.
        if(loadMoreFlag==1)
        {
            this.initView();
        }else{
            if(videoList.size()<20)
            {
                endloadflag=true;
            }
            if(videoList.size()>0)
            {
                videoAdapter.addData(videoList);
            }
        }


    }

    private void getDateFromserver() {
        // Copied into a final local before the thread starts, so the request uses the page number
        // as of this call even if loadMoreFlag changes meanwhile.
        final int page = loadMoreFlag;
        //开启子线程获取数据
        new Thread(new Runnable() {
            @Override
            public void run() {
                //从服务器获取数据
                if (getItemsFromServer("1",page) == null && page > 1) {
                    imgHandler.sendEmptyMessage(2);
                    return;
                }
                //通知handle数据获取好了
                imgHandler.sendEmptyMessage(1);
            }
        }).start();

    }
    /**
     * Called once the layout manager has laid out its first page, so the holder for position 0 can
     * be found.
     */
    @Override
    public void onInitComplete() {
        playVideo(0);

    }

    @Override
    public void onPageSelected(int position, boolean isNext) {
         playVideo(position);

    }

    /**
     * Stops the page leaving the screen so two videos never play at once.
     */
    @Override
    public void onPageRelease(boolean isNext, int position) {
        releaseVideo(position);
    }

    /**
     * 播放当前video
     */
    private void playVideo(final int position) {

        // Prefetch threshold is loadMoreFlag*20-10. With one page loaded, position 11 passes 10
        // and requests page 2; the counter rises first, so the next request waits until position
        // 31 passes 30.
        if(position>loadMoreFlag*20-10 && !endloadflag)
        {
            loadMoreFlag++;

            this.getDateFromserver();

        }
        // Null if the item at this position is not laid out yet; in that case nothing starts and
        // no click handler is set.
        final VideoAdapter.VideoViewHolder viewHolder = (VideoAdapter.VideoViewHolder) recyclerView.findViewHolderForLayoutPosition(position);
        VideoEntity item = videoAdapter.getDataByPosition(position);
        // Only sets a source when the view is not already playing, so reselecting a playing page
        // does not restart it.
        if (viewHolder != null && !viewHolder.videoView.isPlaying()) {
            viewHolder.videoView.setVideoPath(item.getVideoUrl());
            viewHolder.videoView.getMediaPlayer().setOnInfoListener(new IMediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                    // The cover image stays visible until the first video frame is rendered, then
                    // is hidden.
                    if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                        viewHolder.sdvCover.setVisibility(View.INVISIBLE);
                    }
                    return false;
                }
            });
            // Looping with asynchronous preparation, so the main thread is not blocked while the
            // stream opens.
            viewHolder.videoView.setLooping(true);viewHolder.videoView.prepareAsync();
        }
        if (viewHolder == null) {
            return;
        }
        // Tapping the video toggles pause and resume. pauseVideo and restartVideo act on the
        // currently snapped position and show or hide the play button to match.
        viewHolder.videoView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v)
                    {
                        if(viewHolder!=null && viewHolder.videoView.isPlaying())
                        {
                            pauseVideo();
                            viewHolder.play_button.setVisibility(View.VISIBLE);
                        }else {
                            viewHolder.play_button.setVisibility(View.GONE);
                            restartVideo();
                        }
                    }
                }
        );
    }

    /**
     * 释放正在播放的position
     *
     * @param position
     */
    private void releaseVideo(int position) {
        // Restores the cover so a page scrolled back into view shows its still image until
        // rendering starts again.
        VideoAdapter.VideoViewHolder viewHolder = (VideoAdapter.VideoViewHolder) recyclerView.findViewHolderForLayoutPosition(position);
        if (viewHolder != null) {
            viewHolder.videoView.stopPlayback();
            viewHolder.sdvCover.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseVideo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        restartVideo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the keep-screen-on flag added in onCreate.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void pauseVideo() {
        int position = pagerLayoutManager.findSnapPosition();
        // findSnapPosition below zero means no page is snapped, so there is nothing to pause.
        if (position >= 0) {
            VideoAdapter.VideoViewHolder viewHolder = (VideoAdapter.VideoViewHolder) recyclerView.findViewHolderForLayoutPosition(position);
            if (viewHolder != null) {
                viewHolder.videoView.pause();
            }
        }

    }

    /**
     * Shared by onResume and the tap handler. start only affects a view whose player has already
     * been set up in playVideo.
     */
    private void restartVideo() {
        int position = pagerLayoutManager.findSnapPosition();
        if (position >= 0) {
            VideoAdapter.VideoViewHolder viewHolder = (VideoAdapter.VideoViewHolder) recyclerView.findViewHolderForLayoutPosition(position);
            if (viewHolder != null) {
                viewHolder.videoView.start();
            }
        }

    }
    //获取视频推荐列表数据
    private List<MomentTower> getItemsFromServer(String viewType,int  pageindex) {
        // Reset before the request, so any failure leaves the field empty. The method returns null
        // on a non-200 status, a parse error or an IOException, and otherwise returns this same
        // field.
        momentTowerList=new ArrayList();
        HttpURLConnection connection = null;

        try {
            URL url = new URL("http://203.0.113.10:8083/api/moment/toGetVideoRecommend");
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");//设置请求方法，“POST或GET”，我这里用POST
            // Only the connect phase is limited, to 6000 ms.
            connection.setConnectTimeout(6000);//设置连接延时时间
            connection.setDoInput(true);//打开输入流
            connection.setDoOutput(true);//打开输出流
            connection.setUseCaches(false);
            connection.setRequestProperty("ser-Agent", "Fiddler");// 设置请求属性

            connection.setRequestProperty("Connection", "close");// 设置请求属性
            connection.setRequestProperty("Charset", "UTF-8");// 设置接收数据编码格式
            connection.setRequestProperty("Content-Type",
                    "application/json");

            connection.connect();// 开始连接

            //  获取URLConnection对象对应的输出流
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            // The body is the JSON built by getMomentTowerParam for this user, tower, view type
            // and page.
            out.writeBytes(getMomentTowerParam(fromuid, towerId,viewType,pageindex));
            out.flush();
            out.close();

            //200是正常连接，判断连接码
            if (200 == connection.getResponseCode())
            {
                InputStream in = connection.getInputStream();

                String jsonStr = NetUtils.readString(in);//将输入流转化为字符串

                in.close();

                List<MomentTower> findItems = new ArrayList<>();

                try {

                    Gson gson = new Gson();
                    // 获取JsonArray对象
                    JsonArray array = new JsonParser().parse(jsonStr)
                            .getAsJsonArray();

                    // 遍历JsonArray对象
                    for (JsonElement el : array) {
                        MomentTower momentTower = gson
                                .fromJson(el, MomentTower.class);

                        findItems.add(momentTower);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
                // Entries are added only after the whole array parses, so a partial parse never
                // reaches the field.
                momentTowerList.addAll(findItems);
            } else {
                return null;
            }


        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on success and on every early return, so the connection is always released.
            if (connection != null) {
                connection.disconnect();
            }
        }
        return momentTowerList;
    }
    /**
     * Builds the request body. For uid "7", fetchUid "3", viewType "1" and page 2 the object
     * carries uid "7", towerId "3", viewType "1" and page 2. The second argument is sent under the
     * key towerId.
     */
    public static String getMomentTowerParam(String uid, String fetchUid, String viewType,int  pageindex) {
        JSONObject object = new JSONObject();
        try {
            object.put("uid", uid);
            object.put("towerId", fetchUid);
            object.put("viewType", viewType);
            object.put("page", pageindex);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }


    /**
     * Takes a View so it can be used as a click handler; it just closes the activity.
     */
    public void back(View view)
    {
        ShortVideoMainActivity.this.finish();
    }

    /**
     * handleMessage already runs on the main thread, and runOnUiThread called from that thread
     * runs the task at once, so initdata executes immediately.
     */
    class ImageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                ShortVideoMainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initdata();
                    }
                });
            } else if (msg.what == 2) {
                // Rolls the page counter back after a failed later page, so the next threshold
                // crossing in playVideo asks for the same page again.
                loadMoreFlag--;
            }
        }
    }

}

/*
 * Plays a vertically paged feed of short videos returned for a search key, mixes ads into it, and
 * shows a bottom-sheet comment thread for the selected video. onCreate starts background requests
 * for the current user and for the first page of posts. Each finished page posts a message to
 * ImageHandler, which on the main thread copies the posts into videoList, requests ads, and
 * attaches or refreshes MyAdapter. The ViewPagerLayoutManager listener drives playback: selecting
 * a page plays it and may request the next page, and releasing a page stops it. Tapping the
 * comment count fetches that post's comments, which initCommentData and dataSort flatten into
 * multiItemEntitiesData for a BottomSheetDialog. Likes and new comments update that list locally
 * first, then send a request on a worker thread.
 */
package com.yf.nn.showUserInfo.shortvideoplay;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.danikula.videocache.HttpProxyCacheServer;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.yf.nn.BaseActivity;
import com.yf.nn.R;
import com.yf.nn.application.BaseApplication;
import com.yf.nn.bean.user.Userbasics;
import com.yf.nn.db.DemoDBManager;
import com.yf.nn.db.DemoHelper;
import com.yf.nn.dynamic.comments.bean.Moment;
import com.yf.nn.dynamic.comments.bean.MomentStorey;
import com.yf.nn.dynamic.entity.MomentTower;
import com.yf.nn.dynamic.toutiao.TTAdManagerHolder;
import com.yf.nn.dynamic.toutiao.utils.NetworkUtils;
import com.yf.nn.dynamic.toutiao.utils.TToast;
import com.yf.nn.dynamic.toutiao.utils.UIUtils;
import com.yf.nn.showUserInfo.shortvideocpmmentdialog.bean.CommentMoreBean;
import com.yf.nn.showUserInfo.shortvideocpmmentdialog.bean.FirstLevelBean;
import com.yf.nn.showUserInfo.shortvideocpmmentdialog.bean.SecondLevelBean;
import com.yf.nn.showUserInfo.shortvideocpmmentdialog.dialog.InputTextMsgDialog;
import com.yf.nn.showUserInfo.shortvideocpmmentdialog.multi.CommentDialogMutiAdapter;
import com.yf.nn.showUserInfo.shortvideocpmmentdialog.util.RecyclerViewUtil;
import com.yf.nn.showUserInfo.shortvideoplay.wedgit.FullScreenVideoView;
import com.yf.nn.showUserInfo.shortvideoplay.wedgit.listvideo.VideoUtils;
import com.yf.nn.showUserInfo.shortvideoplay.wedgit.pagerlayoutmanager.OnViewPagerListener;
import com.yf.nn.showUserInfo.shortvideoplay.wedgit.pagerlayoutmanager.ViewPagerLayoutManager;
import com.yf.nn.util.GpsUtils;
import com.yf.nn.util.MediaFileUtil;
import com.yf.nn.util.NetUtils;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the adapter library's load-more callback for the comment list in the sheet;
 * showSheetDialog registers it on rv_dialog_lists.
 */
public class ViewSearchPagerLayoutManagerActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener {
    private static final String TAG = "ViewPagerActivity";
    /**
     * Static, so one background-music player is shared by every instance of the activity;
     * playVideo creates it lazily and onDestroy releases it.
     */
    public static MediaPlayer mp;
    private ViewPagerLayoutManager mLayoutManager;
    private MyAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private TTAdNative mTTAdNative;
    /**
     * The poster id, tower id and search key come from the launching intent and are sent with
     * every feed request.
     */
    private String fromuid = "";
    private String towerId = "";
    /**
     * Id of the post whose comments are open; show sets it, and load-more and new top-level
     * comments reuse it.
     */
    private String commentTowerId = "";
    private String toipcName = "";
    /**
     * getItemsFromServer replaces this with a new list on every call, so it holds only the most
     * recent page; initdata appends its entries to videoList.
     */
    private List<MomentTower> momentTowerList;
    /**
     * Last comment payload parsed by getMomentFromServer; initCommentData, fetchSecondComment and
     * the sheet title read it.
     */
    private Moment moment;
    private String searchkey = "";

    /**
     * Feed page number, starting at 1. It is sent as the page, sets playVideo's prefetch threshold
     * and the ad insertion range, and a value of 1 tells the handler and ad callbacks that the
     * adapter still has to be created.
     */
    private int loadMoreFlag = 1;
    /**
     * Set when a later page returns fewer than 15 posts; once true, playVideo stops requesting
     * pages.
     */
    private Boolean endloadflag = false;
    private BottomSheetDialog bottomSheetDialog;
    private InputTextMsgDialog inputTextMsgDialog;
    //滚动到第几位，是为了让指定位置的Item滚动到输入法上方
    private int offsetY;
    /**
     * Filled asynchronously by downloadUserInfoServer and may still be null when a comment is
     * posted, so addComment falls back to the local database user and an empty name.
     */
    private Userbasics userbasics;
    private RecyclerViewUtil mRecyclerViewUtil;
    /**
     * Created while the activity is constructed, on the main thread, so its messages are handled
     * there; the background request threads post their results through it.
     */
    private ImageHandler imgHandler = new ImageHandler();
    /**
     * List bound to MyAdapter: converted posts plus inserted ad entries, so indexes here are the
     * pager positions.
     */
    List<MomentTower> videoList = new ArrayList<>();
    /**
     * Set in onPause; the seek-complete listener in playVideo uses it to resume the video once and
     * then clears it.
     */
    private Boolean isPause = false;
    /**
     * True until the first load-more result for comments arrives; message 5 then ends loading
     * without appending.
     */
    private boolean isfirstin = true;

    /**
     * Pauses the page the layout manager has snapped to and records the pause, so a later seek
     * completion restarts playback.
     */
    @Override
    public void onPause() {
        super.onPause();
        pauseVideo();
        isPause = true;
    }

    /**
     * On the first resume mRecyclerView is still unset, because initView runs only after the first
     * page arrives, so restartVideo returns early.
     */
    @Override
    public void onResume() {
        super.onResume();
        restartVideo();
    }

    /**
     * removeCallbacks drops every pending post of runnable, including its repeating 100 ms
     * reposts, before the shared music player is released.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        handler.removeCallbacks(runnable);
        if (mp != null) {
            mp.release();
            mp = null;
        }
        finish();
    }

    /**
     * Works on the snapped page only; a negative snap position, or a holder that is not laid out,
     * leaves playback unchanged. mLayoutManager is null when onCreate returned early without a
     * network.
     */
    private void pauseVideo() {
        if (mLayoutManager == null) {
            return;
        }
        int itemPosition = mLayoutManager.findSnapPosition();
        if (itemPosition >= 0) {
            MyAdapter.ViewHolder holder = (MyAdapter.ViewHolder) mRecyclerView.findViewHolderForLayoutPosition(itemPosition);
            if (holder != null) {
                holder.videoView.pause();
            }
        }
    }

    /**
     * Mirror of pauseVideo. It also needs mRecyclerView, which exists only after the first page
     * has been shown.
     */
    private void restartVideo() {
        if (mLayoutManager == null || mRecyclerView == null) {
            return;
        }
        int itemPosition = mLayoutManager.findSnapPosition();
        if (itemPosition >= 0) {
            MyAdapter.ViewHolder holder = (MyAdapter.ViewHolder) mRecyclerView.findViewHolderForLayoutPosition(itemPosition);
            if (holder != null) {
                holder.videoView.start();
            }
        }
    }

    /**
     * Created with the sheet in showSheetDialog; later shows only update its text.
     */
    private TextView commenttitlecount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //关键代码，保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        fromuid = getIntent().getStringExtra("uid");
        towerId = getIntent().getStringExtra("towerId");
        searchkey = getIntent().getStringExtra("searchkey");
        setContentView(R.layout.activity_view_pager_layout_manager);
        // Without a network nothing else is set up and mLayoutManager stays null; pauseVideo and
        // restartVideo check for that.
        if (NetworkUtils.getNetworkType(this) == NetworkUtils.NetworkType.NONE) {
            return;
        }
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this);
        TTAdManagerHolder.get().requestPermissionIfNecessary(this);
        // The user-info and feed requests run on their own threads in parallel, and the feed is
        // shown without waiting for the user info.
        downloadUserInfoServer();
        // The layout manager is created here but attached to the RecyclerView only when
        // ImageHandler handles message 6, after the ad request for page 1 finishes.
        mLayoutManager = new ViewPagerLayoutManager(this, OrientationHelper.VERTICAL);
        getDateFromserver();
        mRecyclerViewUtil = new RecyclerViewUtil();
    }

    /**
     * Called once, for page 1, from ImageHandler. Ads are requested after initdata so the
     * insertion index is computed against the filled videoList.
     */
    private void initView() {
        mRecyclerView = findViewById(R.id.recycler);
        initdata();
        loadDrawNativeAd();
    }

    /**
     * Converts each non-null post of the latest page into a new MomentTower holding only display
     * fields and appends it to videoList, so earlier pages and inserted ads keep their positions.
     */
    private void initdata() {
        GpsUtils gpsUtils = new GpsUtils(this);
        for (int i = 0; i < momentTowerList.size(); i++) {
            if (momentTowerList.get(i) != null) {
                String headerimg = momentTowerList.get(i) == null ? "" : momentTowerList.get(i).getHeaderimg();
                String username = momentTowerList.get(i) == null ? "" : momentTowerList.get(i).getUname();
                // Display name priority: nickname if not blank, otherwise notes if not blank,
                // otherwise the account name.
                if (momentTowerList.get(i).getNickName() != null && !"".equals(momentTowerList.get(i).getNickName().trim())) {
                    username = momentTowerList.get(i).getNickName();
                } else if (momentTowerList.get(i).getNotes() != null && !"".equals(momentTowerList.get(i).getNotes().trim())) {
                    username = momentTowerList.get(i).getNotes();
                }
                String userContent = momentTowerList.get(i) == null ? "" : momentTowerList.get(i).getContent();
                if (momentTowerList.get(i) != null) {
                    momentTowerList.get(i).getUage();
                }
                String usersex = momentTowerList.get(i) == null ? "" : momentTowerList.get(i).getUsex();
                Boolean likestate = momentTowerList.get(i).isLikeState();
                String localvideopath = "";
                String localimgpath = "";
                // Only the first preview file decides the media type. For a video, both URLs are
                // routed through the caching proxy; for anything else, the preview image path is
                // set to null.
                if (momentTowerList.get(i).getListFilePathsPre() != null) {
                    if (momentTowerList.get(i).getListFilePathsPre().size() > 0 && momentTowerList.get(i).getListFilePathsPre().get(0) != null) {
                        if (MediaFileUtil.isVideoFileType(momentTowerList.get(i).getListFilePathsPre().get(0).toString())) {
                            momentTowerList.get(i).getListFilePaths().get(0).toString();
                            String preVFImgPath = momentTowerList.get(i).getPreVFImgPath();
                            String videopath = momentTowerList.get(i).getListFilePathsPre().get(0).toString();
                            HttpProxyCacheServer proxyCacheServer = BaseApplication.getProxy(this);
                            // preImgPath receives the proxied URL of the video file and
                            // preVFImgPath the proxied URL of the cover image; the isCached checks
                            // only log.
                            localimgpath = proxyCacheServer.getProxyUrl(videopath);
                            if (proxyCacheServer.isCached(videopath)) {
                                Log.d(videopath, "已缓存");
                            } else {
                                Log.d(videopath, "未缓存");
                            }
                            localvideopath = proxyCacheServer.getProxyUrl(preVFImgPath);
                            if (proxyCacheServer.isCached(preVFImgPath)) {
                                Log.d(localimgpath, "已缓存");
                            } else {
                                Log.d(localimgpath, "未缓存");
                            }
                        } else {
                            localimgpath = null;
                        }
                    }
                }
                Date cu = new Date(System.currentTimeMillis());
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
                String dateTime = "Date获取当前日期时间" + formatter.format(cu);
                // Publication label: the TimeUtils.getTimes result for the formatted time,
                // followed by a suffix.
                String userdynamicdate = TimeUtils.getTimes(momentTowerList.get(i).getFormatTime()) + "发布";
                String userdynamicplace = "";
                double localcuaredydistance = 0;
                // Both coordinates must be non-empty; otherwise the distance stays 0 and the place
                // text becomes " 0.0 千米".
                if (!TextUtils.isEmpty(momentTowerList.get(i).getLongitude())) {
                    if (!TextUtils.isEmpty(momentTowerList.get(i).getLatitude())) {
                        if (gpsUtils.getAddress(Double.valueOf(momentTowerList.get(i).getLongitude()), Double.valueOf(momentTowerList.get(i).getLatitude())) != null) {
                            userdynamicplace = gpsUtils.getAddress(Double.valueOf(momentTowerList.get(i).getLongitude()), Double.valueOf(momentTowerList.get(i).getLatitude()));
                        }
                        if (0 == gpsUtils.distanceCruunte(Double.valueOf(momentTowerList.get(i).getLongitude()), Double.valueOf(momentTowerList.get(i).getLatitude()))) {
                            localcuaredydistance = 0;
                        } else {
                            localcuaredydistance = gpsUtils.distanceCruunte(Double.valueOf(momentTowerList.get(i).getLongitude()), Double.valueOf(momentTowerList.get(i).getLatitude()));
                        }
                    }
                }
                String distance = localcuaredydistance + " 千米";
                userdynamicplace = userdynamicplace + " " + distance;
                if (momentTowerList.get(i).getBrowseCount() != 0L) {
                    String.valueOf(momentTowerList.get(i).getBrowseCount());
                }
                String musicId = String.valueOf(momentTowerList.get(i).getMusicid());
                Boolean iscurrent = false;
                momentTowerList.get(i).getOnlineSteate();
                int grade = 0;
                if (momentTowerList.get(i).getGrade() != null) {
                    grade = momentTowerList.get(i).getGrade();

                }
                MomentTower towerinfo = new MomentTower();
                towerinfo.setId(momentTowerList.get(i).getId());
                towerinfo.setUid(momentTowerList.get(i).getUid());
                towerinfo.setPreImgPath(localimgpath);
                towerinfo.setPreVFImgPath(localvideopath);
                towerinfo.setUname(username);
                towerinfo.setHeaderimg(headerimg);
                towerinfo.setContent(userContent);
                towerinfo.setUsex(usersex);
                towerinfo.setLikeCount(momentTowerList.get(i).getLikeCount());
                towerinfo.setCommentText(momentTowerList.get(i).getCommentText());
                towerinfo.setLikeState(likestate);
                towerinfo.setMusicid(momentTowerList.get(i).getMusicid());
                towerinfo.setPreMusicPath(momentTowerList.get(i).getPreMusicPath());
                towerinfo.setAttention(momentTowerList.get(i).getAttention());
                towerinfo.setTopic(momentTowerList.get(i).getTopic());
                // A null collect count is stored as 0L.
                towerinfo.setCollectCount(momentTowerList.get(i).getCollectCount() == null ? 0L : momentTowerList.get(i).getCollectCount());
                towerinfo.setCollectState(momentTowerList.get(i).getCollectState());
                videoList.add(towerinfo);
            }
        }

    }

    /**
     * onInitComplete plays page 0 once the layout manager has laid out its first page;
     * onPageRelease stops the page scrolled away from, and onPageSelected plays the new one.
     */
    private void initListener() {
        mLayoutManager.setOnViewPagerListener(new OnViewPagerListener() {
            @Override
            public void onInitComplete() {
                Log.e(TAG, "onInitComplete");
                //自动播放第一条视频
                playVideo(0);
            }

            @Override
            public void onPageRelease(boolean isNext, int position) {
                Log.e(TAG, "释放位置:" + position + " 下一页:" + isNext);
                releaseVideo(position);
            }

            @Override
            public void onPageSelected(int position, boolean bottom) {
                Log.e(TAG, "选中位置:" + position + "  是否是滑动到底部:" + bottom);
                playVideo(position);
            }
        });
    }

    /**
     * Resizes the container to the size VideoUtils.getFitSize computes from the container and
     * video sizes. Nothing changes until all four values are positive, for example before layout,
     * when getWidth returns 0.
     */
    private void adjustVideoSize(View viewContainer, int mVideoWidth, int mVideoHeight) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) viewContainer.getLayoutParams();
        if (viewContainer.getWidth() > 0 && viewContainer.getHeight() > 0 && mVideoWidth > 0 && mVideoHeight > 0) {
            Pair<Integer, Integer> pair = VideoUtils.getFitSize(
                    new Pair<>(viewContainer.getWidth(), viewContainer.getHeight()),
                    new Pair<>(mVideoWidth, mVideoHeight)
            );
            lp.alignWithParent = true;
            lp.width = pair.first;
            lp.height = pair.second;
            viewContainer.setLayoutParams(lp);
        }
    }

    private void playVideo(final int position) {
        // Requests the next page once the selected position passes loadMoreFlag*15-10. On page 1
        // the threshold is 5, so selecting position 6 fetches page 2 and raises the threshold to
        // 20. loadMoreFlag is incremented before the request thread reads it.
        if (position > loadMoreFlag * 15 - 10) {
            if (!endloadflag) {
                loadMoreFlag++;
                getDateFromserver();
            }
        }
        // Stored in the shared field, which the progress runnable and every listener below read,
        // so they act on whichever page was played last.
        viewHolder = (MyAdapter.ViewHolder) mRecyclerView.findViewHolderForLayoutPosition(position);
        if (viewHolder.videoView.getWidth() > viewHolder.videoView.getHeight()) {
            getWindowManager().getDefaultDisplay().getWidth();
        }

        final MediaPlayer[] mediaPlayer = new MediaPlayer[1];
        // Playback starts and the seek bar range is set now, but the duration may not be known
        // yet, so onPrepared sets the range again.
        viewHolder.videoView.start();
        int duration = viewHolder.videoView.getDuration();
        viewHolder.video_SeekBar.setMax(duration);
        handler.postDelayed(runnable, 0);
        viewHolder.videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // Any info event makes the video loop and fades the cover image out over 200 ms.
                mediaPlayer[0] = mp;
                mp.setLooping(true);
                //隐藏视频封面
                viewHolder.img_thumb.animate().alpha(0).setDuration(200).start();
                return false;
            }
        });

        viewHolder.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaplayer) {
                // After preparing, the video is paused. It restarts when a seek completes after
                // onPause, when the music player is prepared, or immediately if the item has no
                // music.
                int duration = viewHolder.videoView.getDuration();

                viewHolder.video_SeekBar.setMax(duration);
                handler.postDelayed(runnable, 0);

                viewHolder.videoView.pause();
                mediaplayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                    @Override
                    public void onSeekComplete(MediaPlayer mp) {
                        if (isPause) {
                            viewHolder.videoView.start();
                            isPause = false;
                        }
                    }
                });
                // The music is read from the videoList entry at this pager position and streamed
                // through the same caching proxy as the videos; the proxy URL must be non-empty
                // before the shared player is touched.
                final String musicpath = videoList.get(position).getPreMusicPath();
                if (musicpath != null) {
                    HttpProxyCacheServer proxy = BaseApplication.getProxy(ViewSearchPagerLayoutManagerActivity.this);
                    String proxyUrl = proxy.getProxyUrl(musicpath);
                    if (proxy.isCached(musicpath)) {
                        Log.d(musicpath, "已缓存");
                    } else {
                        Log.d(musicpath, "未缓存");
                    }
                    if (!TextUtils.isEmpty(proxyUrl)) {
                        if (mp == null) {
                            mp = new MediaPlayer();
                        }
                        // reset returns the shared player to idle, so a new data source can be set
                        // even while it still holds the previous page's track.
                        mp.reset();
                        mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        try {
                            mp.setDataSource(proxyUrl);
                            // prepare is synchronous and runs on the main thread; an IOException
                            // is only logged and leaves the player unprepared.
                            mp.prepare();
                            mp.setLooping(true);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // When mp reports prepared, the video's own audio is muted so only the
                        // music is heard, and then both start.
                        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                mediaplayer.setVolume(0, 0);
                                mp.start();
                                viewHolder.videoView.start();
                            }
                        });
                    }
                } else {
                    viewHolder.videoView.start();
                }
            }
        });

        // Tapping toggles playback: pausing fades the play icon in, and resuming fades it out.
        viewHolder.img_play.setOnClickListener(new View.OnClickListener() {
            boolean isPlaying = true;

            @Override
            public void onClick(View v) {
                if (viewHolder.videoView.isPlaying()) {
                    viewHolder.img_play.animate().alpha(1).start();
                    viewHolder.videoView.pause();
                    isPlaying = false;
                } else {
                    viewHolder.img_play.animate().alpha(0).start();
                    viewHolder.videoView.start();
                    isPlaying = true;
                }
            }
        });

        // Opens the comment sheet for the post at this pager position.
        viewHolder.comment_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(position);
            }
        });

    }

    /**
     * Holder of the page most recently passed to playVideo; null until the first page plays.
     */
    MyAdapter.ViewHolder viewHolder;

    /**
     * Resets the page being left: progress to 0, playback stopped, cover shown and play icon
     * hidden, so returning to it starts from the cover again.
     */
    private void releaseVideo(int index) {
        MyAdapter.ViewHolder holder = (MyAdapter.ViewHolder) mRecyclerView.findViewHolderForLayoutPosition(index);
        holder.video_SeekBar.setProgress(0);
        holder.videoView.stopPlayback();
        holder.img_thumb.animate().alpha(1).start();
        holder.img_play.animate().alpha(0).start();

    }

    /**
     * Runs the feed request off the main thread and sends message 1 afterwards even if the request
     * failed, in which case the handler sees an empty momentTowerList.
     */
    private void getDateFromserver() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                getItemsFromServer("1", loadMoreFlag);
                imgHandler.sendEmptyMessage(1);
            }
        }).start();
    }

    /**
     * Posts the JSON from getMomentTowerParam and expects a 200 response holding a JSON array of
     * MomentTower objects. A new list is assigned first, so a network error or a non-200 status
     * yields an empty page. If parsing fails partway, the elements parsed before the failure are
     * kept.
     */
    private List<MomentTower> getItemsFromServer(String viewType, int page) {
        momentTowerList = new ArrayList<MomentTower>();
        //拼装上传参数
        URL url = null;
        try {
            url = new URL("http://203.0.113.10:8083/api/moment/find/topic");
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("POST");
            con.setConnectTimeout(6 * 1000); //超时设置
            con.setDoInput(true);  //打开输入流，以便从服务器获取数据
            con.setDoOutput(true);  //打开输出流，以便向服务器提交数据
            con.setUseCaches(false); //使用Post方式不能使用缓存
            //设置请求头信息
            con.setRequestProperty("ser-Agent", "Fiddler");
            con.setRequestProperty("Connection", "close");
            con.setRequestProperty("Charset", "UTF-8");
            con.setRequestProperty("Content-Type", "application/json");
            //设置连接信息
            con.connect();
            //设置传递的参数
            DataOutputStream os = new DataOutputStream(con.getOutputStream());
            // getDateFromserver passes loadMoreFlag as page, so the body carries the current page
            // number.
            String content = getMomentTowerParam(fromuid, searchkey, towerId, viewType, page);
            // writeBytes keeps only the low byte of each char; the search key is URL-encoded in
            // getMomentTowerParam, so its non-ASCII characters survive this.
            os.writeBytes(content);
            os.flush();
            os.close();
            if (200 == con.getResponseCode()) {
                //得到输入流
                InputStream is = con.getInputStream();
                //获取响应
                String ReadString = NetUtils.readString(is);
                is.close();
                List<MomentTower> moments = new ArrayList<MomentTower>();
                try {
                    Gson gson = new Gson();
                    JsonElement root = new JsonParser().parse(ReadString);
                    // The body must be a top-level array; anything else throws here and is logged,
                    // leaving the page empty.
                    JsonArray chapterArys = root.getAsJsonArray();
                    //解析返回的结果
                    for (JsonElement book : chapterArys) {
                        MomentTower fromJson = gson.fromJson(book, MomentTower.class);
                        moments.add(fromJson);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                momentTowerList.addAll(moments);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return momentTowerList;
    }

    /**
     * Builds the feed request body: uid, the URL-encoded search key as name, empty type and
     * nature, viewType, page and towerId. A JSON or encoding failure is logged, and the fields
     * added so far are still returned.
     */
    public static String getMomentTowerParam(String uid, String name, String towerId, String viewType, int page) {

        JSONObject object = new JSONObject();
        try {
            object.put("uid", uid);
            object.put("name", URLEncoder.encode(name, "utf-8"));
            object.put("type", "");
            object.put("viewType", viewType);
            object.put("page", page);
            object.put("nature", "");
            object.put("towerId", towerId);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    //评论
    private List<FirstLevelBean> firstLevelBeansDatas = new ArrayList<>();
    private CommentDialogMutiAdapter bottomSheetAdapter;
    private RecyclerView rv_dialog_lists;
    /**
     * Flat list shown by the sheet adapter, with each first-level comment followed by its replies;
     * dataSort rebuilds it.
     */
    private List<MultiItemEntity> multiItemEntitiesData = new ArrayList<>();
    private long totalCount = 22;
    /**
     * Adapter index just after the item being replied to; addComment computes it and uses it to
     * scroll to the new reply.
     */
    private int positionCount = 0;
    /**
     * Comment page counter: show sets it to 1, initRefresh to 0, and each load-more increments it
     * before sending.
     */
    private int page = 0;
    /**
     * Set to false when a fetched post has no comments.
     */
    private Boolean isMoreData = true;
    /**
     * Decides whether a comment response is handled as a fresh sheet (message 4) or an appended
     * page (message 5); it is cleared when the sheet is closed.
     */
    private Boolean isLoadMore = false;

    //初始化评论数据
    private void initRefresh() {
        // Rebuilds the list from the last fetched moment without a new request and pushes it to
        // the adapter as new data.
        firstLevelBeansDatas.clear();
        page = 0;
        isLoadMore = false;
        initCommentData();
        dataSort(0);
        bottomSheetAdapter.setNewData(multiItemEntitiesData);
    }

    private void initCommentData() {
        // Appends one FirstLevelBean per top-level comment of moment, in response order, so
        // callers replacing the list clear firstLevelBeansDatas first. The like count is also
        // stored as totalCount.
        if (moment.getMomentStorey() != null && moment.getMomentStorey().size() > 0) {
            for (int i = 0; i < moment.getMomentStorey().size(); i++) {
                String username = moment.getMomentStorey().get(i).getUname();
                // A non-null nickname replaces the account name, and the marker is appended when
                // the commenter is the post's author.
                if (moment.getMomentStorey().get(i).getNickName() != null) {
                    username = moment.getMomentStorey().get(i).getNickName();
                }
                String content = moment.getMomentStorey().get(i).getContent();
                String createtime = moment.getMomentStorey().get(i).getFormatTime();
                if (moment.getMomentTower().getUid().equals(moment.getMomentStorey().get(i).getUid())) {
                    username = username + "(楼主)";
                }
                int id = moment.getMomentStorey().get(i).getId();
                String hearderimg = moment.getMomentStorey().get(i).getHearderimg();
                FirstLevelBean bean = new FirstLevelBean();
                bean.setContent(content);
                bean.setCreateTime(TimeUtils.getTimes(createtime));
                bean.setHeadImg(hearderimg);
                bean.setId(String.valueOf(id));
                bean.setIsLike(moment.getMomentStorey().get(i).isLikeState() ? 1 : 0);
                bean.setLikeCount(moment.getMomentStorey().get(i).getLikeCount());
                bean.setUserName(username);
                bean.setTotalCount(moment.getMomentStorey().get(i).getLikeCount());
                ArrayList<SecondLevelBean> secondLevelBeans = new ArrayList<>();
                if (moment.getMomentStorey().get(i).getStoreyList() != null && moment.getMomentStorey().get(i).getStoreyList().size() > 0) {
                    fetchSecondComment(moment.getMomentStorey().get(i).getStoreyList(), bean, secondLevelBeans, 0);
                }
                firstLevelBeansDatas.add(bean);
            }
        } else {
            isMoreData = false;
        }

    }

    /**
     * Name of the reply most recently added by fetchSecondComment; the next reply's text is
     * prefixed with it.
     */
    private String reName = "";

    /**
     * Flattens the nested reply tree under one top-level comment, depth-first, into
     * secondLevelBeans. Once typemoment is above 0, each reply's text is prefixed with reName. For
     * replies [A with child B, then C], A has no prefix, B is prefixed with A, and C with B,
     * because reName holds the last name processed rather than the parent's.
     */
    private void fetchSecondComment(List<MomentStorey> momentStoreys, FirstLevelBean bean, List<SecondLevelBean> secondLevelBeans, int typemoment) {
        // a reply without further replies may carry no list
        if (momentStoreys == null) {
            return;
        }
        for (int j = 0; j < momentStoreys.size(); j++) {
            MomentStorey commentInfoNew = momentStoreys.get(j);
            if (commentInfoNew != null) {
                String name = "";
                // Name priority: notes, then nickname, then account name, each used only when
                // non-empty; if all are empty the name stays "".
                if (commentInfoNew.getNotes() != null && !"".equals(commentInfoNew.getNotes())) {
                    name = commentInfoNew.getNotes();
                } else if (commentInfoNew.getNickName() != null && !"".equals(commentInfoNew.getNickName())) {
                    name = commentInfoNew.getNickName();
                } else if (commentInfoNew.getUname() != null && !"".equals(commentInfoNew.getUname())) {
                    name = commentInfoNew.getUname();
                }
                if (moment.getMomentTower().getUid().equals(commentInfoNew.getUid())) {
                    name = name + "(楼主)";
                }

                SecondLevelBean bean2 = new SecondLevelBean();
                if (typemoment > 0) {
                    bean2.setContent("回复 " + reName + " :" + commentInfoNew.getContent());
                } else {
                    bean2.setContent(commentInfoNew.getContent());
                }

                bean2.setCreateTime(TimeUtils.getTimes(commentInfoNew.getFormatTime()));
                bean2.setHeadImg(commentInfoNew.getHearderimg());
                bean2.setId(String.valueOf(commentInfoNew.getId()));
                bean2.setIsLike(commentInfoNew.isLikeState() ? 1 : 0);
                bean2.setLikeCount(commentInfoNew.getLikeCount());
                bean2.setUserName(name);
                bean2.setTotalCount(0L);

                secondLevelBeans.add(bean2);
                // The same list is set on every pass, so the bean ends up holding the full
                // flattened list.
                bean.setSecondLevelBeans(secondLevelBeans);
                // typemoment is passed by value, so siblings after the first, and all nested
                // replies, get the prefix.
                typemoment++;
                reName = name;

                List<MomentStorey> storeyList = commentInfoNew.getStoreyList();
                fetchSecondComment(storeyList, bean, secondLevelBeans, typemoment);
            }

        }

    }

    /**
     * 对评论数据统一排序并展开成列表项
     */
    private void dataSort(int positionStart) {
        // An empty comment list is shown as one placeholder entity of item type 4.
        if (firstLevelBeansDatas.isEmpty()) {
            multiItemEntitiesData.clear();
            multiItemEntitiesData.add(new MultiItemEntity() {
                @Override
                public int getItemType() {
                    return 4;
                }
            });
            return;
        }
        // A positionStart of 0 rebuilds from scratch; a larger value keeps the existing entries
        // and appends first-level comments from that index on.
        if (positionStart <= 0) {
            multiItemEntitiesData.clear();
        }
        // count is a running adapter-index tally that starts at the current list size. Each
        // first-level comment adds 2 and each reply adds 1, and the total is stored as
        // positionCount on the comment and its replies. Starting empty, a comment with 3 replies
        // gets 5, and a following comment without replies gets 7.
        int count = multiItemEntitiesData.size();
        for (int i = 0, n = firstLevelBeansDatas.size(); i < n; i++) {
            if(i < positionStart)continue;
            FirstLevelBean firstLevelBean = firstLevelBeansDatas.get(i);
            if (firstLevelBean != null) {
                // Records the index in firstLevelBeansDatas, which like toggles and replies use to
                // find the comment again.
                firstLevelBean.setPosition(i);
                count = count + 2;
                List<SecondLevelBean> secondLevelBeans = firstLevelBean.getSecondLevelBeans();
                if (secondLevelBeans != null && !secondLevelBeans.isEmpty()) {
                    int size = secondLevelBeans.size();
                    int inCount = 0;
                    count += size;
                    firstLevelBean.setPositionCount(count);
                    multiItemEntitiesData.add(firstLevelBean);
                    for (int j = 0; j < size; j++) {
                        SecondLevelBean secondLevelBean = secondLevelBeans.get(j);
                        // Each reply records its parent's index and its own index within the
                        // parent, so a like can be written back into firstLevelBeansDatas.
                        secondLevelBean.setChildPosition(j);
                        secondLevelBean.setPosition(i);
                        secondLevelBean.setPositionCount(count);
                        multiItemEntitiesData.add(secondLevelBean);
                        inCount++;
                    }
                    if (size <= 10 && inCount < size) {
                        CommentMoreBean moreBean = new CommentMoreBean();
                        moreBean.setPosition(i);
                        moreBean.setPositionCount(count);
                        moreBean.setTotalCount(firstLevelBean.getTotalCount());
                        multiItemEntitiesData.add(moreBean);
                    }
                } else {
                    firstLevelBean.setPositionCount(count);
                    multiItemEntitiesData.add(firstLevelBean);
                }
            }
        }
    }

    //点击评论按钮后显示的对话框
    public void show(int positionh) {
        // Records the post id and fetches comment page "0" with viewType "0"; the sheet opens only
        // when message 4 arrives.
        commentTowerId = String.valueOf(videoList.get(positionh).getId());

        page = 1;
        getMomentFromServer(commentTowerId, "0", "0");
    }

    private void showSheetDialog() {
        // The sheet is built once per activity. Later calls only refresh the count in its title
        // and reuse the adapter bound to multiItemEntitiesData.
        if (bottomSheetDialog != null) {
            commenttitlecount.setText("评论（" + String.valueOf(moment.getMomentTower().getCommentText().intValue()) + "条）");
            return;
        }
        bottomSheetDialog = new BottomSheetDialog(this, R.style.dialog);
        View view = View.inflate(this, R.layout.im_shortvideo_dialog_bottomsheet, null);
        ImageView iv_close = (ImageView) view.findViewById(R.id.dialog_bottomsheet_iv_close);
        rv_dialog_lists = (RecyclerView) view.findViewById(R.id.dialog_bottomsheet_rv_lists);
        commenttitlecount = (TextView) view.findViewById(R.id.commenttitlecount);
        commenttitlecount.setText("评论（" + String.valueOf(moment.getMomentTower().getCommentText().intValue()) + "条）");
        RelativeLayout rl_comment = (RelativeLayout) view.findViewById(R.id.rl_comment);
        iv_close.setOnClickListener(v -> {
            bottomSheetDialog.dismiss();
            isLoadMore = false;
        });
        // Tapping the input bar opens the text dialog with position -1, which addComment treats as
        // a new top-level comment.
        rl_comment.setOnClickListener(v -> initInputTextMsgDialog(null, false, null, -1));
        bottomSheetAdapter = new CommentDialogMutiAdapter(multiItemEntitiesData);
        rv_dialog_lists.setHasFixedSize(true);
        rv_dialog_lists.setLayoutManager(new LinearLayoutManager(this));
        closeDefaultAnimator(rv_dialog_lists);
        // The load-more listener is tied to rv_dialog_lists and calls onLoadMoreRequested.
        bottomSheetAdapter.setOnLoadMoreListener(this, rv_dialog_lists);
        rv_dialog_lists.setAdapter(bottomSheetAdapter);
        initListenerComment();
        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.setCanceledOnTouchOutside(true);
        final BottomSheetBehavior mDialogBehavior = BottomSheetBehavior.from((View) view.getParent());
        //这里是设置评论对话框的高度，如果对话框的位置不理想，修改这里
        mDialogBehavior.setPeekHeight(getWindowHeight());
        mDialogBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull final View bottomSheet, int newState) {
                // A hidden state is set back to collapsed; the dialog is closed by dismiss,
                // through the drag rule below, the close button or an outside touch.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    mDialogBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                } else if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    // While dragging, the offset last reported by onSlide decides: at -0.28 or
                    // lower the dialog is dismissed and load-more mode is cleared.
                    if (slideOffset <= -0.28) {
                        bottomSheetDialog.dismiss();
                        isLoadMore = false;
                    }
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                //这里是拖拽中的回调，slideOffset为可拖动的范围，从-1到1，
                ViewSearchPagerLayoutManagerActivity.this.slideOffset = slideOffset;
            }

        });
    }

    /**
     * Last offset from onSlide; message 4 resets it to 0 before each show, so a value left from
     * the previous drag cannot dismiss the reopened sheet.
     */
    private float slideOffset = 0;

    private void initListenerComment() {
        bottomSheetAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            //子条目内部的点击事件都在这里面
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The clicked child's tag picks the row kind: 1 first-level comment, 2 reply, 3
                // more-row, 4 refresh. A like flips isLike and moves the count by one locally
                // before doLikes sends the id; a count of 4 unliked becomes 5 liked, and tapping
                // again gives 4.
                switch ((int) view.getTag()) {
                    case 1://条目的内容
                        if (view.getId() == R.id.rl_group) {
                            initInputTextMsgDialog((View) view.getParent(), false, (MultiItemEntity) adapter.getData().get(position), position);
                        } else if (view.getId() == R.id.ll_like) {
                            FirstLevelBean bean = (FirstLevelBean) adapter.getData().get(position);
                            bean.setLikeCount(bean.getLikeCount() + (bean.getIsLike() == 0 ? 1 : -1));
                            bean.setIsLike(bean.getIsLike() == 0 ? 1 : 0);
                            // The first-level bean is written back at its recorded index and the
                            // flat list is rebuilt. The reply branch changes the bean in place
                            // inside its parent's list, so a notify is enough there.
                            firstLevelBeansDatas.set(bean.getPosition(), bean);
                            dataSort(0);
                            bottomSheetAdapter.notifyDataSetChanged();
                            doLikes(bean.getId());
                        }
                        break;
                    case 2:
                        if (view.getId() == R.id.rl_group) {
                            initInputTextMsgDialog(view, true, (MultiItemEntity) adapter.getData().get(position), position);
                        } else if (view.getId() == R.id.ll_like) {
                            SecondLevelBean bean = (SecondLevelBean) adapter.getData().get(position);
                            bean.setLikeCount(bean.getLikeCount() + (bean.getIsLike() == 0 ? 1 : -1));
                            bean.setIsLike(bean.getIsLike() == 0 ? 1 : 0);
                            firstLevelBeansDatas.get(bean.getPosition()).getSecondLevelBeans().set(bean.getChildPosition(), bean);
                            bottomSheetAdapter.notifyDataSetChanged();
                            doLikes(bean.getId());
                        }
                        break;
                    case 3:
                        // Appends a locally built reply with fixed text, name and image to the
                        // comment at the more-row's position, with totalCount one above the row's,
                        // then rebuilds the list; no request is made.
                        CommentMoreBean commentMoreBean = (CommentMoreBean) adapter.getData().get(position);
                        //模拟分页请求回来的数据
                        SecondLevelBean bean = new SecondLevelBean();
                        bean.setContent("more comment1");
                        bean.setCreateTime(com.yf.nn.showUserInfo.shortvideocpmmentdialog.util.TimeUtils.getRecentTimeSpanByNow(System.currentTimeMillis()));
                        bean.setHeadImg("https://ss1.bdstatic.com/70cFuXSh_Q1YnxGkpoWK1HF6hhy/it/u=1918451189,3095768332&fm=26&gp=0.jpg");
                        bean.setId("1");
                        bean.setIsLike(0);
                        bean.setLikeCount(0L);
                        bean.setUserName("星梦缘1");
                        bean.setIsReply(0);
                        bean.setReplyUserName("闭嘴家族1");
                        bean.setTotalCount(commentMoreBean.getTotalCount() + 1);
                        firstLevelBeansDatas.get((int) commentMoreBean.getPosition()).getSecondLevelBeans().add(bean);
                        dataSort(0);
                        bottomSheetAdapter.notifyDataSetChanged();
                        break;
                    case 4:
                        //点击了头部刷新按钮
                        initRefresh();
                        break;
                }
            }
        });
        if (mRecyclerViewUtil != null) {
            mRecyclerViewUtil.initScrollListener(rv_dialog_lists);
        }
    }

    private void initInputTextMsgDialog(View view, boolean isReply, final MultiItemEntity item, final int position) {
        // dismissInputDialog clears the field, so a new dialog and listener are created on every
        // call, and the listener captures this call's isReply, item and position.
        dismissInputDialog();
        if (view != null) {
            // The row's top offset scrolls the list up so the row sits above the keyboard;
            // dismissing scrolls back by the same amount.
            offsetY = view.getTop();
            scrollLocation(offsetY);
        }
        if (inputTextMsgDialog == null) {
            inputTextMsgDialog = new InputTextMsgDialog(this, R.style.dialog_center);
            inputTextMsgDialog.setmOnTextSendListener(new InputTextMsgDialog.OnTextSendListener() {
                @Override
                public void onTextSend(String sendText) {
                    addComment(isReply, item, position, sendText);
                }

                @Override
                public void dismiss() {
                    scrollLocation(-offsetY);
                }
            });
        }
        showInputTextMsgDialog();
    }

    private void addComment(boolean isReply, MultiItemEntity item, int position, String sendContent) {
        // Poster id: taken from the downloaded profile when present, otherwise from the local
        // database user.
        String touid = userbasics == null ? String.valueOf(DemoDBManager.getInstance().getUserLocal().getId()) : String.valueOf(userbasics.getBid());
        // A non-negative position means a reply, sent with the replied comment's id as storeyId
        // and no towerId. With a positionCount of 5, the new positionCount is 6; if the rebuilt
        // list has 8 items it scrolls to index 6 with the list height as offset, otherwise it
        // scrolls to the last item.
        if (position >= 0) {
            String userName;
            String commentId;
            if (item instanceof FirstLevelBean) {
                FirstLevelBean firstLevelBean = (FirstLevelBean) item;
                positionCount = firstLevelBean.getPositionCount() + 1;
                // The position is replaced by the first-level index stored on the bean, so replies
                // to a reply land in the same parent comment.
                position = firstLevelBean.getPosition();
                userName = firstLevelBean.getUserName();
                commentId = firstLevelBean.getId();
            } else if (item instanceof SecondLevelBean) {
                SecondLevelBean secondLevelBean = (SecondLevelBean) item;
                positionCount = secondLevelBean.getPositionCount() + 1;
                position = secondLevelBean.getPosition();
                userName = secondLevelBean.getUserName();
                commentId = secondLevelBean.getId();
            } else {
                // An item of any other type attaches the reply to the first comment, with an empty
                // storey id.
                userName = "未知";
                position = 0;
                commentId = "";
            }
            SecondLevelBean bean = new SecondLevelBean();
            bean.setReplyUserName(userName);
            bean.setIsReply(isReply ? 1 : 0);
            bean.setContent(sendContent);
            bean.setHeadImg(userbasics == null ? null : userbasics.getBheaderimg());
            bean.setCreateTime(com.yf.nn.showUserInfo.shortvideocpmmentdialog.util.TimeUtils.getRecentTimeSpanByNow(System.currentTimeMillis()));
            bean.setIsLike(0);
            String useName = userbasics == null ? "" : userbasics.getBname();

            if (userbasics != null && userbasics.getBnickname() != null && !"".equals(userbasics.getBnickname().trim())) {
                useName = userbasics.getBnickname();
            }
            bean.setUserName(useName);
            bean.setId("");
            bean.setPosition(positionCount);
            // A comment loaded without replies has a null list, so one is created before adding.
            if (firstLevelBeansDatas.get(position).getSecondLevelBeans() == null) {
                firstLevelBeansDatas.get(position).setSecondLevelBeans(new ArrayList<>());
            }
            firstLevelBeansDatas.get(position).getSecondLevelBeans().add(bean);
            dataSort(0);
            bottomSheetAdapter.notifyDataSetChanged();
            // The scroll is delayed 100 ms so it runs after the adapter has laid out the rebuilt
            // list.
            rv_dialog_lists.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //Recyclerview没给提供方法获取子条目位置的方法，只能靠计算了,利用ItemHeight和RecyclerviewHeight
                    LinearLayoutManager manager = (LinearLayoutManager) rv_dialog_lists.getLayoutManager();
                    manager.scrollToPositionWithOffset((positionCount >= multiItemEntitiesData.size() - 1) ? multiItemEntitiesData.size() - 1 : positionCount, (positionCount >= multiItemEntitiesData.size() - 1) ? Integer.MIN_VALUE : rv_dialog_lists.getHeight());
                }
            }, 100);
            commentToServer(null, touid, sendContent, commentId);
        } else {
            // A negative position posts a new top-level comment: it goes to index 0 with an id one
            // above the adapter's item count, the list scrolls to the top, and the request carries
            // the post id and no storeyId.
            String useName = userbasics == null ? "" : userbasics.getBname();
            if (userbasics != null && userbasics.getBnickname() != null && !"".equals(userbasics.getBnickname().trim())) {
                useName = userbasics.getBnickname();
            }
            FirstLevelBean bean = new FirstLevelBean();
            bean.setUserName(useName);
            bean.setId((bottomSheetAdapter.getItemCount() + 1) + "");
            bean.setHeadImg(userbasics == null ? null : userbasics.getBheaderimg());
            bean.setCreateTime(com.yf.nn.showUserInfo.shortvideocpmmentdialog.util.TimeUtils.getRecentTimeSpanByNow(System.currentTimeMillis()));
            bean.setContent(sendContent);
            bean.setLikeCount(0L);
            bean.setSecondLevelBeans(new ArrayList<>());
            firstLevelBeansDatas.add(0, bean);
            dataSort(0);
            bottomSheetAdapter.notifyDataSetChanged();
            rv_dialog_lists.scrollToPosition(0);
            commentToServer(commentTowerId, touid, sendContent, null);
        }
    }


    /**
     * Dismisses the dialog if it is showing, cancels it and drops the reference, so the next call
     * builds a fresh dialog.
     */
    private void dismissInputDialog() {
        if (inputTextMsgDialog != null) {
            if (inputTextMsgDialog.isShowing()) {
                inputTextMsgDialog.dismiss();
            }
            inputTextMsgDialog.cancel();
            inputTextMsgDialog = null;
        }
    }

    private void showInputTextMsgDialog() {
        inputTextMsgDialog.show();
    }

    /**
     * Display height in pixels, used as the sheet's peek height.
     */
    private int getWindowHeight() {
        return getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    public void onLoadMoreRequested() {
        // Sets load-more mode and requests the next comment page with viewType "1"; the response
        // is handled as message 5.
        isLoadMore = true;
        page++;
        getMomentFromServer(commentTowerId, "1", "" + page);
    }

    /**
     * Exceptions from smoothScrollBy, for example while rv_dialog_lists is still null, are only
     * logged.
     */
    public void scrollLocation(int y) {
        try {
            rv_dialog_lists.smoothScrollBy(0, y);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Zeroing every item-animator duration and disabling change animations makes the frequent
     * notifyDataSetChanged calls redraw without crossfades. The cast expects a SimpleItemAnimator.
     */
    public void closeDefaultAnimator(RecyclerView mRecyclerView) {
        if (mRecyclerView == null) {
            return;
        }
        mRecyclerView.getItemAnimator().setAddDuration(0);
        mRecyclerView.getItemAnimator().setChangeDuration(0);
        mRecyclerView.getItemAnimator().setMoveDuration(0);
        mRecyclerView.getItemAnimator().setRemoveDuration(0);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    /**
     * Fetches a post with its comments. An empty body or a non-200 status ends without a message,
     * so nothing on screen changes. On success the parsed Moment replaces moment before message 5
     * or 4 is sent, depending on isLoadMore.
     */
    private void getMomentFromServer(final String towerId, String viewType, String page) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //拼装上传参数
                    URL url = new URL("http://203.0.113.10:8083/api/moment/toShowMoment");
                    HttpURLConnection con = (HttpURLConnection) url.openConnection();
                    con.setRequestMethod("POST");
                    con.setConnectTimeout(6 * 1000); //超时设置
                    con.setDoInput(true);  //打开输入流，以便从服务器获取数据
                    con.setDoOutput(true);  //打开输出流，以便向服务器提交数据
                    con.setUseCaches(false); //使用Post方式不能使用缓存
                    //设置请求头信息
                    con.setRequestProperty("ser-Agent", "Fiddler");
                    con.setRequestProperty("Connection", "close");
                    con.setRequestProperty("Charset", "UTF-8");
                    con.setRequestProperty("Content-Type", "application/json");
                    //设置连接信息
                    con.connect();
                    //设置传递的参数
                    DataOutputStream os = new DataOutputStream(con.getOutputStream());
                    String content = getMomentParam(fromuid, towerId, viewType, page);
                    os.writeBytes(content);
                    os.flush();
                    os.close();
                    if (200 == con.getResponseCode()) {
                        //得到输入流
                        InputStream is = con.getInputStream();
                        //获取响应
                        String ReadString = NetUtils.readString(is);
                        if (ReadString == null || "".equals(ReadString)) {
                            is.close();
                            return;
                        }
                        is.close();
                        try {
                            Gson gson = new Gson();
                            moment = gson.fromJson(ReadString, Moment.class);
                            if (isLoadMore) {
                                imgHandler.sendEmptyMessage(5);//加载评论
                            } else {
                                imgHandler.sendEmptyMessage(4);//显示评论
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Comment request body; page is sent as a string here, while the feed body sends an integer.
     */
    public static String getMomentParam(String uid, String towerId, String viewType, String page) {
        JSONObject object = new JSONObject();
        try {
            object.put("uid", uid);
            object.put("towerId", towerId);
            object.put("viewType", viewType);
            object.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    //下载用户信息
    private void downloadUserInfoServer() {
        // Fetches the current user's profile by local id. On success it stores the profile in
        // userbasics and pushes the avatar and sex into DemoHelper; on failure userbasics stays
        // null.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //拼装上传参数
                    URL url = new URL("http://203.0.113.10:8083/api/user/toGetUserData");
                    HttpURLConnection con = (HttpURLConnection) url.openConnection();
                    con.setRequestMethod("POST");
                    con.setConnectTimeout(6 * 1000); //超时设置
                    con.setDoInput(true);  //打开输入流，以便从服务器获取数据
                    con.setDoOutput(true);  //打开输出流，以便向服务器提交数据
                    con.setUseCaches(false); //使用Post方式不能使用缓存
                    //设置请求头信息
                    con.setRequestProperty("ser-Agent", "Fiddler");
                    con.setRequestProperty("Connection", "close");
                    con.setRequestProperty("Charset", "UTF-8");
                    con.setRequestProperty("Content-Type", "application/json");
                    //设置连接信息
                    con.connect();
                    //设置传递的参数
                    DataOutputStream os = new DataOutputStream(con.getOutputStream());
                    int userid = DemoDBManager.getInstance().getUserLocal().getId();
                    String content = getUserInfoParam(null, String.valueOf(userid));
                    os.writeBytes(content);
                    os.flush();
                    os.close();
                    if (200 == con.getResponseCode()) {
                        //得到输入流
                        InputStream is = con.getInputStream();
                        //获取响应
                        String ReadString = NetUtils.readString(is);
                        is.close();
                        List<Userbasics> users = new ArrayList<>();
                        try {
                            Gson gson = new Gson();
                            userbasics = gson.fromJson(ReadString, Userbasics.class);
                            if (userbasics != null) {
                                DemoHelper.getInstance().setCurrentUserAvatar(userbasics.getBheaderimg());
                                DemoHelper.getInstance().setCurrentUserSex(userbasics.getBsex());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Sends either uid or the trimmed name, never both; a null or blank name selects uid.
     */
    public String getUserInfoParam(String name, String uid) {
        JSONObject object = new JSONObject();
        try {
            if (name == null || "".equals(name.trim())) {
                object.put("uid", uid);
            } else {
                object.put("name", name.trim());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * The response is parsed as a Boolean, but neither a false result nor a failure changes the
     * locally added comment.
     */
    private void commentToServer(final String towerId, final String uid, final String Content, final String storeyId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //拼装上传参数
                    URL url = new URL("http://203.0.113.10:8083/api/moment/doComment");
                    HttpURLConnection con = (HttpURLConnection) url.openConnection();
                    con.setRequestMethod("POST");
                    con.setConnectTimeout(6 * 1000); //超时设置
                    con.setDoInput(true);  //打开输入流，以便从服务器获取数据
                    con.setDoOutput(true);  //打开输出流，以便向服务器提交数据
                    con.setUseCaches(false); //使用Post方式不能使用缓存
                    //设置请求头信息
                    con.setRequestProperty("ser-Agent", "Fiddler");
                    con.setRequestProperty("Connection", "close");
                    con.setRequestProperty("Charset", "UTF-8");
                    con.setRequestProperty("Content-Type", "application/json");
                    //设置连接信息
                    con.connect();
                    //设置传递的参数
                    DataOutputStream os = new DataOutputStream(con.getOutputStream());
                    String content = getCommentParam(towerId, Content, uid, storeyId);
                    os.writeBytes(content);
                    os.flush();
                    os.close();
                    if (200 == con.getResponseCode()) {
                        //得到输入流
                        InputStream is = con.getInputStream();
                        //获取响应
                        String ReadString = NetUtils.readString(is);
                        is.close();
                        Boolean states;
                        try {
                            Gson gson = new Gson();
                            states = gson.fromJson(ReadString, Boolean.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * towerId and storeyId are included only when non-null, which separates top-level comments
     * (towerId) from replies (storeyId). The content is URL-encoded so writeBytes keeps it intact.
     */
    public static String getCommentParam(String towerId, String content, String uid, String storeyId) {
        JSONObject object = new JSONObject();
        try {
            if (towerId != null) {
                object.put("towerId", towerId);
            }
            try {
                object.put("content", URLEncoder.encode(content, "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            object.put("uid", uid);
            if (storeyId != null) {
                object.put("storeyId", storeyId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    //点击喜欢按钮
    private void doLikes(final String storeyId) {
        // Sends the local user's id and the comment id. The response is read and dropped, so the
        // local like toggle stands even if the request fails.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //拼装上传参数
                    URL url = new URL("http://203.0.113.10:8083/api/moment/doLikeMoment");
                    HttpURLConnection con = (HttpURLConnection) url.openConnection();
                    con.setRequestMethod("POST");
                    con.setConnectTimeout(6 * 1000); //超时设置
                    con.setDoInput(true);  //打开输入流，以便从服务器获取数据
                    con.setDoOutput(true);  //打开输出流，以便向服务器提交数据
                    con.setUseCaches(false); //使用Post方式不能使用缓存
                    //设置请求头信息
                    con.setRequestProperty("ser-Agent", "Fiddler");
                    con.setRequestProperty("Connection", "close");
                    con.setRequestProperty("Charset", "UTF-8");
                    con.setRequestProperty("Content-Type", "application/json");
                    //设置连接信息
                    con.connect();
                    //设置传递的参数
                    int userid = DemoDBManager.getInstance().getUserLocal().getId();
                    DataOutputStream os = new DataOutputStream(con.getOutputStream());
                    String content = getLikeMomentStoreyIdParam(String.valueOf(userid), storeyId);
                    os.writeBytes(content);
                    os.flush();
                    os.close();
                    if (200 == con.getResponseCode()) {
                        //得到输入流
                        InputStream is = con.getInputStream();
                        //获取响应
                        String ReadString = NetUtils.readString(is);
                        is.close();
                        List<Userbasics> users = new ArrayList<>();
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public static String getLikeMomentStoreyIdParam(String uid, String storeyId) {
        JSONObject object = new JSONObject();
        try {
            object.put("uid", uid);
            object.put("storeyId", storeyId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    //处理广告的代码

    private View getView() {
        // Builds a FullScreenVideoView that fills its FrameLayout parent.
        FullScreenVideoView videoView = new FullScreenVideoView(this);
        videoView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return videoView;
    }

    private void showToast(String msg) {
        TToast.show(this, msg);
    }

    /**
     * Requests two draw-feed express ads sized to the screen width in dp and UIUtils.getHeight. On
     * page 1, an error, an empty result, a failed render and a successful render each send message
     * 6 so the adapter gets created. On later pages, only an empty result or a successful render
     * sends message 7.
     */
    private void loadDrawNativeAd() {
        //设置广告参数，加载广告
        float expressViewWidth = UIUtils.getScreenWidthDp(this);
        float expressViewHeight = UIUtils.getHeight(this);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_AD_CODE_ID") //广告位id
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight) //单位dp
                .setAdCount(2)
                .build();
        mTTAdNative.loadExpressDrawFeedAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d(TAG, message);
                showToast(message);
                if (loadMoreFlag == 1) {
                    imgHandler.sendEmptyMessage(6);
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.isEmpty()) {
                    if (loadMoreFlag != 1) {
                        imgHandler.sendEmptyMessage(7);
                    } else {
                        imgHandler.sendEmptyMessage(6);
                    }
                    TToast.show(ViewSearchPagerLayoutManagerActivity.this, " ad is null!");
                    return;
                }
                for (TTNativeExpressAd ad : ads) {
                    ad.setVideoAdListener(new TTNativeExpressAd.ExpressVideoAdListener() {
                        @Override
                        public void onVideoLoad() {

                        }

                        @Override
                        public void onVideoError(int errorCode, int extraCode) {

                        }

                        @Override
                        public void onVideoAdStartPlay() {

                        }

                        @Override
                        public void onVideoAdPaused() {

                        }

                        @Override
                        public void onVideoAdContinuePlay() {

                        }

                        @Override
                        public void onProgressUpdate(long current, long duration) {

                        }

                        @Override
                        public void onVideoAdComplete() {

                        }

                        @Override
                        public void onClickRetry() {
                            TToast.show(ViewSearchPagerLayoutManagerActivity.this, " onClickRetry !");
                            Log.d("drawss", "onClickRetry!");
                        }
                    });
                    ad.setCanInterruptVideoPlay(true);
                    ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                        @Override
                        public void onAdShow(View view, int type) {
                        }

                        @Override
                        public void onAdClicked(View view, int type) {
                        }

                        @Override
                        public void onRenderFail(View view, String msg, int code) {
                            if (loadMoreFlag == 1) {
                                imgHandler.sendEmptyMessage(6);
                            }
                        }

                        @Override
                        public void onRenderSuccess(View view, float width, float height) {
                            // 把广告随机插入当前这一页视频中，但不放在第一位
                            int index = (int) (Math.random() * 15) + ((loadMoreFlag - 1) * 15);
                            if (index >= videoList.size()) {
                                index = Math.max(videoList.size() - 1, 0);
                            }
                            if (index == 0 && videoList.size() > 0) {
                                index = index + 1;
                            }
                            MomentTower towerinfo = new MomentTower();
                            towerinfo.setAdType("toutiaoAd");
                            towerinfo.setAd(ad);
                            // Inserting shifts every later entry down by one pager position.
                            videoList.add(index, towerinfo);
                            if (loadMoreFlag == 1) {
                                imgHandler.sendEmptyMessage(6);
                            } else {
                                imgHandler.sendEmptyMessage(7);
                            }
                        }
                    });
                    // render leads to onRenderSuccess or onRenderFail above.
                    ad.render();
                }

            }
        });
    }

    //处理消息传递
    Handler handler=new Handler();
    /**
     * Polls the current holder every 100 ms and updates the seek bar while the video plays. It
     * reposts itself as long as videoView is non-null, so it runs until onDestroy removes it.
     */
    Runnable runnable = new Runnable(){
        @Override
        public void run()
        {
            // handler自带方法实现定时器
            // 获得当前进度
            if (viewHolder.videoView != null) {
                if (viewHolder.videoView.isPlaying()) {
                    int current = viewHolder.videoView.getCurrentPosition();
                    // 更新进度条
                    viewHolder.video_SeekBar.setProgress(current);
                }
                handler.postDelayed(runnable, 100);
            }

        }
    };

    /**
     * Message codes: 1 a feed page arrived, 4 show comments, 5 append a comment page, 6 create and
     * attach the video adapter, 7 refresh it.
     */
    class ImageHandler extends Handler {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Page 1 builds the views. A later page with fewer than 15 posts marks
                            // the end, and any non-empty page is appended, refreshed and given an
                            // ad request; 9 posts on page 3 set endloadflag but are still shown.
                            if (loadMoreFlag == 1){
                                initView();
                                initListener();
                            }else {
                                if (momentTowerList.size() < 15){
                                    endloadflag = true;
                                }
                              if (momentTowerList.size()>0){
                                  initdata();
                                  mAdapter.notifyDataSetChanged();
                                  loadDrawNativeAd();
                                }
                            }
                        }
                    });
                    break;

                case 4:
                    // Rebuilds the comment list from scratch for the newly fetched post, makes
                    // sure the sheet exists, and resets slideOffset before showing it.
                    firstLevelBeansDatas.clear();
                    initCommentData();
                    dataSort(0);
                    showSheetDialog();
                    bottomSheetAdapter.notifyDataSetChanged();
                    slideOffset = 0;
                    bottomSheetDialog.show();
                    break;
                case 5:
                    // With more than two first-level comments, or on the first load-more since the
                    // activity started, loading ends without appending. Otherwise the new page is
                    // appended from the old count, so dataSort adds rows only from there.
                    if (firstLevelBeansDatas.size() > 2 || isfirstin){
                        bottomSheetAdapter.loadMoreEnd(false);
                        isfirstin = false;
                        break;
                    }
                    int startPosition = firstLevelBeansDatas.size();
                    initCommentData();
                    dataSort(startPosition);
                    bottomSheetAdapter.notifyDataSetChanged();
                    bottomSheetAdapter.loadMoreComplete();
                    break;
                case 6:
                    // The adapter is created here rather than in initView, so any first-page ad is
                    // already in videoList; the layout manager's onInitComplete then plays
                    // position 0.
                    mAdapter = new MyAdapter(ViewSearchPagerLayoutManagerActivity.this, videoList);
                    mRecyclerView.setLayoutManager(mLayoutManager);
                    mRecyclerView.setAdapter(mAdapter);
                    break;
                case 7:
                    mAdapter.notifyDataSetChanged();
                    break;
            }
        }

    }

    /**
     * Click target that closes the screen.
     */
    public void backClick(View view) {
        finish();
    }
}

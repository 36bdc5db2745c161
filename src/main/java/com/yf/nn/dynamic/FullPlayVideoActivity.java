/*
 * Plays one video full screen with an optional looping background music track, plus like and
 * comment buttons for the post. onCreate reads the post's extras and either calls init through the
 * handler at once or first fetches the music record on a worker thread, which posts message 0 when
 * its request ends. init binds the views, and play picks a branch from whether a music record was
 * fetched and whether a music URL was passed. In the music branches the video starts only once the
 * track is prepared. The static mp player is shared state that the lifecycle callbacks, back and
 * the comment button pause, resume or release.
 */
package com.yf.nn.dynamic;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.danikula.videocache.HttpProxyCacheServer;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yf.nn.R;
import com.yf.nn.application.BaseApplication;
import com.yf.nn.db.DemoDBManager;
import com.yf.nn.dynamic.adapter.NearbyDynamicsAdapter;
import com.yf.nn.dynamic.comments.CommentsDetailActivity;
import com.yf.nn.dynamic.viewclickcount.ViewClickCpunt;
import com.yf.nn.live.bean.MusicServer;
import com.yf.nn.util.NetUtils;
import com.yf.nn.util.RoundImageView;

import fm.jiecao.jcvideoplayer_lib.JCMediaManager;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FullPlayVideoActivity extends AppCompatActivity implements View.OnClickListener,SeekBar.OnSeekBarChangeListener {
    private JCVideoPlayerStandard fullplayvideo;
    private String videoPath;
    private String likeCount;
    private String commentCount;
    private String musicUrl;
    private Boolean isModifySuccess=false;
    private TextView comment_count;
    private TextView like_count;
    private ImageView likeImage;
    private ImageView comment_image;
    private String towerid;
    private String uid;
    private String musicid;
    /**
     * Written by the getMusic thread and read by init and play. It stays null when there is no
     * music id, the request is not answered with 200, or the reply fails to parse.
     */
    private MusicServer musicServer;
    /**
     * Static, so one player is shared by every instance of this activity. init stops and releases
     * any leftover player before making a new one, and every release path sets it back to null so
     * later null checks skip it.
     */
    public static MediaPlayer mp;
    private RoundImageView music_image;
    private String videoImagepath;
    /**
     * First child of the content frame, looked up once and then cached by setFitSystemWindow.
     */
    private View contentViewGroup;



    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread, so init always runs there even when the getMusic thread sends the message. The
     * isFinishing check skips init if the screen is already closing when the fetch ends.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what==0 && !isFinishing()){
                init();
            }
        }
    };



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //把activity当前视图添加到android布局中
        setContentView(R.layout.im_fullplaycideo);
        // Must follow setContentView, because setFitSystemWindow looks up the first child of the
        // content frame.
        setFitSystemWindow(false);
        setStatusBarFullTransparent();
        videoPath=getIntent().getStringExtra("filePath");
        musicUrl=getIntent().getStringExtra("musicUrl");
        likeCount=getIntent().getStringExtra("like_count");
        commentCount=getIntent().getStringExtra("comment_count");
        towerid=getIntent().getStringExtra("towerid");
        uid=getIntent().getStringExtra("uid");
        musicid=getIntent().getStringExtra("musicid");
        videoImagepath=getIntent().getStringExtra("videoImage");
       ViewClickCpunt viewClickCpunt = new ViewClickCpunt();
        viewClickCpunt.viewCount(towerid);

        //判断无音乐的情况下 请求不到音乐
        if (musicid==null||"null".equals(musicid)|| "".equals(musicid.trim())){
            // A missing id, the literal text "null" or a blank id all count as no music, so init
            // runs right away with musicServer still null.
            handler.sendEmptyMessage(0);
        }else {
            //先加载音乐
            getMusic();
        }
    }


    /**
     * A new MediaPlayer is made only when a music record exists; without one, mp keeps its old
     * value and play may create one later. The disc image shows the music's cover when a record
     * exists and the video thumbnail otherwise, with the nomusic drawable used while loading, on
     * failure and for an empty URI.
     */
    void init(){
        if (musicServer!=null){
            if (mp != null) {
                mp.stop();
                mp.release();
                mp = null;
            }
            mp = new MediaPlayer();
        }
        fullplayvideo = (JCVideoPlayerStandard) findViewById(R.id.rl_dy_video_content);
        music_image = (RoundImageView)findViewById(R.id.music_image);
        // RGB_565 stores 2 bytes per pixel instead of 4, so the cached cover takes half the
        // memory.
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.nomusic)
                .showImageOnFail(R.drawable.nomusic).showImageForEmptyUri(R.drawable.nomusic).cacheInMemory(true)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        if (musicServer==null){
            ImageLoader.getInstance().displayImage(videoImagepath,music_image,options);
        }else {
            ImageLoader.getInstance().displayImage(musicServer.getMimgurl(),music_image,options);
        }
        // Raises the disc above its siblings so the video player does not cover it.
        music_image.bringToFront();
        likeImage = (ImageView) findViewById(R.id.likeImage);
        comment_image = (ImageView) findViewById(R.id.comment_image);
        like_count = (TextView) findViewById(R.id.like_count);
        like_count.setText(likeCount);
        comment_count = (TextView) findViewById(R.id.comment_count);
        comment_count.setText(commentCount);
        likeImage.setOnClickListener(this);
        comment_image.setOnClickListener(this);
        play();
        // The disc starts spinning at once, even while the music is still being prepared.
        iniAnimation();
    }


    /**
     * getProxyUrl turns the remote music URL into a URL on the local caching proxy, so the track
     * is downloaded once and then replayed from disk. isCached only picks the log message.
     */
    private void play() {
        HttpProxyCacheServer proxy = BaseApplication.getProxy(this);
        //音乐打不开时放下音乐，只播视频
        final MediaPlayer.OnErrorListener withoutMusic = new MediaPlayer.OnErrorListener() {
            // Returning true marks the error as handled, so MediaPlayer does not also call an
            // OnCompletionListener. It then drops the music and starts the video alone.
            public boolean onError(MediaPlayer arg0, int what, int extra) {
                mp.release();
                mp = null;
                fullplayvideo.setUp(videoPath, 0, "", 1000);
                fullplayvideo.startButton.performClick();
                return true;
            }
        };
        try {
            if (musicServer != null) {
                HttpProxyCacheServer proxyMusic = BaseApplication.getProxy(this);
                // A music record was fetched but the intent had no music URL, so the new,
                // unprepared mp is handed to the video player and the video starts right away.
                if (musicUrl == null) {
                    mp.setVolume(1f, 1f);
                    fullplayvideo.setMediaplayObj(mp);
                    fullplayvideo.setUp(videoPath, 0,
                            "", 1000);
                    Glide.with(FullPlayVideoActivity.this).load(videoImagepath).into(fullplayvideo.thumbImageView);
                    JCMediaManager.instance().setVolume(1);
                    fullplayvideo.startButton.performClick();
                }else {
                    String proxyUrl = proxyMusic.getProxyUrl(musicUrl);
                    // 判断是否已经缓存
                    if (proxy.isCached(musicUrl)) {
                        Log.d(musicUrl, "已缓存");
                    } else {
                        Log.d(musicUrl, "未缓存");
                    }
                    //替换音乐路径为代理路径
                    musicUrl = proxyUrl;
                    // Puts the player back into the idle state that setDataSource needs.
                    mp.reset();
                    //设置音频类型
                    mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mp.setOnErrorListener(withoutMusic);
                    try {
                        mp.setDataSource(musicUrl);
                        // prepareAsync returns at once. play runs on the main thread, and the
                        // player delivers its events through that thread's looper, so the prepared
                        // listener registered just below is in place before onPrepared can be
                        // dispatched.
                        mp.prepareAsync();
                        mp.setLooping(true);//设置循环播放

                    } catch (IOException e) {
                        e.printStackTrace();
                        // On an I/O failure the fallback runs directly. The return skips
                        // registering the prepared listener, since mp is already released and
                        // null.
                        withoutMusic.onError(mp, 0, 0);
                        return;
                    }
                    //预加载监听
                    mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        // Only here, once the track is ready, is the player attached and the video
                        // started, so music and video begin together. Volume 1 is full volume on
                        // both stereo channels.
                        public void onPrepared(MediaPlayer arg0) {
                            mp.setVolume(1f,1f);
                            fullplayvideo.setMediaplayObj(mp);
                            fullplayvideo.setUp(videoPath, 0,
                                    "", 1000);
                            Glide.with(FullPlayVideoActivity.this).load(videoImagepath).into(fullplayvideo.thumbImageView);
                            JCMediaManager.instance().setVolume(1);
                            fullplayvideo.startButton.performClick();
                        }
                    });
                }
            } else if (musicUrl != null) {
                HttpProxyCacheServer proxyMusic = BaseApplication.getProxy(this);
                String proxyUrl = proxyMusic.getProxyUrl(musicUrl);
                // 判断是否已经缓存
                if (proxyMusic.isCached(musicUrl)) {
                    Log.d(musicUrl, "已缓存");
                } else {
                    Log.d(musicUrl, "未缓存");
                }
                //替换音乐路径为代理路径
                musicUrl = proxyUrl;
                // Guards against an empty proxy URL; if it is empty, nothing in this branch starts
                // the video.
                if (!TextUtils.isEmpty(musicUrl)) {
                    if (mp == null) {
                        mp = new MediaPlayer();
                    }
                    mp.reset();
                    //设置音频类型
                    mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mp.setOnErrorListener(withoutMusic);
                    try {
                        mp.setDataSource(musicUrl);
                        mp.prepareAsync();
                        mp.setLooping(true);//设置循环播放
                    } catch (IOException e) {
                        e.printStackTrace();
                        withoutMusic.onError(mp, 0, 0);
                        return;
                    }
                    //预加载监听
                    mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        public void onPrepared(MediaPlayer arg0) {
                              mp.setVolume(1f,1f);
                            fullplayvideo.setMediaplayObj(mp);
                            fullplayvideo.setUp(videoPath, 0,
                                    "我的视频啊", 1000);
                            Glide.with(FullPlayVideoActivity.this).load(videoImagepath).into(fullplayvideo.thumbImageView);
                            JCMediaManager.instance().setVolume(1);
                            fullplayvideo.startButton.performClick();
                        }
                    });
                }
            }else {
                // Neither a music record nor a URL: the video plays alone with its own sound.
                fullplayvideo.setUp(videoPath, 0,
                        "我的视频啊", 1000);
                Glide.with(FullPlayVideoActivity.this).load(videoImagepath).into(fullplayvideo.thumbImageView);
                JCMediaManager.instance().setVolume(1);
                fullplayvideo.startButton.performClick();
            }
        }
        catch (Exception e){
            // Any other exception is only printed, and no video is started after it.
            e.printStackTrace();
        }

    }

    //点赞
    private void doLikes(){
        // Sends the like toggle on a new thread. The server's reply text decides whether the
        // counter goes up or down, so the screen follows the server's state rather than the
        // current icon.
        final String towerId = towerid;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //提交json数据到api
                    URL url = new URL("http://203.0.113.10:8083/api/moment/doLikeMoment");
                    HttpURLConnection connection = (HttpURLConnection)url.openConnection();
                    connection.setRequestMethod("POST");
                    connection.setConnectTimeout(6000);
                    connection.setDoInput(true);
                    connection.setDoOutput(true);
                    //Post 请求不能使用缓存
                    connection.setUseCaches(false);
                    //设置请求头 一些转码格式
                    connection.setRequestProperty("ser-Agent", "Fiddler");
                    connection.setRequestProperty("Connection", "close");
                    connection.setRequestProperty("Charset", "UTF-8");
                    connection.setRequestProperty("Content-Type", "application/json");
                    // 连接
                    connection.connect();
                    // The liker's id comes from the locally stored user, not from the uid extra.
                    int id = DemoDBManager.getInstance().getUserLocal().getId();
                    DataOutputStream dos = new DataOutputStream(connection.getOutputStream());
                    dos.writeBytes(getLikeMomentTowerParam(String.valueOf(id), towerId));
                    dos.flush();
                    dos.close();
                    if (200 == (connection.getResponseCode())) {
                        // 获得服务端的响应，如果200，执行读取返回值
                        InputStream in = connection.getInputStream();
                        String result = NetUtils.readString(in);
                        in.close();
                        new ArrayList<>();
                        try {
                            Gson gson = new Gson();
                            NearbyDynamicsAdapter.LikeResult likeResult = gson.fromJson(result, NearbyDynamicsAdapter.LikeResult.class);
                            if ("点赞成功".equals(likeResult.getResult())) {
                                // Builds on the displayed count, for example "12" becomes 13. Text
                                // that is not a number throws and is caught below, which leaves
                                // the screen unchanged.
                                final int likeTemp = Integer.valueOf(like_count.getText().toString().trim()) + 1;
                                // View changes must run on the UI thread, and this code runs on
                                // the worker thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        like_count.setText(String.valueOf(likeTemp));
                                        likeImage.setImageResource(R.drawable.im_like_on);
                                    }
                                });
                            } else if ("取消成功".equals(likeResult.getResult())) {
                                final int likeTemp = Integer.valueOf(like_count.getText().toString().trim()) - 1;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        like_count.setText(String.valueOf(likeTemp));
                                        likeImage.setImageResource(R.drawable.im_like_off);
                                    }
                                });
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
     * Builds a JSON body such as {"uid":"7","towerId":"55"} with both values as strings.
     * JSONObject.put drops the key when the value is null, so a null towerId leaves it out.
     */
    public static String getLikeMomentTowerParam(String uid, String towerId) {
        JSONObject param = new JSONObject();
        try {
            param.put("uid", uid);
            param.put("towerId", towerId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param.toString();
    }


    /**
     * One full turn every 3000 ms, or 120 degrees per second. A repeat count of -1 means repeat
     * forever, and the linear interpolator keeps the speed constant across each turn.
     */
    private void iniAnimation(){
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator rotation = ObjectAnimator.ofFloat(music_image, "rotation",  0f, 360f);
         rotation.setDuration(3000);
        //无限循环
        rotation.setRepeatCount(-1);
        LinearInterpolator lir = new LinearInterpolator();
        rotation.setInterpolator(lir);
        animatorSet.playTogether(rotation);
        animatorSet.start();
    }



    /**
     * Fetches the music record on a new thread and then posts message 0 so init runs on the main
     * thread. musicid must parse as an int; onCreate has already ruled out null, "null" and blank
     * values.
     */
    private void getMusic(){
        final String  towerid = this.towerid;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //提交json数据到api
                    URL url = new URL("http://203.0.113.10:8016/music/getMusicById");
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");
                    connection.setConnectTimeout(6000);
                    connection.setDoInput(true);
                    connection.setDoOutput(true);
                    //Post 请求不能使用缓存
                    connection.setUseCaches(false);
                    //设置请求头 一些转码格式
                    connection.setRequestProperty("ser-Agent", "Fiddler");
                    connection.setRequestProperty("Connection", "close");
                    connection.setRequestProperty("Charset", "UTF-8");
                    connection.setRequestProperty("Content-Type", "application/json");
                    // 连接
                    connection.connect();
                    //获得音乐id
                    int id = Integer.valueOf(musicid.trim());
                    DataOutputStream dos = new DataOutputStream(connection.getOutputStream());
                    dos.writeBytes(getMusicParam(new Long(id)));
                    dos.flush();
                    dos.close();
                    if (200 == (connection.getResponseCode())) {
                        // 获得服务端的响应，如果200，执行读取返回值
                        InputStream in = connection.getInputStream();
                        String result = NetUtils.readString(in);
                        in.close();
                        try {
                            Gson gson = new Gson();
                            // If the status is not 200 or the reply does not parse, musicServer
                            // stays null and init treats the post as having no music.
                            musicServer = gson.fromJson(result, MusicServer.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                //读取音乐后初始化播放
                handler.sendEmptyMessage(0);
            }
        }).start();
    }
    /**
     * Wraps the id as a JSON number, for example musicid " 42 " gives {"mid":42}.
     */
    public static String getMusicParam(Long mid) {
        JSONObject param = new JSONObject();
        try {
            param.put("mid", mid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param.toString();
    }
    /**
     * Stops and releases the shared player, mutes the video and empties its view before closing.
     */
    public void back(View view){
        if (mp != null) {
            mp.stop();
            mp.release();
            mp = null;
        }

        if (fullplayvideo!=null){
            JCMediaManager.instance().setVolume(0);
            fullplayvideo.removeAllViews();
        }
        //结束 释放资源
        finish();
    }
    @Override
    public void onPause() {
        super.onPause();
        if (mp != null) {
            mp.pause();
        }
        if (fullplayvideo != null && fullplayvideo.currentState == JCVideoPlayerStandard.CURRENT_STATE_PLAYING) {
            fullplayvideo.startButton.performClick();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mp != null) {
            mp.start();
        }
        if (fullplayvideo != null && fullplayvideo.currentState == JCVideoPlayerStandard.CURRENT_STATE_PAUSE) {
            fullplayvideo.startButton.performClick();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mp != null) {
            mp.stop();
            mp.release();
            mp = null;
        }

        if (fullplayvideo!=null){
            JCMediaManager.instance().setVolume(0);
            fullplayvideo.release();
            fullplayvideo.removeAllViews();
        }
        //结束 释放资源
        finish();
    }

    /**
     * Left empty; this and the next two callbacks exist only because the class implements
     * OnSeekBarChangeListener.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.likeImage:
                doLikes();
                break;

            case R.id.comment_image:
                if (mp != null) {
                    mp.stop();
                    mp.release();
                    mp = null;
                }

                if (fullplayvideo!=null){
                    fullplayvideo.release();
                    fullplayvideo.removeAllViews();
                }
                Intent intent = new Intent(FullPlayVideoActivity.this, CommentsDetailActivity.class);
                intent.putExtra("towerId", towerid);
                // String.valueOf on a null uid gives the text "null", so a missing uid still
                // reaches the next screen as a string.
                intent.putExtra("uid", String.valueOf(uid));
                intent.putExtra("videoImage",videoImagepath);
                intent.putExtra("musicid",musicid);
                startActivity(intent);
                //结束 释放资源
                finish();
                break;

        }

    }
    /**
     * On API 21 and above, the layout is drawn behind a transparent status bar. The translucent
     * flag is cleared first because it would override the status bar colour. On API 19 and 20 only
     * the translucent flag can be set, and below 19 nothing changes.
     */
    protected void setStatusBarFullTransparent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//21表示5.0
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View decorView = window.getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//19表示4.4
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
    /**
     * Unlike the full variant, this keeps the translucent flag on API 21 and above, so the system
     * still shades the status bar.
     */
    protected void setHalfTransparent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//21表示5.0
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//19表示4.4
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
    /**
     * The cached child comes from the set content view, so the first call needs setContentView to
     * have run already.
     */
    protected void setFitSystemWindow(boolean fitSystemWindow) {
        if (contentViewGroup == null) {
            contentViewGroup = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        }
        contentViewGroup.setFitsSystemWindows(fitSystemWindow);
    }

}

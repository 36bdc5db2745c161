/*
 * Plays a video full screen behind a transparent status bar, optionally with a looping background
 * track and a spinning cover disc. onCreate reads the video path, music URL, music id and cover
 * path from the intent. When a usable music id is present, a worker thread POSTs it to a server
 * and parses the reply into a MusicServer; after that, or straight away, a handler message runs
 * init on the main thread. init prepares the shared static MediaPlayer, shows the cover, calls
 * play and starts the rotation. play routes both URLs through the HttpProxyCacheServer and starts
 * the video only once the music has prepared, or at once when there is no music or it fails.
 * Lifecycle callbacks pause, resume and release the music player and the video view.
 */
package com.yf.nn.dynamic.comments;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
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
import android.widget.SeekBar;

import com.bumptech.glide.Glide;
import com.danikula.videocache.HttpProxyCacheServer;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yf.nn.R;
import com.yf.nn.application.BaseApplication;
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

import org.json.JSONException;
import org.json.JSONObject;

//全屏播放视频
public class FullPlayCommentVideoActivity extends AppCompatActivity implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {

    /**
     * 播放视频
     */
    private JCVideoPlayerStandard fullplayvideo;
    private String musicid;
    private String videoPath;
    private String musicUrl;
    private MusicServer musicServer;
    private String videoImagepath;
    private RoundImageView music_image;
    private Boolean isModifySuccess = false;
    /**
     * Static, so one instance outlives any single activity; init stops and releases whatever is
     * left before creating a new one, and back and onDestroy null it after release so later null
     * checks skip it.
     */
    public static MediaPlayer mp;


    /**
     * Created on the main thread, so it is bound to the main looper and init runs on the UI thread
     * even when the message comes from getMusic's worker thread; the isFinishing check skips init
     * if the user left while the lookup was running.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0 && !isFinishing()) {
                init();
            }
        }
    };

    private View contentViewGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_fullplaycomment_vcideo);
        setFitSystemWindow(false);
        setStatusBarFullTransparent();

        videoPath = getIntent().getStringExtra("filePath");
        musicUrl = getIntent().getStringExtra("musicUrl");
        musicid = getIntent().getStringExtra("musicid");
        videoImagepath = getIntent().getStringExtra("videoImage");
        // The literal string "null" is treated like a missing id, as is a blank one; e.g. musicid
        // " 7 " triggers the fetch, while "null" or "  " goes straight to init.
        if (musicid != null && !"null".equals(musicid) && !"".equals(musicid.trim())) {
            getMusic();
        } else {
            handler.sendEmptyMessage(0);
        }

    }




    void init() {

        // A player is created only when music may play, meaning a music URL from the intent or a
        // fetched MusicServer; otherwise mp keeps its current value.
        if (musicUrl != null || musicServer != null) {
            if (mp != null) {
                mp.stop();
                mp.release();
                mp = null;
            }
            mp = new MediaPlayer();//创建MediaPlayer
        }

        fullplayvideo = (JCVideoPlayerStandard) findViewById(R.id.im_dy_fullplayvideo);
        music_image = (RoundImageView) findViewById(R.id.music_image);
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.nomusic)
                .showImageOnFail(R.drawable.nomusic)
                .showImageForEmptyUri(R.drawable.nomusic)
                .cacheInMemory(true)//设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)//设置下载的图片是否缓存在磁盘中
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // The fetched music's image takes precedence over the video thumbnail; the nomusic
        // drawable is shown while loading, on failure and for an empty URI.
        if (musicServer == null) {
            //显示图片的配置
            ImageLoader.getInstance().displayImage(videoImagepath, music_image, options);
        } else {
            ImageLoader.getInstance().displayImage(musicServer.getMimgurl(), music_image, options);
        }
        // Raises the disc above its siblings so the video player does not cover it.
        music_image.bringToFront();

        play();
        iniAnimation();
    }

    private void play() {
        HttpProxyCacheServer proxy = BaseApplication.getProxy(this);
        // getProxyUrl returns a local proxy address that streams and caches the remote file; the
        // isCached check only feeds the log.
        String proxyUrl = proxy.getProxyUrl(videoPath);
        if (proxy.isCached(videoPath)) {
            Log.d(videoPath, "已缓存");
        } else {
            Log.d(videoPath, "未缓存");
        }
        // From here on videoPath holds the proxy URL, which every setUp call below and the error
        // listener use.
        videoPath = proxyUrl;
        //音乐打不开时放下音乐，只播视频
        final MediaPlayer.OnErrorListener withoutMusic = new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp1, int what, int extra) {
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // a completion listener; the static player is dropped and the video is set up and
                // started without music.
                mp.release();
                mp = null;
                fullplayvideo.setUp(videoPath, 0, "", 1000);
                fullplayvideo.startButton.performClick();
                return true;
            }
        };

        try {
            // A fetched MusicServer only selects this branch; the audio itself still comes from
            // the intent's musicUrl.
            if (musicServer != null) {
                final HttpProxyCacheServer proxy_music = BaseApplication.getProxy(this);
                // With music metadata but no URL, the fresh player from init is passed to the
                // video view without a data source, and the video starts at once.
                if (musicUrl == null) {
                    mp.setVolume(1f, 1f);
                    fullplayvideo.setMediaplayObj(mp);
                    fullplayvideo.setUp(videoPath, 0, "", 1000);
                    //加载封面
                    Glide.with(this).load(videoImagepath).into(fullplayvideo.thumbImageView);
                    JCMediaManager.instance().setVolume(1);
                    // 自动播放
                    fullplayvideo.startButton.performClick();
                } else {

                    String proxyUrl_music = proxy_music.getProxyUrl(musicUrl);
                    if (proxy.isCached(musicUrl)) {
                        Log.d(musicUrl, "已缓存");
                    } else {
                        Log.d(musicUrl, "未缓存");
                    }
                    musicUrl = proxyUrl_music;
                    // reset returns the player to the idle state that setDataSource requires;
                    // prepareAsync then loads in the background and reports to the
                    // OnPreparedListener.
                    mp.reset();
                    mp.setAudioStreamType(AudioManager.STREAM_MUSIC);//设置音频流类型为音乐
                    mp.setOnErrorListener(withoutMusic);
                    try {
                        mp.setDataSource(musicUrl);
                        mp.prepareAsync();
                        mp.setLooping(true);//播放完成后,重新再播
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A data-source failure takes the same path as a runtime error, so the
                        // video plays alone; the return skips registering the prepared listener.
                        withoutMusic.onError(mp, 0, 0);
                        return;
                    }
                    //缓冲结束后执行
                    mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp1) {
                            // Video setup and autoplay wait until the music is ready, so both
                            // start together.
                            mp.setVolume(1f, 1f);
                            fullplayvideo.setMediaplayObj(mp);
                            fullplayvideo.setUp(videoPath, 0, "", 1000);
                            //加载封面
                            Glide.with(FullPlayCommentVideoActivity.this).load(videoImagepath).into(fullplayvideo.thumbImageView);
                            JCMediaManager.instance().setVolume(1);
                            // 自动播放
                            fullplayvideo.startButton.performClick();
                        }
                    });
                }

            } else {
                if (musicUrl != null) {
                    HttpProxyCacheServer proxy_music = BaseApplication.getProxy(this);
                    String proxyUrl_music = proxy_music.getProxyUrl(musicUrl);
                    if (proxy.isCached(musicUrl)) {
                        Log.d(musicUrl, "已缓存");
                    } else {
                        Log.d(musicUrl, "未缓存");
                    }
                    musicUrl = proxyUrl_music;
                    if (!TextUtils.isEmpty(musicUrl)) {
                        // init has normally created the player already because musicUrl is
                        // non-null; a new one is made only if it is null.
                        if (mp==null){
                            mp = new MediaPlayer();//创建MediaPlayer
                        }
                        mp.reset();
                        mp.setAudioStreamType(AudioManager.STREAM_MUSIC);//设置音频流类型为音乐
                        mp.setOnErrorListener(withoutMusic);
                        try {
                            mp.setDataSource(musicUrl);
                            mp.prepareAsync();
                            mp.setLooping(true);//播放完成后,重新再播
                        } catch (IOException e) {
                            e.printStackTrace();
                            withoutMusic.onError(mp, 0, 0);
                            return;
                        }
                        //缓冲结束后执行
                        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp1) {
                                mp.setVolume(1f, 1f);
                                fullplayvideo.setMediaplayObj(mp);
                                fullplayvideo.setUp(videoPath, 0, "我的视频啊", 1000);
                                //加载封面
                                Glide.with(FullPlayCommentVideoActivity.this).load(videoImagepath).into(fullplayvideo.thumbImageView);
                                JCMediaManager.instance().setVolume(1);
                                // 自动播放
                                fullplayvideo.startButton.performClick();
                            }
                        });
                    }
                } else {//不设置BGM
                    // No music at all: the video is set up and started immediately, and mp is left
                    // as init found it.
                    fullplayvideo.setUp(videoPath, 0, "我的视频啊", 1000);
                    //加载封面
                    Glide.with(this).load(videoImagepath).into(fullplayvideo.thumbImageView);
                    JCMediaManager.instance().setVolume(1);
                    // 自动播放
                    fullplayvideo.startButton.performClick();
                }
            }
        } catch (Exception e) {
            // Any other exception during setup is only logged, leaving the screen without
            // playback.
            e.printStackTrace();
        }

    }


    /**
     * 设置音乐图片旋转的动画
     */
    private void iniAnimation() {
        // 创建一个AnimatorSet
        AnimatorSet animatorSet = new AnimatorSet();
        // 使ImageView绕中心旋转360度
        ObjectAnimator rotate = ObjectAnimator.ofFloat(music_image, "rotation", 0f, 360f);
        // 动画的持续时间，执行多久？
        rotate.setDuration(3000);
        // 动画无限重复
        rotate.setRepeatCount(ValueAnimator.INFINITE);

        // A 3000 ms turn of 360 degrees with a linear interpolator gives a constant 120 degrees
        // per second, repeated indefinitely.
        LinearInterpolator lin = new LinearInterpolator();
        //设置动画匀速
        rotate.setInterpolator(lin);
        // 把动画添加到动画集合中
        animatorSet.playTogether(rotate);
        // 启动动画
        animatorSet.start();
    }

    /**
     * Releases the music before finishing; because mp is nulled here, the onDestroy that follows
     * skips the player and only mutes and releases the video view.
     */
    public void back(View v) {
        if (mp != null) {
            mp.stop();
            mp.release();
            mp = null;
        }
        if (fullplayvideo != null) {
            JCMediaManager.instance().setVolume(0);
            fullplayvideo.removeAllViews();
        }
        finish();
    }

    /**
     * 页面暂停
     */
    @Override
    public void onPause() {
        super.onPause();
        // The start button toggles play and pause, so pause clicks it only while the video plays,
        // and resume only while it is paused: a video that isn't playing isn't started here.
        if (mp != null) {
            // The music is paused separately from the video, so both stop when the activity leaves
            // the foreground.
            mp.pause();
        }
        if (fullplayvideo != null && fullplayvideo.currentState == JCVideoPlayerStandard.CURRENT_STATE_PLAYING) {
            fullplayvideo.startButton.performClick();
        }
    }

    /**
     * 页面继续
     */
    @Override
    public void onResume() {
        super.onResume();
        // Restarts the music whenever a player exists; the video is resumed only from the paused
        // state, so a video in any other state is left as it is.
        if (mp != null) {
            mp.start();
        }
        if (fullplayvideo != null && fullplayvideo.currentState == JCVideoPlayerStandard.CURRENT_STATE_PAUSE) {
            fullplayvideo.startButton.performClick();
        }
    }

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
    public void onDestroy() {
        super.onDestroy();
        // Final cleanup; after back, mp is already null here and only the video view is muted,
        // released and emptied.
        if (mp != null) {
            mp.stop();
            mp.release();
            mp = null;
        }
        if (fullplayvideo != null) {
            JCMediaManager.instance().setVolume(0);
            fullplayvideo.release();
            fullplayvideo.removeAllViews();
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {


        }
    }


    protected void setStatusBarFullTransparent() {
        // On Lollipop and later the layout flags let content draw under the status bar, and
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for setStatusBarColor to take effect; KitKat
        // only offers the translucent flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    protected void setHalfTransparent() {
        // Unlike setStatusBarFullTransparent, this keeps FLAG_TRANSLUCENT_STATUS on Lollipop and
        // later, so the system draws a tinted bar rather than a fully clear one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 设置内容根视图的fitsSystemWindows属性
     *
     * @param fitSystemWindow
     */
    protected void setFitSystemWindow(boolean fitSystemWindow) {
        // The first child of android.R.id.content is the root view inflated by setContentView, so
        // this must run after it; the view is cached for later calls, and passing false lets the
        // layout extend under the transparent status bar.
        if (contentViewGroup == null) {
            contentViewGroup = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        }
        contentViewGroup.setFitsSystemWindows(fitSystemWindow);
    }
    private void getMusic() {
        // Runs on a worker thread because Android forbids network access on the main thread; the
        // result reaches the UI only through the handler message.
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    URL sendUrl = new URL("http://203.0.113.10:8016/music/getMusicById");
                    HttpURLConnection connection = (HttpURLConnection) sendUrl.openConnection();
                    connection.setRequestMethod("POST");
                    connection.setConnectTimeout(6000);
                    connection.setDoInput(true);
                    connection.setDoOutput(true);
                    connection.setUseCaches(false);
                    connection.setRequestProperty("ser-Agent", "Fiddler");
                    connection.setRequestProperty("Connection", "close");
                    connection.setRequestProperty("Charset", "UTF-8");
                    connection.setRequestProperty("Content-Type", "application/json");
                    connection.connect();
                    // The id is trimmed and parsed as a number, e.g. " 42 " becomes 42 and the
                    // body sent is {"mid":42}.
                    int num = Integer.valueOf(musicid.trim());
                    DataOutputStream writer = new DataOutputStream(connection.getOutputStream());
                    // writeBytes writes one byte per char, which matches UTF-8 here because the
                    // JSON body is plain ASCII.
                    writer.writeBytes(getMusicParam(new Long(num)));
                    writer.flush();
                    writer.close();
                    // Only an HTTP 200 reply is parsed; any other status, an IOException or a Gson
                    // failure leaves musicServer null, and init then falls back to the intent
                    // values.
                    if (HttpURLConnection.HTTP_OK == connection.getResponseCode()) {
                        InputStream sis = connection.getInputStream();
                        String json = NetUtils.readString(sis);
                        sis.close();
                        try {
                            Gson gson = new Gson();
                            musicServer = gson.fromJson(json, MusicServer.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Without the music, init() plays the video alone.
                handler.sendEmptyMessage(0);
            }
        }).start();
    }

    /**
     * Builds the request body as a JSON object with the single key mid; a JSONException is only
     * logged and the object is serialised as it stands.
     */
    public static String getMusicParam(Long musicid) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mid", musicid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonMsgs = jsonObject.toString();
        return jsonMsgs;
    }
}

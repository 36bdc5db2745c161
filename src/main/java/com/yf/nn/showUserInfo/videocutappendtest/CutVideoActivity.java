/*
 * Plays the video whose path arrives in the "videopath" extra on a SurfaceView through one static
 * MediaPlayer, and lets the user enter a start second and a length to clip it with EpEditor into a
 * sibling "temp" file. The clip then replaces the loaded video, and "next" copies it over the
 * original before opening EditVideoActivity. A self-reposting runnable refreshes the time label
 * and seek bar every 100 ms. A chain of FFmpeg commands (audio volume, music volume, mixing,
 * muxing) runs one step per onSuccess and ends by posting message 1 to handler, which restarts
 * this activity with the result. A background HTTP POST helper can download a file to disk.
 */
package com.yf.nn.showUserInfo.videocutappendtest;

import VideoHandle.EpEditor;
import VideoHandle.EpVideo;
import VideoHandle.OnEditorListener;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.yf.nn.R;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the play, stop, pause, back and next buttons through onClick, and serves as a volume
 * listener for the audio and music seek bars.
 */
public class CutVideoActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private static final String TAG = "SLog";
    /**
     * Static, so one player is shared by every instance of this activity and outlives any single
     * one; play and the clip callback call reset() before loading a new source into it.
     */
    public static MediaPlayer mp = new MediaPlayer();
    private Button btnStop;
    private Button btnPlayOrPause;
    private TextView videoTime;
    private TextView videoStatus;
    private SeekBar seekBar;
    private SurfaceView mVideoView;
    private TextView mNext;
    private Button btnQuit;
    private AppCompatSeekBar mAudioSeekBar;
    private MediaPlayer mAudioPlayer;
    private AppCompatSeekBar mMusicSeekBar;
    private MediaPlayer mMusicPlayer;
    private List<String> mMediaPath;
    private String mTargetPath;
    private List<String> fileNameList = new ArrayList<>();
    private File musicFile;
    private List<Bitmap> bitmapList;
    private MyHorizontalView myHorizontalView;
    private String audioCrruePath;
    private FileUtils mFileUtils;
    private Boolean isDownload = true;
    private EditText start_cut_time;
    private EditText end_cut_time;

    /**
     * Formats millisecond positions as minutes and seconds, e.g. 75000 shows as 1:15; hours are
     * not part of the pattern.
     */
    private SimpleDateFormat time = new SimpleDateFormat("m:ss");//格式化时间
    /**
     * Seconds, parsed from start_cut_time when the clip button is pressed.
     */
    private float startCutTime;//开始截取时间
    /**
     * Seconds of video to keep, parsed from end_cut_time; the second field holds a length, not an
     * end time.
     */
    private float durationTime;//截取时长
    private String aftervideopath;//裁剪的目标文件名
    private String beforevideopath;//裁剪前文件名
    /**
     * Playback position in ms, saved by onPause and restored by play when the surface is
     * recreated.
     */
    private int position;
    /**
     * Shared between EpEditor's callbacks, which write 0..100, and the polling thread in
     * showProgress, which exits and closes the dialog once the value reaches 100.
     */
    private int progressStatus;//设置实时存储进度值
    private ProgressDialog pd2;

    /**
     * Becomes true only after a clip has been made and started playing; successCut copies the temp
     * file over the original only when it is set.
     */
    private Boolean isCut = false;
    /**
     * Separates stop from pause, because a stopped MediaPlayer must be prepared again before it
     * can play, while a paused one can simply start.
     */
    private boolean isStopped = false;
    /**
     * Gates the time label and seek bar refresh in runnable.
     */
    private Boolean treadflag = true;
    Double endime = 0.0;
    Double starttime = 0.0;

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_cut_video);
        mVideoView = (SurfaceView) findViewById(R.id.video);
        mNext = (TextView) findViewById(R.id.next);
        mNext.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        btnplay = (TextView) findViewById(R.id.btnplay);
        btnstop = (TextView) findViewById(R.id.btnstop);
        btnpause = (TextView) findViewById(R.id.btnpause);
        btnstop.setOnClickListener(this);
        btnplay.setOnClickListener(this);
        btnpause.setOnClickListener(this);
        start_cut_time = (EditText) findViewById(R.id.start_cut_time);
        end_cut_time = (EditText) findViewById(R.id.end_cut_time);
        beforevideopath=getIntent().getStringExtra("videopath");
        // Inserts "temp" before the last dot, e.g. /x/clip.mp4 becomes /x/cliptemp.mp4; the path
        // must contain a dot, or substring(0, -1) throws.
        aftervideopath=beforevideopath.substring(0,beforevideopath.lastIndexOf("."))+"temp"+beforevideopath.substring(beforevideopath.lastIndexOf("."),beforevideopath.length());
        Log.e(TAG, "isPlayer:" + getIntent().getBooleanExtra("isPlayer", false));
        // Older platform versions need this surface type for MediaPlayer output; newer ones set it
        // on their own.
        mVideoView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mVideoView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // A positive position means onPause stopped playback earlier; getVideoWidth is
                // called first inside the try, so if the player throws, nothing is replayed.
                // Clearing position afterwards makes a later surface recreation start from 0.
                if (position > 0) {
                    try {
                        mp.getVideoWidth();
                        play(holder);
                        position = 0;
                    } catch (Exception e) {
                        return;
                    }
                } else {
                    play(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {

            }
        });
        findViewById(R.id.backmusic_video).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The length test decides; both fields must be non-empty before parsing,
                        // and non-numeric text makes parseFloat throw NumberFormatException.
                        if (start_cut_time.getText().toString() != null && start_cut_time.getText().toString().length() != 0) {
                            if (end_cut_time.getText().toString() != null && end_cut_time.getText().toString().length() != 0) {
                                startCutTime = Float.parseFloat(start_cut_time.getText().toString());
                                durationTime = Float.parseFloat(end_cut_time.getText().toString());
                                // getDuration()/1000 is integer division, so a 10,500 ms video
                                // counts as 10 s; start 3 with length 7.5 gives 10.5 > 10 and is
                                // rejected.
                                if (startCutTime + durationTime > mp.getDuration() / 1000) {
                                    Toast.makeText(CutVideoActivity.this, "截取时长不能大于视频时长！", Toast.LENGTH_LONG).show();
                                } else {
                                    epClip(beforevideopath, aftervideopath, startCutTime, durationTime);
                                }
                            } else {
                                Toast.makeText(CutVideoActivity.this, "请输入截取时长！", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(CutVideoActivity.this, "请输入开始时间！", Toast.LENGTH_LONG).show();
                        }
                    }
                }
        );
        videoTime = (TextView) findViewById(R.id.videoTime);
        videoStatus = (TextView) findViewById(R.id.videoStatus);
        seekBar = (SeekBar) findViewById(R.id.cut_video_SeekBar);
        // A placeholder value; play later sets the max to the duration in ms so progress maps
        // directly to positions.
        seekBar.setProgress(100);
    }

    /**
     * Runs on the main thread. what 0 and 2 drive the loading indicator. what 1 carries the output
     * path from handleVideoNext, relaunches this activity with it in "path" and "isPlayer" extras,
     * and finishes the current one.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    showProgressLoading();
                    break;
                case 1:
                    dismissProgress();
                    String videoPath = (String) msg.obj;
                    Intent intent = new Intent(CutVideoActivity.this, CutVideoActivity.class);
                    intent.putExtra("path", videoPath);
                    intent.putExtra("isPlayer", true);
                    startActivity(intent);
                    finish();
                    break;
                case 2:
                    dismissProgress();
                    break;
            }
        }
    };

    /**
     * 播放视频
     */
    private void play(SurfaceHolder holder) {
        try {
            mp.reset();
            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
            Uri uri = Uri.parse(beforevideopath);
            mp.setDataSource(getApplicationContext(), uri);
            holder.setFixedSize(mp.getVideoWidth(), mp.getVideoHeight());
            mp.setDisplay(holder);
            mp.prepare();
            handler2.post(runnable);
            seekBar.setMax(mp.getDuration());
            mp.start();
            isStopped = false;
            // The seek comes after start, so playback resumes at the spot saved by onPause; it is
            // 0 on a fresh start.
            mp.seekTo(position);
            Toast.makeText(this, "开始播放！", Toast.LENGTH_LONG).show();
            mp.setLooping(true);
        } catch (Exception e) {
            Toast.makeText(this, "视频播放失败！", Toast.LENGTH_LONG).show();
            return;
        }
    }

    /**
     * 截取视频
     */
    private void epClip(String oldPath, final String tempPath, float startTime, float durationTime) {
        showProgress();
        EpVideo epVideo = new EpVideo(oldPath);
        epVideo.clip(startTime, durationTime);
        new EpEditor(this).exec(epVideo, new EpEditor.OutputOption(tempPath), new OnEditorListener() {
            @Override
            public void onSuccess() {
                Log.i("aaaaa", "onSuccess");
                // Views and the player are touched here, so the work is moved to the UI thread.
                runOnUiThread(new Runnable() { public void run() {
                try {
                    mp.reset();
                    mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    Uri uri = Uri.parse(tempPath);
                    mp.setDataSource(getApplicationContext(), uri);
                    mVideoView.getHolder().setFixedSize(mp.getVideoWidth(), mp.getVideoHeight());
                    mp.setDisplay(mVideoView.getHolder());
                    mp.prepare();
                    // Resets the inputs to cover the whole clip, e.g. a 7 s result shows start 0
                    // and length 7, so the next validation compares against the clip, not the
                    // original.
                    start_cut_time.setText("0");
                    end_cut_time.setText(String.valueOf(mp.getDuration() / 1000));
                    handler2.post(runnable);
                    seekBar.setMax(mp.getDuration());
                    mp.start();
                    Toast.makeText(CutVideoActivity.this, "剪辑成功,开始播放！", Toast.LENGTH_LONG).show();
                    mp.setLooping(true);
                    isCut = true;

                } catch (Exception e) {
                    Toast.makeText(CutVideoActivity.this, "剪辑视频加载失败！", Toast.LENGTH_LONG).show();
                    return;
                }
                }});
            }

            @Override
            public void onFailure() {
                Log.i("aaaaa", "onFailure");
                // Forces the polling loop in showProgress to end so the non-cancelable dialog
                // closes.
                progressStatus = 100;
            }

            @Override
            public void onProgress(float progress) {
                Log.i("aaaaa", "progress" + progress);

                // Scales the reported fraction to the dialog range, e.g. 0.42 becomes 42; the
                // dialog closes once the value reaches 100.
                progressStatus = (int) (progress * 100);

            }
        });
    }

    /**
     * 展示进度条
     */
    public void showProgress() {
        // Reset first, so a 100 left over from an earlier job does not end the new loop at once.
        progressStatus = 0;
        pd2 = new ProgressDialog(this);
        pd2.setMax(100);
        pd2.setTitle("任务完成百分比");
        pd2.setMessage("耗时任务完成百分比");
        pd2.setCancelable(false);
        pd2.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd2.setIndeterminate(false);
        pd2.show();
        new Thread() {
            @Override
            public void run() {
                super.run();
                // Busy-waits on a worker thread, copying the shared value into the dialog until it
                // reaches 100, then dismisses it.
                while (progressStatus < 100) {
                    pd2.setProgress(progressStatus);
                }
                if (progressStatus >= 100) {
                    pd2.dismiss();
                }

            }

        }.start();

    }

    /**
     * Runs an arbitrary FFmpeg argument array through EpEditor and only logs the outcome.
     */
    private void executeFFmpegCmd(String[] cmd) {
        new EpEditor(this).execCmdArray(cmd, 0, new OnEditorListener() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure() {
                Log.i("executeFFmpegCmd", "executeFFmpegCmd");
            }

            @Override
            public void onProgress(float progress) {
                Log.i("aaaaa", "executeFFmpegCmd" + progress);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnplay:
                play(mVideoView.getHolder());
                break;
            case R.id.btnstop:
                if (mp.isPlaying()) {
                    mp.stop();
                    isStopped = true;
                }
                break;
            case R.id.btnpause:
                if (mp.isPlaying()) {
                    mp.pause();
                } else if (isStopped) {
                    play(mVideoView.getHolder());
                } else {
                    mp.start();
                }
                break;
            case R.id.back:
                finish();
                break;
            case R.id.next:
                successCut();
                mNext.setTextColor(Color.parseColor("#999999"));
                break;

        }
    }
    /**
     * If a clip exists, copies it over the original path and deletes the temp file only when the
     * copy reports success. EditVideoActivity is opened either way, with no extras.
     */
    private void successCut() {
        if (isCut) {
            if (FileUtils.copyFile(aftervideopath,beforevideopath)){
                FileUtils.deleteOneFile(aftervideopath);
            }
        }
        startActivity(new Intent(this,EditVideoActivity.class));
    }

    /**
     * First step of the compose chain: rescales the recorded audio (mMediaPath index 1) with the
     * seek bar value times 10, e.g. progress 50 passes 500. When three media paths exist it
     * continues to the music step; otherwise it muxes this audio with the video.
     */
    private void composeVideoAudio() {
        int volume = mAudioSeekBar.getProgress();
        final String audioPath = mMediaPath.get(1);
        final String audioOutUrl = mTargetPath + "/tempAudio.aac";
        String[] cmd = FFmpegCommands.changeAudioOrMusicVol(audioPath, volume * 10, audioOutUrl);
        new EpEditor(this).execCmdArray(cmd, 0, new OnEditorListener() {
            @Override
            public void onSuccess() {
                Log.e(TAG, "changeAudioVol ffmpeg end...");
                if (mMediaPath.size() == 3) {
                    composeVideoMusic(audioOutUrl);
                } else {
                    composeMusicAndAudio(audioOutUrl);
                }
            }

            @Override
            public void onFailure() {
                Log.i("executeFFmpegCmd", "executeFFmpegCmd");
            }

            @Override
            public void onProgress(float progress) {
                Log.e(TAG, "changeAudioVol ffmpeg start...");
                // Each progress tick asks the handler to show the loading indicator.
                handler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * When audioUrl is null there is no separate recorded track, so the music comes from index 1.
     * Otherwise it comes from index 2. The result is written to tempMusic.aac and passed on for
     * mixing.
     */
    private void composeVideoMusic(final String audioUrl) {
        int volume = mMusicSeekBar.getProgress();
        final String sourcePath = (audioUrl == null ? mMediaPath.get(1) : mMediaPath.get(2));
        final String musicOutUrl = mTargetPath + "/tempMusic.aac";
        String[] cmd = FFmpegCommands.changeAudioOrMusicVol(sourcePath, volume * 10, musicOutUrl);
        new EpEditor(this).execCmdArray(cmd, 0, new OnEditorListener() {
            @Override
            public void onSuccess() {
                Log.e(TAG, "changeMusicVol ffmpeg end...");
                composeAudioAndMusic(audioUrl, musicOutUrl);
            }

            @Override
            public void onFailure() {
                Log.i("executeFFmpegCmd", "executeFFmpegCmd");
            }

            @Override
            public void onProgress(float progress) {
                Log.e(TAG, "changeMusicVol ffmpeg start...");
                handler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * With no audio track, the adjusted music alone is muxed with the video. Otherwise both tracks
     * are mixed into audioMusic.aac first, then muxed.
     */
    public void composeAudioAndMusic(String audioUrl, String musicUrl) {
        if (audioUrl == null) {
            composeMusicAndAudio(musicUrl);
            return;
        }
        final String musicAudioPath = mTargetPath + "/audioMusic.aac";
        String[] cmd = FFmpegCommands.composeAudio(audioUrl, musicUrl, musicAudioPath);
        new EpEditor(this).execCmdArray(cmd, 0, new OnEditorListener() {
            @Override
            public void onSuccess() {
                Log.e(TAG, "composeAudioAndMusic ffmpeg end...");
                composeMusicAndAudio(musicAudioPath);
            }

            @Override
            public void onFailure() {
                Log.i("executeFFmpegCmd", "executeFFmpegCmd");
            }

            @Override
            public void onProgress(float progress) {
                Log.e(TAG, "composeAudioAndMusic ffmpeg start...");
                handler.sendEmptyMessage(0);
            }
        });

    }

    /**
     * Final step: muxes the video at mMediaPath index 0 with the given audio into
     * videoMusicAudio.mp4, passing the "time" extra minus 1 (-1 when the extra is absent), then
     * hands the output to handleVideoNext.
     */
    private void composeMusicAndAudio(String audioPath) {
        final String videoAudioPath = mTargetPath + "/videoMusicAudio.mp4";
        String[] cmd = FFmpegCommands.composeVideo(mMediaPath.get(0), audioPath, videoAudioPath,
                getIntent().getIntExtra("time", 0) - 1);
        //合成视频与音频
        new EpEditor(this).execCmdArray(cmd, 0, new OnEditorListener() {
            @Override
            public void onSuccess() {
                Log.e(TAG, "videoAndAudio ffmpeg end...");
                handleVideoNext(videoAudioPath);
            }

            @Override
            public void onFailure() {
                Log.i("executeFFmpegCmd", "executeFFmpegCmd");
            }

            @Override
            public void onProgress(float progress) {
                Log.e(TAG, "videoAndAudio ffmpeg start...");
                handler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * Routes the result through handler as message 1, so the activity relaunch runs on the main
     * thread even though the FFmpeg callback may not.
     */
    private void handleVideoNext(String videoPath) {
        Message msg = new Message();
        msg.what = 1;
        msg.obj = videoPath;
        handler.sendMessage(msg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 10000) {
            data.getStringExtra("music");
        }

    }

    private void showProgressLoading() {

    }

    private void dismissProgress() {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        float volume = progress / 100.0F;
        if (mAudioSeekBar == seekBar) {
            mAudioPlayer.setVolume(volume, volume);
        } else {
            if (mMusicPlayer != null) {
                mMusicPlayer.setVolume(volume, volume);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Stops and releases the music player, then nulls it so later null checks skip it; an
     * exception from stop on a player in the wrong state is only logged.
     */
    private void stopMediaPlayer() {
        try {
            if (mMusicPlayer != null) {
                mMusicPlayer.stop();
                mMusicPlayer.release();
                mMusicPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Uri getUri(Context context, String path) {
        File file = new File(path);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return Uri.fromFile(file);
        } else {
            try {
                return FileProvider.getUriForFile(context, "pakgename.fileprovider", file);
            } catch (Exception e) {
                e.printStackTrace();

                return null;
            }
        }
    }

    /**
     * Decodes a raw resource as RGB_565, 2 bytes per pixel instead of 4 for ARGB_8888 and with no
     * alpha. The purgeable flags only take effect on old platform versions. The stream is closed
     * in finally even if decoding fails, and decodeStream returns null for undecodable data.
     */
    public static Bitmap readBitMap(Context context, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        // 获取资源图片
        InputStream is = context.getResources().openRawResource(resId);
        try {
            return BitmapFactory.decodeStream(is, null, opt);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Used only to start the refresh loop; after the first run, runnable reposts itself on
     * handler, so onDestroy has to clear both.
     */
    public Handler handler2 = new Handler();
    public Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Reads the current position and duration from the shared player and writes them to
            // the label and the seek bar, whose max is the duration in ms.
            if (treadflag) {
                // 设置当前播放时间
                videoTime.setText(time.format(mp.getCurrentPosition()) + "/" + time.format(mp.getDuration()));
                // 设置进度条
                seekBar.setProgress(mp.getCurrentPosition());
            }

            // 设置进度条的拖动监听事件
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                // Only user drags seek; the programmatic setProgress above also fires this
                // callback, and seeking on it would keep pulling playback back to the polled
                // position.
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // 用户拖动进度条时，播放器从新的位置开始播放。
                    if (fromUser == true) {
                        mp.seekTo(seekBar.getProgress());
                    }
                }
            });
            // Reschedules itself every 100 ms until onDestroy removes the callbacks.
            handler.postDelayed(runnable, 100);
        }

    };

    @Override
    protected void onPause() {
        // Saves the position before stop so surfaceCreated can resume there; the static player
        // itself is kept.
        if (mp != null && mp.isPlaying()) {
            position = mp.getCurrentPosition();
            mp.stop();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Removes the loop from both handlers, since it is first posted on handler2 and then
        // reposts on handler; the audio and music players are released, but the static video
        // player is not.
        super.onDestroy();
        handler.removeCallbacks(runnable);
        handler2.removeCallbacks(runnable);
        if (mAudioPlayer != null) {
            mAudioPlayer.stop();
            mAudioPlayer.release();
        }
        stopMediaPlayer();
    }

    @Override
    public void onResume() {
        // Restarts the audio and music players when they exist; the video resumes through
        // surfaceCreated instead.
        super.onResume();
        if (mAudioPlayer != null) {
            mAudioPlayer.start();
        }
        if (mMusicPlayer != null) {
            mMusicPlayer.start();
        }
    }

    //超时时间
    private static final int TIME_OUT = 10 * 1000;
    //编码
    private static final String CHARSET = "utf-8";
    private TextView btnplay, btnpause, btnstop;

    /**
     * Runs the download on a new thread, because network I/O on the main thread throws
     * NetworkOnMainThreadException; any exception is only logged.
     */
    public void getMusicFile(final String urlPath, final File savePath, final String dirName, final String fileName) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                //下载函数
                try {
                    downloadFile(urlPath, savePath, dirName, fileName);
                    Thread.sleep(100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Sends a JSON body from getParam by POST, with a random UUID as the Content-Type boundary. On
     * HTTP 200 it streams the response to savePath in 1024-byte chunks. isDownload is false for
     * the whole call and turns true only after a 200 response has been fully written, while the
     * returned string is "error" on every path. IOExceptions are logged.
     */
    public String downloadFile(String urlPath, File savePath, String appId, String recordMediaStr) {
        isDownload = false;
        String result = "error";// 定义返回值
        String socketId = UUID.randomUUID().toString();
        try {
            URL url = new URL(urlPath);
            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();
            connection.setReadTimeout(TIME_OUT);
            connection.setConnectTimeout(TIME_OUT);
            // 设置允许输入
            connection.setDoInput(true);
            // 设置允许输出
            connection.setDoOutput(true);
            // 设置不用缓存
            connection.setUseCaches(false);
            // 设置传递方式
            connection.setRequestMethod("POST");
            // 设置编码并维持长连接
            connection.setRequestProperty("Charset", CHARSET);
            connection.setRequestProperty("connection", "keep-alive");
            // 设置文件类型
            connection.setRequestProperty("Content-Type",
                    "application/json;"
                            + "boundary=" + socketId);

            // 连接
            connection.connect();

            DataOutputStream ds = new DataOutputStream(connection
                    .getOutputStream());

            ds.writeBytes(getParam(appId, recordMediaStr));
            ds.flush();
            ds.close();

            if (connection.getResponseCode() == 200) {
                byte[] buf = new byte[1024];
                int b;
                InputStream is = connection.getInputStream();
                FileOutputStream fos = new FileOutputStream(savePath);
                // read returns -1 at end of stream; only the b bytes actually read are written, so
                // a short last chunk is not padded.
                while ((b = is.read(buf)) != -1) {
                    fos.write(buf, 0, b);
                }
                fos.flush();
                fos.close();
                is.close();
                connection.disconnect();

                isDownload = true;
                result = "error";
                Log.i(TAG, "result------------------>>" + result);
                return result;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;// 最终结果
    }

    /**
     * 获取本次下载参数及文件信息
     */
    private static String getParam(String appId, String recordMediaStr) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("dirName", appId);
            jsonObj.put("fileName", URLEncoder.encode(recordMediaStr != null ? recordMediaStr : "", "utf-8"));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }
}

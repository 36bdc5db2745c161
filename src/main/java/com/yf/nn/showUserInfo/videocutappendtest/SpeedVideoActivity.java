/*
 * Plays a video, given by path in the launching intent, in a loop on a surface, and lets the user
 * choose one of fifteen speed options in three rows of five buttons. The first option in each row
 * reloads the original file. The others run EpEditor.changeSpeed into a sibling "temp" file and
 * then reload the player from that result. All playback goes through one static MediaPlayer, and a
 * self-reposting Runnable keeps the time label and seek bar in step with it. "Next" can copy the
 * sped-up file over the original before opening the editor, and "back" deletes it. The file also
 * holds a chain of FFmpeg steps that adjust volumes, mix audio, mux it into the video and restart
 * this screen, plus helpers for URIs, bitmaps and a POST download.
 */
package com.yf.nn.showUserInfo.videocutappendtest;

import VideoHandle.EpEditor;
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
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.yf.nn.R;
import com.yf.nn.showUserInfo.videocutappendtest.adapter.MyDyMusicAdapter;
import com.yf.nn.showUserInfo.videocutappendtest.model.Music;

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

public class SpeedVideoActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Shared by every instance of this activity. Each play path calls reset() and reloads it, and
     * onPause stops it after saving the position.
     */
    public static MediaPlayer mp = new MediaPlayer();
    private SurfaceView mVideoView;
    private TextView mNext;
    /**
     * Offset in milliseconds saved by onPause. surfaceCreated seeks back to it once the surface
     * returns and then sets it back to 0.
     */
    private int position;

    private List<String> fileNameList = new ArrayList<>();
    private AppCompatSeekBar mAudioSeekBar;
    private MediaPlayer mAudioPlayer;
    private File musicFile;

    private static final String CHARSET = "utf-8";
    /**
     * 10 seconds in milliseconds, used for both the connect and the read timeout in downloadFile.
     */
    private static final int TIME_OUT = 10 * 1000;

    private MyHorizontalView myHorizontalView;
    private MyDyMusicAdapter adapter;
    private List<Music> musicList;
    private FileUtils mFileUtils;
    private ProgressDialog pd2;
    private List<Bitmap> bitmapList;
    /**
     * downloadFile sets this to false when it starts and back to true only after the whole
     * response body has been written to the file.
     */
    private Boolean isDownload = true;
    /**
     * Formats MediaPlayer positions, which are milliseconds, as minutes and seconds for the
     * "current/total" label.
     */
    private SimpleDateFormat time = new SimpleDateFormat("m:ss");
    private SeekBar seekBar;
    private TextView videoTime, videoStatus;
    private float startCutTime = 0;
    private float durationTime = 0;
    private TextView btnstop, btnplay, btnpause, vidoe_1sp, music_1sp, same1p;
    private Button btnQuit, btnPlayOrPause, btnStop;
    private String beforevideopath, aftervideopath;
    private AppCompatSeekBar mMusicSeekBar;
    private MediaPlayer mMusicPlayer;
    private List<String> mMediaPath;
    private String mTargetPath;
    private String audioCrruePath;
    private static final String TAG = "SLog";
    /**
     * Each row holds its five buttons in the same order. onClick walks all three rows with one
     * index, so the rows must stay the same length.
     */
    private List<TextView> vidoe_fast, music_fast, video_music_fast;
    /**
     * True while the player shows a changeSpeed result and false after play1speed. successCut
     * copies the temp file only when it is true.
     */
    public Boolean isSpeed = false;
    Double endime;
    /**
     * The chained assignment sets both fields to 0.0.
     */
    Double starttime = endime = 0.0;
    /**
     * The play paths post the refresh runnable here first, and the runnable then re-posts itself
     * on handler. onDestroy therefore removes it from both.
     */
    public Handler handler2 = new Handler();
    //刷新播放时间和进度条
    public Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Both values are milliseconds. The play paths set the seek bar maximum to the
            // duration, so progress and position share one scale.
            videoTime.setText(time.format(mp.getCurrentPosition()) + "/" + time.format(mp.getDuration()));
            seekBar.setProgress(mp.getCurrentPosition());
            // The listener is installed again on every tick. Only drags by the user seek the
            // player, because the setProgress call above reports fromUser as false.
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser) {
                        mp.seekTo(seekBar.getProgress());
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            // Re-posts itself every 100 ms. The chain only stops when onDestroy removes the
            // pending callback.
            handler.postDelayed(runnable, 100);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_speed_video);
        // Double-brace initialisation creates an anonymous ArrayList subclass. The index order, 0
        // to 4, is the order onClick relies on.
        vidoe_fast = new ArrayList<TextView>() {
            {
                add((TextView) findViewById(R.id.vidoe_1sp));
                add((TextView) findViewById(R.id.vidoe_2sp));
                add((TextView) findViewById(R.id.vidoe_4sp));
                add((TextView) findViewById(R.id.vidoe_12sp));
                add((TextView) findViewById(R.id.vidoe_14sp));

            }
        };
        music_fast = new ArrayList<TextView>() {
            {
                add((TextView) findViewById(R.id.sound_1sp));
                add((TextView) findViewById(R.id.sound_2sp));
                add((TextView) findViewById(R.id.sound_4sp));
                add((TextView) findViewById(R.id.sound_12sp));
                add((TextView) findViewById(R.id.sound_14sp));

            }
        };
        video_music_fast = new ArrayList<TextView>() {
            {
                add((TextView) findViewById(R.id.same_1sp));
                add((TextView) findViewById(R.id.same_2sp));
                add((TextView) findViewById(R.id.same_4sp));
                add((TextView) findViewById(R.id.same_12sp));
                add((TextView) findViewById(R.id.same_14sp));

            }
        };
        mVideoView = (SurfaceView) findViewById(R.id.video);
        mNext = (TextView) findViewById(R.id.next);
        mNext.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);


        btnplay = (TextView) findViewById(R.id.btnplay);
        btnstop = (TextView) findViewById(R.id.btnstop);
        btnpause = (TextView) findViewById(R.id.btnpause);
        vidoe_1sp = (TextView) findViewById(R.id.vidoe_1sp);
        // At the start the first option in every row shows the selected border, matching playback
        // of the unchanged file.
        vidoe_1sp.setBackground(getResources().getDrawable(R.drawable.textview_border2));

        music_1sp = (TextView) findViewById(R.id.sound_1sp);
        music_1sp.setBackground(getResources().getDrawable(R.drawable.textview_border2));

        same1p = (TextView) findViewById(R.id.same_1sp);
        same1p.setBackground(getResources().getDrawable(R.drawable.textview_border2));

        for (int i = 0; i < vidoe_fast.size(); i++) {
            vidoe_fast.get(i).setOnClickListener(this);
        }
        for (int i = 0; i < music_fast.size(); i++) {
            music_fast.get(i).setOnClickListener(this);
        }
        for (int i = 0; i < video_music_fast.size(); i++) {
            video_music_fast.get(i).setOnClickListener(this);
        }
        btnstop.setOnClickListener(this);
        btnplay.setOnClickListener(this);
        btnpause.setOnClickListener(this);
        vidoe_1sp.setOnClickListener(this);

        // Path of the source video. Every speed change reads from it, so changes never compound.
        beforevideopath = getIntent().getStringExtra("videopath");

        // Inserts "temp" before the extension, for example "/a/clip.mp4" becomes
        // "/a/cliptemp.mp4". With no dot, lastIndexOf returns -1 and substring throws.
        aftervideopath = beforevideopath.substring(0, beforevideopath.lastIndexOf(".")) + "temp" + beforevideopath.substring(beforevideopath.lastIndexOf("."), beforevideopath.length());
        Log.e("SLog", "isPlayer:" + getIntent().getBooleanExtra("isPlayer", false));
        mVideoView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // The MediaPlayer needs a surface to draw on, so playback starts from surfaceCreated
        // rather than directly in onCreate.
        mVideoView.getHolder().addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // A positive position means the activity is returning after onPause: reload, seek
                // to the saved offset, then clear it. Errors in that path are swallowed.
                if (position > 0) {
                    try {
                        mp.getVideoWidth();
                        play(holder);
                        mp.seekTo(position);
                        position = 0;
                    } catch (Exception e) {

                    }
                } else {
                    play(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width1, int height) {
            }
        });

        videoTime = findViewById(R.id.videoTime);
        videoStatus = findViewById(R.id.videoStatus);
        seekBar = findViewById(R.id.cut_video_SeekBar);
        // This placeholder value is replaced once play() sets the real maximum and the runnable
        // starts updating progress.
        seekBar.setProgress(100);
    }


    /**
     * Resets the shared player, loads the original file, prepares it synchronously on the calling
     * thread, starts the refresh runnable and starts looping playback. Any exception is swallowed,
     * leaving the player without a message to the user.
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
            //SEEKBAR的刷新
            seekBar.setMax(mp.getDuration());
            mp.start();
            Toast.makeText(this, "开始播放！", Toast.LENGTH_LONG).show();
            mp.setLooping(true);
        } catch (Exception e) {

        }
    }


    /**
     * Same steps as play(). It also clears isSpeed so that a later "next" does not copy the temp
     * file over the original.
     */
    private void play1speed(SurfaceHolder holder) {
        try {
            mp.reset();
            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
            Uri uri = Uri.parse(beforevideopath);
            mp.setDataSource(getApplicationContext(), uri);
            holder.setFixedSize(mp.getVideoWidth(), mp.getVideoHeight());
            mp.setDisplay(holder);
            mp.prepare();
            handler2.post(runnable);
            //SEEKBAR的刷新
            seekBar.setMax(mp.getDuration());
            mp.start();
            Toast.makeText(this, "开始播放！", Toast.LENGTH_LONG).show();
            mp.setLooping(true);
            isSpeed = false;

        } catch (Exception e) {

        }
    }

    /**
     * Shows the progress dialog, then asks EpEditor to write a speed-changed copy of videoInput to
     * aftervideoFilePath. The callbacks drive progressStatus, which the dialog thread watches.
     */
    private void changeSpeed(int type, String videoInput, final String aftervideoFilePath) {
        showProgress();

        //这里执行剪辑操作
        new EpEditor(this).changeSpeed(type, videoInput, aftervideoFilePath, new OnEditorListener() {
            @Override
            public void onSuccess() {
                Log.i("aaaaa", "onSuccess");
                // Setting 100 ends the dialog thread's loop, so the dialog closes before playback
                // switches.
                progressStatus = 100;
                // Player and view calls are made through runOnUiThread so they run on the UI
                // thread whatever thread delivers onSuccess.
                runOnUiThread(new Runnable() { public void run() {
                try {
                    mp.reset();
                    mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    Uri uri = Uri.parse(aftervideoFilePath);
                    mp.setDataSource(getApplicationContext(), uri);
                    mVideoView.getHolder().setFixedSize(mp.getVideoWidth(), mp.getVideoHeight());
                    mp.setDisplay(mVideoView.getHolder());
                    mp.prepare();
                    handler2.post(runnable);
                    //SEEKBAR的刷新
                    seekBar.setMax(mp.getDuration());
                    mp.start();
                    Toast.makeText(SpeedVideoActivity.this, "剪辑成功,开始播放！", Toast.LENGTH_LONG).show();
                    mp.setLooping(true);
                    // Marks the temp file as the current result, which successCut checks.
                    isSpeed = true;
                } catch (Exception e) {
                    Toast.makeText(SpeedVideoActivity.this, "播放失败！", Toast.LENGTH_LONG).show();
                }
                }});
            }

            @Override
            public void onFailure() {
                Log.i("aaaaa", "onFailure");
                // Failure also sets 100 so the dialog closes; the player keeps whatever source it
                // had before.
                progressStatus = 100;
            }

            @Override
            public void onProgress(float progress) {
                Log.i("aaaaa", "progress" + progress);
                // Scales the fraction to a percentage and truncates it, for example 0.427 gives
                // 42.
                progressStatus = (int) (progress * 100);
            }
        });
    }

    /**
     * Resets progressStatus, shows a modal horizontal dialog with a maximum of 100, and starts a
     * thread that copies progressStatus into the dialog until a callback raises it to 100. The
     * thread then dismisses the dialog.
     */
    public void showProgress() {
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
                // Keeps polling the shared int; changeSpeed's callbacks are the only writers that
                // end the loop.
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
     * Runs an FFmpeg argument array through EpEditor. Success does nothing, and failure and
     * progress are only logged.
     */
    private void executeFFmpegCmd(String[] cmd) {

        //这里执行FFmpeg命令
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
    public void onClick(View view) {
        // Each speed button resets both other rows to the plain border and marks only its own
        // index in its row. The first option of each row calls play1speed; the others call
        // changeSpeed with a per-button type code.
        switch (view.getId()) {
            case R.id.same_1sp:
                // The loop bound uses the clicked row's size but indexes all three rows, which
                // holds because every row has five entries.
                for (int i = 0; i < video_music_fast.size(); i++) {
                    music_fast.get(i).setBackground(getResources().getDrawable(R.drawable.textview_border));
                    vidoe_fast.get(i).setBackground(getResources().getDrawable(R.drawable.textview_border));
                    if (i == 0) {
                        video_music_fast.get(0).setBackground(getResources().getDrawable(R.drawable.textview_border2));
                    } else {
                        video_music_fast.get(i).setBackground(getResources().getDrawable(R.drawable.textview_border));
                    }

                }
                play1speed(mVideoView.getHolder());
                break;
            case R.id.same_2sp:
                for (int i = 0; i < video_music_fast.size(); i++) {
                    music_fast.get(i).setBackground(getResources().getDrawable(R.drawable.textview_border));
                    vidoe_fast.get(i).setBackground(getResources().getDrawable(R.drawable.textview_border));
                    if (i == 1) {
                        video_music_fast.get(1).setBackground(getResources().getDrawable(R.drawable.textview_border2));
                    } else {
                        video_music_fast.get(i).setBackground(getResources().getDrawable(R.drawable.textview_border));
                    }
                }
                // The codes in this row are 12 to 15, the video row uses 2 to 5 and the sound row
                // 7 to 10. Each is passed unchanged to EpEditor.changeSpeed.
                changeSpeed(12, beforevideopath, aftervideopath);

                break;
            case R.id.same_4sp:
                for (int i = 0; i < video_music_fast.size(); i++) {
                    music_fast.get(i).setBackground(getResources().getDrawable(R.drawable.textview_border));
                    vidoe_fast.get(i).setBackground(getResources().getDrawable(R.drawable.textview_border));
                    if (i == 2) {
                        video_music_fast.get(2).setBackground(getResources().getDrawable(R.drawable.textview_border2));
                    } else {
                        video_music_fast.get(i).setBackground(getResources().getDrawable(R.drawable.textview_border));
                    }
                }
                changeSpeed(13, beforevideopath, aftervideopath);

                break;
            case R.id.same_12sp:
                for (int i = 0; i < video_music_fast.size(); i++) {
                    music_fast.get(i).setBackground(getResources().getDrawable(R.drawable.textview_border));
                    vidoe_fast.get(i).setBackground(getResources().getDrawable(R.drawable.textview_border));
                    if (i == 3) {
                        video_music_fast.get(3).setBackground(getResources().getDrawable(R.drawable.textview_border2));
                    } else {
                        video_music_fast.get(i).setBackground(getResources().getDrawable(R.drawable.textview_border));
                    }
                }
                changeSpeed(14, beforevideopath, aftervideopath);

                break;
            case R.id.same_14sp:
                for (int i = 0; i < video_music_fast.size(); i++) {
                    music_fast.get(i).setBackground(getResources().getDrawable(R.drawable.textview_border));
                    vidoe_fast.get(i).setBackground(getResources().getDrawable(R.drawable.textview_border));
                    if (i == 4) {
                        video_music_fast.get(4).setBackground(getResources().getDrawable(R.drawable.textview_border2));
                    } else {
                        video_music_fast.get(i).setBackground(getResources().getDrawable(R.drawable.textview_border));
                    }
                }
                changeSpeed(15, beforevideopath, aftervideopath);

                break;
            case R.id.vidoe_1sp:
                for (int i = 0; i < vidoe_fast.size(); i++) {
                    music_fast.get(i).setBackground(getResources().getDrawable(R.drawable.textview_border));
                    video_music_fast.get(i).setBackground(getResources().getDrawable(R.drawable.textview_border));
                    if (i == 0) {
                        vidoe_fast.get(0).setBackground(getResources().getDrawable(R.drawable.textview_border2));
                    } else {
                        vidoe_fast.get(i).setBackground(getResources().getDrawable(R.drawable.textview_border));
                    }
                }
                play1speed(mVideoView.getHolder());
                break;
            case R.id.vidoe_2sp:
                for (int i = 0; i < vidoe_fast.size(); i++) {
                    music_fast.get(i).setBackground(getResources().getDrawable(R.drawable.textview_border));
                    video_music_fast.get(i).setBackground(getResources().getDrawable(R.drawable.textview_border));
                    if (i == 1) {
                        vidoe_fast.get(1).setBackground(getResources().getDrawable(R.drawable.textview_border2));
                    } else {
                        vidoe_fast.get(i).setBackground(getResources().getDrawable(R.drawable.textview_border));
                    }
                }
                changeSpeed(2, beforevideopath, aftervideopath);

                break;
            case R.id.vidoe_4sp:
                for (int i = 0; i < vidoe_fast.size(); i++) {
                    music_fast.get(i).setBackground(getResources().getDrawable(R.drawable.textview_border));
                    video_music_fast.get(i).setBackground(getResources().getDrawable(R.drawable.textview_border));
                    if (i == 2) {
                        vidoe_fast.get(2).setBackground(getResources().getDrawable(R.drawable.textview_border2));
                    } else {
                        vidoe_fast.get(i).setBackground(getResources().getDrawable(R.drawable.textview_border));
                    }
                }
                changeSpeed(3, beforevideopath, aftervideopath);

                break;
            case R.id.vidoe_12sp:
                for (int i = 0; i < vidoe_fast.size(); i++) {
                    music_fast.get(i).setBackground(getResources().getDrawable(R.drawable.textview_border));
                    video_music_fast.get(i).setBackground(getResources().getDrawable(R.drawable.textview_border));
                    if (i == 3) {
                        vidoe_fast.get(3).setBackground(getResources().getDrawable(R.drawable.textview_border2));
                    } else {
                        vidoe_fast.get(i).setBackground(getResources().getDrawable(R.drawable.textview_border));
                    }
                }
                changeSpeed(4, beforevideopath, aftervideopath);

                break;
            case R.id.vidoe_14sp:
                for (int i = 0; i < vidoe_fast.size(); i++) {
                    music_fast.get(i).setBackground(getResources().getDrawable(R.drawable.textview_border));
                    video_music_fast.get(i).setBackground(getResources().getDrawable(R.drawable.textview_border));
                    if (i == 4) {
                        vidoe_fast.get(4).setBackground(getResources().getDrawable(R.drawable.textview_border2));
                    } else {
                        vidoe_fast.get(i).setBackground(getResources().getDrawable(R.drawable.textview_border));
                    }
                }
                changeSpeed(5, beforevideopath, aftervideopath);

                break;
            // Reloads the original file, not the temp file, and leaves isSpeed unchanged.
            case R.id.btnplay:
                play(mVideoView.getHolder());
                break;
            // Toggles between pause and start on the shared player without reloading it.
            case R.id.btnpause:
                if (mp.isPlaying()) {
                    mp.pause();
                } else {
                    mp.start();
                }
                break;
            case R.id.sound_1sp:
                for (int i = 0; i < music_fast.size(); i++) {
                    vidoe_fast.get(i).setBackground(getResources().getDrawable(R.drawable.textview_border));
                    video_music_fast.get(i).setBackground(getResources().getDrawable(R.drawable.textview_border));
                    if (i == 0) {
                        music_fast.get(0).setBackground(getResources().getDrawable(R.drawable.textview_border2));
                    } else {
                        music_fast.get(i).setBackground(getResources().getDrawable(R.drawable.textview_border));
                    }

                }
                play1speed(mVideoView.getHolder());
                break;
            case R.id.sound_2sp:
                for (int i = 0; i < music_fast.size(); i++) {
                    vidoe_fast.get(i).setBackground(getResources().getDrawable(R.drawable.textview_border));
                    video_music_fast.get(i).setBackground(getResources().getDrawable(R.drawable.textview_border));
                    if (i == 1) {
                        music_fast.get(1).setBackground(getResources().getDrawable(R.drawable.textview_border2));
                    } else {
                        music_fast.get(i).setBackground(getResources().getDrawable(R.drawable.textview_border));
                    }
                }
                changeSpeed(7, beforevideopath, aftervideopath);

                break;
            case R.id.sound_4sp:
                for (int i = 0; i < music_fast.size(); i++) {
                    vidoe_fast.get(i).setBackground(getResources().getDrawable(R.drawable.textview_border));
                    video_music_fast.get(i).setBackground(getResources().getDrawable(R.drawable.textview_border));
                    if (i == 2) {
                        music_fast.get(2).setBackground(getResources().getDrawable(R.drawable.textview_border2));
                    } else {
                        music_fast.get(i).setBackground(getResources().getDrawable(R.drawable.textview_border));
                    }
                }
                changeSpeed(8, beforevideopath, aftervideopath);

                break;
            case R.id.sound_12sp:
                for (int i = 0; i < music_fast.size(); i++) {
                    vidoe_fast.get(i).setBackground(getResources().getDrawable(R.drawable.textview_border));
                    video_music_fast.get(i).setBackground(getResources().getDrawable(R.drawable.textview_border));
                    if (i == 3) {
                        music_fast.get(3).setBackground(getResources().getDrawable(R.drawable.textview_border2));
                    } else {
                        music_fast.get(i).setBackground(getResources().getDrawable(R.drawable.textview_border));
                    }
                }
                changeSpeed(9, beforevideopath, aftervideopath);

                break;
            case R.id.sound_14sp:
                for (int i = 0; i < music_fast.size(); i++) {
                    vidoe_fast.get(i).setBackground(getResources().getDrawable(R.drawable.textview_border));
                    video_music_fast.get(i).setBackground(getResources().getDrawable(R.drawable.textview_border));
                    if (i == 4) {
                        music_fast.get(4).setBackground(getResources().getDrawable(R.drawable.textview_border2));
                    } else {
                        music_fast.get(i).setBackground(getResources().getDrawable(R.drawable.textview_border));
                    }
                }
                changeSpeed(10, beforevideopath, aftervideopath);

                break;
            case R.id.next:
                successCut();
                // Sets the "next" label to a fixed hex text colour after the editor has been
                // started.
                mNext.setTextColor(Color.parseColor("#999999"));
                break;
            case R.id.back:
                // finish() only schedules the activity to close, so the delete below still runs.
                finish();
                FileUtils.deleteOneFile(aftervideopath);
                break;
        }
    }

    /**
     * 执行成功后保存变速视频并进入编辑页
     */
    private void successCut() {
        // Copies over the original only when a sped-up result was last loaded. The temp file is
        // deleted only if the copy reports success, so a failed copy leaves both files in place.
        if (isSpeed) {
            if (FileUtils.copyFile(aftervideopath, beforevideopath)) {
                FileUtils.deleteOneFile(aftervideopath);
            }
        }
        // Opens the editor with no extras, so it cannot take the path from this intent.
        startActivity(new Intent(this, EditVideoActivity.class));
    }


    /**
     * First step of the compose chain. It rescales the audio at mMediaPath index 1 using the audio
     * seek bar value times 10, for example 50 gives 500, and writes tempAudio.aac.
     */
    private void composeVideoAudio() {
        int audioProgress = mAudioSeekBar.getProgress();
        String inPutAuidoUrl = mMediaPath.get(1);
        final String audioOutUrl = mTargetPath + "/tempAudio.aac";
        String[] cmdAudio = FFmpegCommands.changeAudioOrMusicVol(inPutAuidoUrl, audioProgress * 10, audioOutUrl);
        new EpEditor(this).execCmdArray(cmdAudio, 0, new OnEditorListener() {
            @Override
            public void onSuccess() {
                Log.e(TAG, "changeAudioVol ffmpeg end...");
                // With three media paths a music track at index 2 still needs its volume changed.
                // Otherwise the adjusted audio goes straight to muxing.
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
            public void onProgress(float v) {
                Log.e(TAG, "changeAudioVol ffmpeg start...");
                // Every progress callback sends message 0, which calls showProgressLoading.
                handler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * 修改音乐音量
     *
     * @param inPutAuidoUrl
     */
    private void composeVideoMusic(final String inPutAuidoUrl) {
        // Adjusts the music volume using the music seek bar value times 10. A null inPutAuidoUrl
        // means there is no recording, so the music sits at index 1 instead of 2.
        int musicProgress = mMusicSeekBar.getProgress();
        String inPutMusicUrl = inPutAuidoUrl == null ? mMediaPath.get(1) : mMediaPath.get(2);
        final String musicOutUrl = mTargetPath + "/tempMusic.aac";
        String[] cmdMusic = FFmpegCommands.changeAudioOrMusicVol(inPutMusicUrl, musicProgress * 10, musicOutUrl);
        new EpEditor(this).execCmdArray(cmdMusic, 0, new OnEditorListener() {
            @Override
            public void onSuccess() {
                Log.e(TAG, "changeMusicVol ffmpeg end...");
                // Passes the original audio argument on unchanged, so a null there still routes to
                // the music-only path.
                composeAudioAndMusic(inPutAuidoUrl, musicOutUrl);
            }

            @Override
            public void onFailure() {
                Log.i("executeFFmpegCmd", "executeFFmpegCmd");
            }

            @Override
            public void onProgress(float v) {
                Log.e(TAG, "changeMusicVol ffmpeg start...");
                handler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * With no recording, the volume-adjusted music is muxed directly. Otherwise audio and music
     * are mixed into audioMusic.aac before muxing.
     */
    public void composeAudioAndMusic(String inPutAuidoUrl, String musicOutUrl) {
        //没有录音，只有音乐
        if (inPutAuidoUrl == null) {
            composeMusicAndAudio(musicOutUrl);
        } else {
            String inPutMusicUrl = musicOutUrl;
            final String audioMusicOutUrl = mTargetPath + "/audioMusic.aac";
            String[] cmdAudioMusic = FFmpegCommands.composeAudio(inPutAuidoUrl, inPutMusicUrl, audioMusicOutUrl);
            new EpEditor(this).execCmdArray(cmdAudioMusic, 0, new OnEditorListener() {
                @Override
                public void onSuccess() {
                    Log.e(TAG, "composeAudioAndMusic ffmpeg end...");
                    composeMusicAndAudio(audioMusicOutUrl);
                }

                @Override
                public void onFailure() {
                    Log.i("executeFFmpegCmd", "executeFFmpegCmd");
                }

                @Override
                public void onProgress(float v) {
                    Log.e(TAG, "composeAudioAndMusic ffmpeg start...");
                    handler.sendEmptyMessage(0);
                }
            });
        }
    }

    /**
     * Final FFmpeg step: muxes the given audio into the video at mMediaPath index 0 and writes
     * videoMusicAudio.mp4.
     */
    private void composeMusicAndAudio(String inPutAuidoUrl) {
        String inPutVideoUrl = mMediaPath.get(0);
        final String videoAudioOutUrl = mTargetPath + "/videoMusicAudio.mp4";
        long time = getIntent().getIntExtra("time", 0);
        // Passes the intent's "time" value minus one, for example 15 becomes 14. A missing extra
        // defaults to 0 and passes -1.
        String[] cmdVideoAudio = FFmpegCommands.composeVideo(inPutVideoUrl, inPutAuidoUrl, videoAudioOutUrl, (int) time - 1);
        new EpEditor(this).execCmdArray(cmdVideoAudio, 0, new OnEditorListener() {
            @Override
            public void onSuccess() {
                Log.e(TAG, "videoAndAudio ffmpeg end...");
                handleVideoNext(videoAudioOutUrl);
            }

            @Override
            public void onFailure() {
                Log.i("executeFFmpegCmd", "executeFFmpegCmd");
            }

            @Override
            public void onProgress(float v) {
                Log.e(TAG, "videoAndAudio ffmpeg start...");
                handler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * Hands the output path to handler as message 1, which restarts this activity with it.
     */
    private void handleVideoNext(String videoPath) {
        Message message = new Message();
        message.what = 1;
        message.obj = videoPath;
        handler.sendMessage(message);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 10000 is handled; it carries a "music" string extra.
        if (resultCode == 10000) {
            String musicUrl = data.getStringExtra("music");

        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Assumes a seek bar maximum of 100: progress 40 gives volume 0.4 on both channels.
        float vol = progress / 100f;
        if (mAudioSeekBar == seekBar) {
            mAudioPlayer.setVolume(vol, vol);
        } else {
            if (mMusicPlayer != null) {
                mMusicPlayer.setVolume(vol, vol);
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
     * Stops and releases the music player, then sets it to null so onResume and onProgressChanged
     * skip it. Exceptions such as an illegal state are only printed.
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

    /**
     * On API 24 and above, builds a content URI through FileProvider; a file path outside the
     * provider's configured paths makes getUriForFile throw, and this returns null. Older versions
     * get a plain file URI.
     */
    public static Uri getUri(Context context, String path) {
        Uri uri;
        File outputImage = new File(path);
        if (Build.VERSION.SDK_INT >= 24) {
            try {
                //第二个参数是在manifest.xml定义 provider的authorities属性
                uri = FileProvider.getUriForFile(context, "pakgename.fileprovider", outputImage);
            } catch (Exception e) {
                e.printStackTrace();
                uri = null;
            }
        } else {
            uri = Uri.fromFile(outputImage);
        }
        return uri;
    }

    /**
     * 以最省内存的方式读取本地资源的图片
     */
    public static Bitmap readBitMap(Context context, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, so a 1000 by 1000 image needs
        // about 2 MB rather than 4 MB.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        // The platform ignores these two flags from API 21 on.
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        //获取资源图片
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
     * Created during field initialisation on the UI thread, so it runs there. Message 0 comes from
     * FFmpeg progress, 1 carries an output path to relaunch with, and 2 dismisses progress.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    showProgressLoading();
                    break;
                case 1:
                    dismissProgress();
                    final String cuPath = (String) msg.obj;
                    // Relaunches this same activity with the composed file under the "path" extra,
                    // then finishes the current one.
                    Intent intent = new Intent(SpeedVideoActivity.this, SpeedVideoActivity.class);
                    intent.putExtra("path", cuPath);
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
     * Percentage from 0 to 100 written by changeSpeed's callbacks and read by the dialog thread;
     * 100 ends that thread.
     */
    private int progressStatus = 0;

    private void dismissProgress() {

    }

    private void showProgressLoading() {

    }

    @Override
    protected void onPause() {
        // Saves the position only while playing. stop() leaves the player needing reset and
        // prepare, which surfaceCreated performs on return.
        if (mp.isPlaying()) {
            position = mp.getCurrentPosition();
            mp.stop();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the pending refresh from both handlers so it stops touching views after
        // destruction.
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
        super.onResume();
        // Resumes the auxiliary players if they exist; the video player is restarted through
        // surfaceCreated instead.
        if (mAudioPlayer != null) {
            mAudioPlayer.start();
        }
        if (mMusicPlayer != null) {
            mMusicPlayer.start();
        }

    }

    /**
     * Runs downloadFile on a new thread because network calls on the main thread throw
     * NetworkOnMainThreadException. The returned status string is discarded.
     */
    public void getMusicFile(final String strUrlPath, final File musicFile, final String folderName, final String apk) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    downloadFile(strUrlPath, musicFile, folderName, apk);
                    Thread.sleep(100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * POSTs the JSON from getParam and, on HTTP 200, streams the body into musicFile. Returns
     * "success", or "error" for any other status code or an IOException.
     */
    public String downloadFile(String actionUrl, File musicFile, String folderName, String apk) {
        isDownload = false;
        String BOUNDARY = UUID.randomUUID().toString(); // 边界标识 随机生成
        String CONTENT_TYPE = "application/json"; // 内容类型
        String result = "error";

        HttpURLConnection conn = null;
        try {
            URL url = new URL(actionUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(TIME_OUT);
            conn.setConnectTimeout(TIME_OUT);
            conn.setDoInput(true); // 允许输入流
            conn.setDoOutput(true); // 允许输出流
            conn.setUseCaches(false); // 不允许使用缓存
            conn.setRequestMethod("POST"); // 请求方式
            conn.setRequestProperty("Charset", CHARSET); // 设置编码
            conn.setRequestProperty("connection", "keep-alive");
            // The header carries a random boundary parameter alongside the JSON type.
            conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary=" + BOUNDARY);
            conn.connect();
            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
            //发送参数
            dos.writeBytes(getParam(folderName, apk));
            dos.flush();
            dos.close();
            //请求成功
            int res = conn.getResponseCode();
            // The output file is only opened after a 200 response, so other status codes never
            // create or truncate it.
            if (res == 200) {
                int len = 0;
                byte[] bt = new byte[1024];
                InputStream inputStream = conn.getInputStream();
                try {
                    FileOutputStream fos = new FileOutputStream(musicFile);
                    try {
                        // read returns -1 at end of stream. Writing only len bytes keeps a final
                        // partial chunk exact, for example 300 bytes of a 1024-byte buffer.
                        while ((len = inputStream.read(bt)) != -1) {
                            fos.write(bt, 0, len);
                        }
                        fos.flush();
                    } finally {
                        fos.close();
                    }
                } finally {
                    inputStream.close();
                }
                isDownload = true;

                result = "success";
                Log.i(TAG, "result------------------>>" + result);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The connection is closed on every path, including after an exception.
            if (conn != null) {
                conn.disconnect();
            }
        }
        return result;
    }

    /**
     * 构造包含目录名和文件名的请求参数
     *
     * @param folder
     * @param apk
     * @return
     */
    private static String getParam(String folder, String apk) {
        // Builds {"dirName": folder, "fileName": encoded apk}. An empty or null apk gives an empty
        // fileName, and a null folder leaves dirName out.
        JSONObject json = new JSONObject();
        try {
            String file = "";
            if (TextUtils.isEmpty(apk)) {
                file = "";
            } else {
                // URL-encodes the name as UTF-8, for example "my song.mp3" becomes "my+song.mp3".
                file = URLEncoder.encode(apk, CHARSET);
            }
            json.put("dirName", folder);
            json.put("fileName", file);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // If an exception is caught, the JSON built up to that point is still returned.
        return json.toString();

    }

}

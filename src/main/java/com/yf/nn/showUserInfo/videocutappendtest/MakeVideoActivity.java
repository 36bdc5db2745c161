/*
 * Runs a screen that either plays back a finished video or lets the user pick background music and
 * choose a music window as long as the video's audio track. In edit mode, onCreate extracts the
 * silent video and its audio with EpEditor and loops both. It also fetches a server music list on
 * a background thread, which the main-thread handler turns into a horizontal picker. A chosen
 * track plays in the shared static player mp, and the drag bar and a 500 ms runnable keep playback
 * inside the window. On Next the track is downloaded if absent, cut to the window with
 * CaoZuoMp3Utils, copied to cutFile and passed on to EditVideoActivity through handler message 5;
 * a separate chain of FFmpeg steps mixes volumes and muxes audio into the video, then relaunches
 * this activity in player mode.
 */
package com.yf.nn.showUserInfo.videocutappendtest;

import VideoHandle.EpEditor;
import VideoHandle.OnEditorListener;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yf.nn.R;
import com.yf.nn.db.DemoDBManager;
import com.yf.nn.showUserInfo.testpic.PublishedActivity;
import com.yf.nn.showUserInfo.videocutappendtest.adapter.MyDyMusicAdapter;
import com.yf.nn.showUserInfo.videocutappendtest.model.Music;
import com.yf.nn.showUserInfo.videocutappendtest.model.MusicServer;
import com.yf.nn.util.CaoZuoMp3Utils;
import com.yf.nn.util.NetUtils;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class MakeVideoActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private static final String CHARSET = "utf-8";
    private static final String TAG = "SLog";
    private static final int TIME_OUT = 10000;
    private VideoView mVideoView;
    private AppCompatSeekBar mAudioSeekBar;
    private AppCompatSeekBar mMusicSeekBar;
    private MediaPlayer mAudioPlayer;
    private TextView mNext;
    /**
     * Filled by the extraction callbacks: index 0 holds the extracted video and index 1 the
     * extracted audio. The compose chain treats a third entry, when present, as a music track.
     */
    private List<String> mMediaPath;
    private String mTargetPath;
    private ProgressDialog pd2;
    private FileUtils mFileUtils;
    private String beforevideopath;
    private String aftervideoFilePath;

    private List<Bitmap> bitmapList;
    private List<String> fileNameList = new ArrayList<>();

    /**
     * Turns a millisecond count into minutes and seconds for the music time label, e.g. 75000 ms
     * shows as 1:15.
     */
    private SimpleDateFormat time = new SimpleDateFormat("m:ss");

    /**
     * Volumes in the range 0 to 1, saved from the two volume bars as progress divided by 100.
     */
    private float videoVoice = 1.0f;
    private float cutMusicVoice = 1.0f;
    private File musicFile;
    private AppCompatSeekBar seekbar;
    private TextView musicStatus;
    private TextView musicTime;
    private MediaPlayer mMusicPlayer;

    /**
     * Length in milliseconds as a float, read from the video view or the audio player; onClick
     * divides it by 1000 to compare it with the second-based window.
     */
    private float videoTimes = 0.0f;


    private Boolean treadflag = true;
    private Boolean upload_success = false;
    private Boolean isCut = false;

    private String crrueCutMusicName = "";
    /**
     * Start and end of the music window in whole seconds; end_time is normally start_time plus
     * videoTime/1000, with one extra second added when the track is long enough.
     */
    private int start_time = 0;
    private int end_time = 0;
    /**
     * Id of the current track, later passed to EditVideoActivity under the "music_image" key.
     */
    private String crruentMusicId = "";

    private AudioCutView audio_cut_view;
    private List<Music> musicList;
    private MyDyMusicAdapter adapter;
    private List<MusicServer> musicServerList;
    private MyHorizontalView myHorizontalView;


    /**
     * Fixed destination for the final music file; the cut result or the downloaded track is copied
     * here before the edit screen opens.
     */
    String cutFile = FileUtils.getMediaMusicPath() + "testMusic.mp3";
    private ImageView music_image;
    /**
     * Length of the music window in milliseconds, taken from the extracted audio track, or from
     * cutFile when extraction fails.
     */
    private int videoTime = 0;
    /**
     * Start of the window in milliseconds; the runnable seeks back here once playback passes
     * initplayprogress + videoTime.
     */
    private int initplayprogress = 0;

    /**
     * Static, so every instance of this activity shares one player. onStop releases it and sets it
     * to null, and onCreate, cutSelectMusic and chooseMusic create a new one when it is null.
     */
    public static MediaPlayer mp = new MediaPlayer();

    /**
     * True when the launching intent carries a track from the music library; chooseMusic then
     * reads the track from intent extras instead of musicList.
     */
    private Boolean frommusiclib = false;
    private Button btnQuit;
    private SeekBarPressure seekBarPressures;
    private String audioCrruePath;
    private Button btnPlayOrPause;
    private Button btnStop;

    Double starttime = 0.0;
    Double endime = 0.0;
    private String downloadSongId;


    /**
     * Reads the launch extras and picks a mode. With "isPlayer", the editor panels are hidden and
     * only the given path plays. Otherwise extraction starts. In both modes the server music list
     * is requested and the listeners for the drag bar and the music volume bar are installed.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_make_video);
        if (mp == null) {
            mp = new MediaPlayer();
        }
        audio_cut_view = (AudioCutView) findViewById(R.id.audio_cut_view);
        seekbar = (AppCompatSeekBar) findViewById(R.id.seekbar);
        mVideoView = (VideoView) findViewById(R.id.video);
        mAudioSeekBar = (AppCompatSeekBar) findViewById(R.id.video_seek_bar);
        mMusicSeekBar = (AppCompatSeekBar) findViewById(R.id.music_seek_bar);
        mNext = (TextView) findViewById(R.id.next);
        mAudioSeekBar.setOnSeekBarChangeListener(this);
        mMusicSeekBar.setOnSeekBarChangeListener(this);
        mMusicSeekBar.setProgress(100);
        mNext.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        beforevideopath = getIntent().getStringExtra("beforevideopath");
        aftervideoFilePath = getIntent().getStringExtra("aftervideopath");
        crruentMusicId = getIntent().getStringExtra("musicid");
        frommusiclib = getIntent().getBooleanExtra("frommusiclib", false);
        musicStatus = (TextView) findViewById(R.id.MusicStatus);
        musicTime = (TextView) findViewById(R.id.MusicTime);
        music_image = (ImageView) findViewById(R.id.music_image);

        boolean isPlayer = getIntent().getBooleanExtra("isPlayer", false);
        Log.e(TAG, "isPlayer:" + isPlayer);
        if (isPlayer) {
            findViewById(R.id.title_layout).setVisibility(View.GONE);
            findViewById(R.id.editor_layout).setVisibility(View.GONE);
            mVideoView.setVideoPath(getIntent().getStringExtra("path"));
            mVideoView.start();
        } else {
            mFileUtils = new FileUtils(this);
            mTargetPath = Environment.getExternalStorageDirectory() + File.separator + "Camera";
            extractVideo();
        }

        // Until a track is chosen, the window covers the whole cut view; chooseMusic later sets it
        // to the window's share of the track.
        audio_cut_view.setVideoProgressWidth(1);
        getServerMusicList();
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Moves the window when the user drags. The start is clamped so the window fits inside
            // the track. Example with a 60000 ms track and videoTime 15000: a drag to 50000 is
            // clamped to 45000, giving start_time 45 and end_time 60. A drag to 10000 gives
            // start_time 10, then end_time 25, then 26 because 26 is still under 60.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!fromUser)
                    return;
                // Keeps the drag position no later than the last point at which a full window
                // still fits before the end of the track.
                if (progress > mp.getDuration() - videoTime) {
                    progress = mp.getDuration() - videoTime;
                }
                mp.seekTo(progress);
                mp.start();
                audio_cut_view.setInitialProgress(progress);
                initplayprogress = progress;
                start_time = progress / 1000;
                // When the track is shorter than the video, the window shrinks to the whole track,
                // so the end time below cannot pass the track length.
                if (videoTime > mp.getDuration()) {
                    videoTime = mp.getDuration();
                }
                //获取音频文件的时长
                int audiotime = mp.getDuration() / 1000;
                //如果拖动条超出了总时长
                if (mp.getDuration() - progress < videoTime) {
                    start_time = audiotime - videoTime / 1000;//将截取开始的时间刷新
                    if (start_time < 0) {
                        start_time = 0;
                    }
                }
                end_time = start_time + (videoTime / 1000);//刷新结束时间
                if (end_time > audiotime) {
                    end_time = audiotime;
                }else
                if(end_time+1<audiotime){
                    end_time=end_time+1;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        //背景音调节
        mMusicSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                if (fromUser) {
                    // Maps the bar position to a player volume, e.g. progress 50 becomes 0.5 on
                    // both channels.
                    float volume = (float) progress / 100f;
                    mMusicSeekBar.setProgress(seekBar.getProgress());
                    mp.setVolume(volume, volume);
                    cutMusicVoice = volume;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // A library track is loaded at once; position 0 is ignored on this path because
        // chooseMusic reads the intent extras.
        if (frommusiclib) {
            chooseMusic(0);
        }
    }

    /**
     * Strips the audio from beforevideopath into a fixed file in the Camera folder. On success it
     * records that file as mMediaPath[0] and chains into extractAudio, so the audio step always
     * runs after the video step.
     */
    private void extractVideo() {
        final String outVideo = Environment.getExternalStorageDirectory() + File.separator + "Camera/video2222.mp4";
        String[] commandDemuxer = FFmpegCommands.extractVideo(beforevideopath, outVideo);
        new EpEditor(this).execCmdArray(commandDemuxer, 0, new OnEditorListener() {
            @Override
            public void onSuccess() {
                Log.e(TAG, "extractVideo ffmpeg end...");
                mMediaPath.add(outVideo);
                extractAudio();

            }

            @Override
            public void onFailure() {
                Log.i("executeFFmpegCmd", "executeFFmpegCmd");

            }

            @Override
            public void onProgress(float progress) {
                Log.i("aaaaa", "executeFFmpegCmd" + progress);
                // mMediaPath is created here and recreated on each progress callback, so onSuccess
                // appends to the list made by the last callback.
                mMediaPath = new ArrayList<>();
                Log.e(TAG, "extractVideo ffmpeg start...");
            }
        });
    }

    /**
     * Demuxes the MP3 audio track of beforevideopath. Both outcomes record outAudio as
     * mMediaPath[1] and start looping the extracted video. Success loops the extracted audio
     * through mAudioPlayer; failure loops cutFile instead. Both set videoTime from the audio
     * player's duration once it is prepared.
     */
    private void extractAudio() {
        final String outAudio = FileUtils.getStorageDirectory() + "/audio.mp3";
        FFmpegCommands.extractAudio(Environment.getExternalStorageDirectory() + File.separator + "Camera/video.mp4", outAudio);
        new EpEditor(this).demuxer(beforevideopath, outAudio, EpEditor.Format.MP3, new OnEditorListener() {
            @Override
            public void onSuccess() {
                Log.e(TAG, "extractAudio ffmpeg end...");
                mMediaPath.add(outAudio);
                String source = mMediaPath.get(0);
                mVideoView.setVideoPath(source);
                // VideoView has no loop flag here, so playback restarts on completion to keep the
                // preview looping.
                mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mVideoView.start();
                    }
                });
                mVideoView.start();

                videoTimes = mVideoView.getDuration();
                try {
                    mAudioPlayer.setDataSource(mMediaPath.get(1));
                    mAudioPlayer.setLooping(true);
                    mAudioPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            // Takes the window length from the extracted audio and sets end_time,
                            // so the music window matches the sound track's length.
                            videoTimes = mVideoView.getDuration();
                            videoTime = mAudioPlayer.getDuration();
                            end_time = start_time + (videoTime / 1000);
                            mAudioPlayer.setVolume(1.0f, 1.0f);
                            mAudioPlayer.start();
                        }
                    });
                    mAudioPlayer.prepare();
                } catch (IOException e) {
                    e.printStackTrace();

                }

            }

            @Override
            public void onFailure() {
                Log.e(TAG, "extractAudio ffmpeg end...");
                mMediaPath.add(outAudio);
                String source = mMediaPath.get(0);
                mVideoView.setVideoPath(source);
                mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mVideoView.start();
                    }
                });
                mVideoView.start();
                try {
                    if (mAudioPlayer == null) {
                        mAudioPlayer = new MediaPlayer();

                    }
                    mAudioPlayer.setDataSource(cutFile);
                    mAudioPlayer.setLooping(true);
                    mAudioPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            // On this path both lengths come from cutFile, because the extracted
                            // audio may not exist.
                            videoTimes = mAudioPlayer.getDuration();
                            videoTime = mAudioPlayer.getDuration();
                            mAudioPlayer.setVolume(1.0f, 1.0f);
                            mAudioPlayer.start();

                        }
                    });
                    mAudioPlayer.prepare();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Log.i("executeFFmpegCmd", "executeFFmpegCmd");

            }

            @Override
            public void onProgress(float progress) {
                // mAudioPlayer is created here, in the first progress callback; the failure
                // branch creates it only if it is still null.
                if (mAudioPlayer == null) {
                    mAudioPlayer = new MediaPlayer();
                }
            }
        });
    }

    /**
     * Creates a new non-cancelable horizontal dialog in pd2 with a scale of 0 to 100; the cut
     * paths dismiss it through pd2, so it must be shown before they run.
     */
    public void showProgress() {
        pd2 = new ProgressDialog(this);
        pd2.setMax(100);
        pd2.setTitle("任务处理");
        pd2.setMessage("正在处理中。。。");
        pd2.setCancelable(false);
        pd2.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd2.setIndeterminate(false);
        pd2.show();
    }

    /**
     * 裁剪音乐
     */
    private void cutSelectMusicback(String path, int startPlayTime, int timelength) {
        // Cuts musicFile to the window and finishes through message 5. The path argument is not
        // read. Example: startPlayTime 10 and timelength 15 ask CaoZuoMp3Utils for the span from
        // 10 to 25 seconds. On an IOException, or when no frame list is found, the temp path stays
        // empty and the method stops after a toast. On success it also copies mMediaPath[0] over
        // beforevideopath and sets isCut, so the next Next press cuts again rather than passing
        // the file on uncut.
        showProgress();

        EpEditor editor = new EpEditor(this);
        File file = musicFile;
        String bY100TempPath = "";

        try {
            String musicandroidData = CaoZuoMp3Utils.fenLiData(file.getPath());
            List<Integer> mCutInfoList = CaoZuoMp3Utils.initMP3Frame(musicandroidData);
            if (mCutInfoList == null) {
                // The toast is posted to the UI thread; the empty path set below then sends
                // control to the failure branch.
                MakeVideoActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MakeVideoActivity.this,
                                "剪切失败",
                                Toast.LENGTH_SHORT).show();
                    }
                });
                bY100TempPath = "";
            } else {
                bY100TempPath = CaoZuoMp3Utils.CutingMp3(musicandroidData,
                        "musictemp",mCutInfoList, startPlayTime, startPlayTime+timelength);
                File audioDtata = new File(musicandroidData);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (bY100TempPath == null || "".equals(bY100TempPath)){

            Toast.makeText(this,
                    "剪辑失败，请重试或者选择其他音乐！",
                    Toast.LENGTH_SHORT).show();
            pd2.dismiss();
            return;
        }
       // Temp and downloaded files are deleted only when the copy into cutFile succeeded, so a
       // failed copy leaves them on disk.
       if(FileUtils.copyFile(bY100TempPath,cutFile)){
           FileUtils.deleteOneFile(bY100TempPath);
           FileUtils.deleteOneFile(musicFile.getPath());
       }
        if (FileUtils.copyFile(mMediaPath.get(0),beforevideopath)){
            FileUtils.deleteOneFile(mMediaPath.get(0));
            FileUtils.deleteOneFile(musicFile.getPath()+"001");
        }

        // These steps run only after a path was produced; message 5 then copies musicFile into
        // cutFile again and opens the edit screen.
        treadflag = false;
        pd2.dismiss();
        isCut=true;
        handler.sendEmptyMessage(5);


    }


    /**
     * Runs a prepared FFmpeg command with a given editor. Success writes the extracted video back
     * over beforevideopath and sends message 5. Failure shows a decode-error toast and sets
     * upload_success, with no hand-off.
     */
    private void executeFFmpegCmdCutMusic(String[] commandDemuxer, String outAudio, EpEditor editor) {
        editor.execCmdArray(commandDemuxer, 0, new OnEditorListener() {
            @Override
            public void onSuccess() {
                if (FileUtils.copyFile(mMediaPath.get(0), beforevideopath)) {
                    FileUtils.deleteOneFile(mMediaPath.get(0));
                }
                treadflag = false;
                pd2.dismiss();
                handler.sendEmptyMessage(5);
            }

            @Override
            public void onFailure() {
                Log.i("executeFFmpegCmd", "executeFFmpegCmd");
                upload_success = true;
                treadflag = false;
                Toast.makeText(MakeVideoActivity.this,
                        "音乐解码错误，请使用其他音乐，谢谢！",
                        Toast.LENGTH_SHORT).show();
                pd2.dismiss();

            }

            @Override
            public void onProgress(float progress) {
                Log.i("aaaaa", "executeFFmpegCmd" + progress);
            }
        });
    }


    /**
     * Runs a command array whose callbacks only log; the caller gets no signal of completion or
     * failure.
     */
    private void executeFFmpegCmd(String[] commandDemuxer) {
        EpEditor editor = new EpEditor(this);
        editor.execCmdArray(commandDemuxer, 0, new OnEditorListener() {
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


    /**
     * Plays a local file picked in MusicActivity from the start in the shared player. Unlike
     * chooseMusic, it leaves the window, the cut view and the track name unchanged.
     */
    private void cutSelectMusic(String path) {
        if (mp == null) {
            mp = new MediaPlayer();
        }
        mp.reset();
        try {
            mp.setDataSource(path);
            mp.prepare();
            mp.seekTo(0);
            audioCrruePath = path;
            mp.start();
            treadflag = true;

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Next decides between handing the music on as is, downloading it, or cutting it. Back clears
     * the music folder and opens PublishedActivity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.next:
            mNext.setTextColor(Color.parseColor("#999999"));
            // The window length in seconds is stretched to the full video length when it falls
            // short and the track still has room. Example: start 10, end 24, videoTimes 15000 and
            // a 60 s track give 14 < 15 and 24 < 60, so clipen becomes 15.
            int clipen = end_time - start_time;
            float audiotimes = mp != null ? mp.getDuration() : 0;
            if ((clipen < videoTimes / 1000) && (end_time < audiotimes / 1000)) {
                clipen = (int) (videoTimes / 1000);
            }
                // Before the first cut, a track already on disk goes straight to message 5. A
                // missing one is downloaded first, and getMusicFile then cuts it through message
                // 6.
                if(!isCut){
                    //没有裁剪
                    if (!FileUtils.fileIsExists(FileUtils.getMediaMusicPath()  + "/" +crrueCutMusicName + ".mp3")) {
                        musicFile = new File(FileUtils.getMediaMusicPath() , crrueCutMusicName + ".mp3");
                        final String url = "http://203.0.113.10:8083/api/user/getDyMusic";
                        getMusicFile(url, musicFile, "mp3", crrueCutMusicName);
                    } else {
                        handler.sendEmptyMessage(5);
                    }
                }else{
                    if (!FileUtils.fileIsExists(FileUtils.getMediaMusicPath()  + "/" +crrueCutMusicName + ".mp3")) {
                        musicFile = new File(FileUtils.getMediaMusicPath() , crrueCutMusicName + ".mp3");
                        final String url = "http://203.0.113.10:8083/api/user/getDyMusic";
                        getMusicFile(url, musicFile, "mp3", crrueCutMusicName);
                    } else {
                        cutSelectMusicback("", start_time, clipen);

                    }
                }
                break;
            case R.id.back:
                treadflag = false;
                // The music folder is cleared, and this activity is left in place under the new
                // screen.
                FileUtils.deleteDirFile(FileUtils.getMediaMusicPath());
                startActivity(new Intent(this, PublishedActivity.class));
                break;
        }
    }

    /**
     * Starts the volume and mux chain. The bar value is scaled by 10 before being passed to
     * FFmpegCommands, e.g. progress 50 passes 500. With three media paths the adjusted audio is
     * mixed with music next; otherwise it goes straight into the video.
     */
    private void composeVideoAudio() {
        final int progress = mAudioSeekBar.getProgress();
        String originAudio = mMediaPath.get(1);
        final String audioOutUrl = mTargetPath + "/tempAudio.aac";
        String[] commands = FFmpegCommands.changeAudioOrMusicVol(originAudio, progress * 10, audioOutUrl);
        new EpEditor(MakeVideoActivity.this).execCmdArray(commands, 0, new OnEditorListener() {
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
                // Each progress callback sends message 0, which calls showProgressLoading on the
                // main thread.
                handler.sendEmptyMessage(0);

            }
        });
    }

    /**
     * Applies the music bar volume to a music track. mMediaPath[1] is used when no audio URL is
     * given, mMediaPath[2] otherwise. The chain then continues into composeAudioAndMusic with both
     * outputs.
     */
    private void composeVideoMusic(final String audioUrl) {
        int progress = mMusicSeekBar.getProgress();
        String musicUrl = audioUrl == null ? mMediaPath.get(1) : mMediaPath.get(2);
        final String musicOutUrl = mTargetPath + "/tempMusic.aac";
        String[] commands = FFmpegCommands.changeAudioOrMusicVol(musicUrl, progress * 10, musicOutUrl);
        new EpEditor(MakeVideoActivity.this).execCmdArray(commands, 0, new OnEditorListener() {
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
     * With no audio track, the music alone becomes the sound track. Otherwise the two are mixed
     * into audioMusic.aac first, and that mix then goes into the video.
     */
    public void composeAudioAndMusic(String audioUrl, String musicUrl) {
        if (audioUrl == null) {
            composeMusicAndAudio(musicUrl);
        } else {
            final String musicAudioPath = mTargetPath + "/audioMusic.aac";
            String[] commands = FFmpegCommands.composeAudio(audioUrl, musicUrl, musicAudioPath);
            new EpEditor(MakeVideoActivity.this).execCmdArray(commands, 0, new OnEditorListener() {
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
    }

    /**
     * Muxes the video at mMediaPath[0] with the given audio. The length is the intent's "time"
     * extra minus one, so a missing extra passes -1.
     */
    private void composeMusicAndAudio(final String audioUrl) {
        final String videoAudioPath = mTargetPath + "/videoMusicAudio.mp4";
        String[] commandsss = FFmpegCommands.composeVideo(mMediaPath.get(0), audioUrl, videoAudioPath, getIntent().getIntExtra("time", 0) - 1);
        new EpEditor(MakeVideoActivity.this).execCmdArray(commandsss, 0, new OnEditorListener() {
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
     * Sends the output path as message 1; the handler then starts a new player-mode instance of
     * this activity and finishes this one.
     */
    private void handleVideoNext(String path) {
        Message msg = new Message();
        msg.what = 1;
        msg.obj = path;
        handler.sendMessage(msg);
    }

    /**
     * Checks the result code, not the request code: only a result of 10000 with a "music" extra
     * loads a local track.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 10000) {
            String path = data.getStringExtra("music");
            cutSelectMusic(path);
        }
    }

    /**
     * Shared listener, which after onCreate only the video volume bar reaches. Progress over 100
     * gives the volume, and mAudioPlayer must already exist by then.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        float volume = (float) progress / 100;
        if (mAudioSeekBar == seekBar) {
            mAudioPlayer.setVolume(volume, volume);
            videoVoice = volume;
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
     * Releases mMusicPlayer and sets it to null so onPause and onResume skip it; any exception
     * from stop or release is only printed.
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
     * Releasing here rather than in onDestroy frees the shared player mp as soon as the screen is
     * hidden; a later chooseMusic or cutSelectMusic makes a new one.
     */
    @Override
    protected void onStop() {
        super.onStop();
        releaseMediaPlayer();
    }

    /**
     * Sets mp to null after release, so the runnable and onDestroy skip the released player.
     */
    private void releaseMediaPlayer() {
        if (mp != null) {
            mp.release();
            mp = null;
        }
        stopMediaPlayer();
    }

    /**
     * Stops the 500 ms runnable first so it cannot touch views or players after teardown, then
     * clears the music folder and releases every player that still exists.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        handler2.removeCallbacks(runnable);

        FileUtils.deleteDirFile(FileUtils.getMediaMusicPath() );
        mVideoView.stopPlayback();
        if (mAudioPlayer != null) {
            mAudioPlayer.stop();
            mAudioPlayer.release();
            treadflag = false;
        }

        stopMediaPlayer();

        if (mp != null) {
            mp.stop();
            treadflag = false;
            mp.release();
        }
    }

    /**
     * Pauses all three sources so video and music stop together while the screen is hidden.
     */
    @Override
    public void onPause() {
        super.onPause();
        mVideoView.pause();
        if (mAudioPlayer != null) {
            mAudioPlayer.pause();
        }
        if (mMusicPlayer != null) {
            mMusicPlayer.pause();
        }
    }

    /**
     * Restarts every source that exists; the video view restarts even in player mode.
     */
    @Override
    public void onResume() {
        super.onResume();
        mVideoView.start();
        if (mAudioPlayer != null) {
            mAudioPlayer.start();
        }

        if (mMusicPlayer != null) {
            mMusicPlayer.start();
        }
    }


    /**
     * Returns the artwork embedded in the media at path, decoded as a bitmap, or null when the
     * file has none.
     */
    private Bitmap loadingCover(String path) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(MakeVideoActivity.this, Uri.parse(path));
        byte[] cover = retriever.getEmbeddedPicture();
        if (cover != null) {
            bitmap = BitmapFactory.decodeByteArray(cover, 0, cover.length);

        }
        return bitmap;

    }

    /**
     * From Android N on, file URIs come from FileProvider under a fixed authority, and null is
     * returned if that lookup throws; older versions use a plain file URI.
     */
    public static Uri getUri(Context context, String imageFilePath) {
        Uri fileUri = null;
        File imageFile = new File(imageFilePath);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                fileUri = FileProvider.getUriForFile(context, "pakgename.fileprovider", imageFile);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            fileUri = Uri.fromFile(imageFile);
        }
        return fileUri;
    }

    /**
     * 音乐资源初始化
     */
    private void init() {
        // Runs on the main thread through message 3, after musicServerList has been filled. Two
        // fixed entries with ids "0" and "1" lead the list, followed by one entry per server
        // track.
        musicList = new ArrayList<>();
        Music music1 = new Music
                ("0", "本地音乐", "无",
                        "", String.valueOf(R.drawable.nomusic));
        musicList.add(music1);

        Music music12 = new Music
                ("1", "音乐库", "无",
                        "", String.valueOf(R.drawable.nomusic));
        musicList.add(music12);

        for (int i = 0; i < musicServerList.size(); i++) {
            String mid = musicServerList.get(i).getMid().toString();
            String name = musicServerList.get(i).getMname();
            String nameUser = musicServerList.get(i).getMuser();
            String musicUrl = musicServerList.get(i).getMurl();
            String musicImage = musicServerList.get(i).getMimgurl();
            Music music = new Music
                    (mid, name, nameUser,
                            musicUrl, musicImage);
            musicList.add(music);
        }

        myHorizontalView = (MyHorizontalView) findViewById(R.id.my_horizontal);
        adapter = new MyDyMusicAdapter(this, musicList);
        myHorizontalView.initDatas(adapter);

        myHorizontalView.setCurrentImageChangeListener(new MyHorizontalView.CurrentImageChangeListener() {
            @Override
            public void onCurrentImgChanged(int position, View viewIndex) {
                Log.e("==============", "===============  " + position);
            }
        });

        myHorizontalView.setOnItemClickListener(new MyHorizontalView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // The two fixed entries open a picker instead of playing: "0" waits for a result
                // from MusicActivity, and "1" opens MusicLibActivity with no result.
                if (musicList.get(position).getId() == "0") {
                    //启动本地音乐库
                    Intent intent_music = new Intent(MakeVideoActivity.this, MusicActivity.class);
                    startActivityForResult(intent_music, 0);

                } else if (musicList.get(position).getId() == "1") {
                    Intent intent_music = new Intent(MakeVideoActivity.this, MusicLibActivity.class);
                    startActivity(intent_music);

                } else {
                    //第一个和第二个是本地音乐和音乐库星选
                    frommusiclib = false;
                    chooseMusic(position);
                }
                Toast.makeText(MakeVideoActivity.this, musicList.get(position).getName(), Toast.LENGTH_SHORT).show();
                view.setBackgroundColor(Color.parseColor("#AA024DA4"));
            }
        });
    }

    // 以最省内存的方式读取本地资源的图片
    public static Bitmap readBitMap(Context context, int resId) {
        // RGB_565 uses 2 bytes per pixel instead of 4, halving memory for images without alpha;
        // the purgeable flags let older platforms reclaim the pixel memory.
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        //获取资源图片
        InputStream is = context.getResources().openRawResource(resId);
        return BitmapFactory.decodeStream(is, null, opt);

    }

    /**
     * 圆点图片旋转
     */
    private void iniAnimation() {
        // Spins the music image one full turn every 2 seconds at a constant rate, with no end.
        // Each call starts a new AnimatorSet on the same view.
        AnimatorSet animSet = new AnimatorSet();
        ObjectAnimator rotation = ObjectAnimator.ofFloat(music_image, "rotation", 0.0f, 360.0f);
        rotation.setDuration(2000);
        rotation.setRepeatCount(ObjectAnimator.INFINITE);
        rotation.setInterpolator(new LinearInterpolator());
        animSet.playTogether(rotation);
        animSet.start();

    }

    /**
     * handler管理
     */
    public Handler handler2 = new Handler();

    /**
     * Polls the shared player every 500 ms: it updates the time label, the cut view and the drag
     * bar, and loops playback inside the window. Example: initplayprogress 10000 and videoTime
     * 15000 send playback back to 10000 once it passes 25000. It reposts itself even while mp is
     * null and is stopped only in onDestroy.
     */
    public Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (mp != null) {
                musicTime.setText(time.format(mp.getCurrentPosition()) + "/" + time.format(mp.getDuration()));
                audio_cut_view.setCurrentProgress(mp.getCurrentPosition());
                seekbar.setProgress(mp.getCurrentPosition());
                //播放剪辑区间
                if((mp.getCurrentPosition()>initplayprogress+videoTime)){
                    mp.seekTo(initplayprogress);
                    seekbar.setProgress(initplayprogress);
                }
            }
            handler2.postDelayed(runnable, 500);
        }
    };


    /*音乐选择调用*/

    private void chooseMusic(int pos) {
        // Loads a track into the shared player and resets the window to the start of the track. A
        // library track comes from intent extras, a picker track from musicList at pos. prepare()
        // is synchronous, so the duration is known before the bar and the cut view are sized.
        String path_temp = "";
        String image_temp = "";
        String music_id = "";
        if (frommusiclib) {
            //加载音乐库的音乐
            path_temp = getIntent().getStringExtra("musictoMakeUrl");
            image_temp = getIntent().getStringExtra("musicImgUrl");
            music_id = getIntent().getStringExtra("musicId");
        } else {
            //加载星选音乐
            path_temp = musicList.get(pos).getSongUrl();
            image_temp = musicList.get(pos).getImage();
            music_id = "" + musicList.get(pos).getId();
        }

        final String path = path_temp;

        if (mp == null) {
            mp = new MediaPlayer();
        }
        mp.reset();
        try {
            mp.setDataSource(path);
            mp.prepare();
            mp.seekTo(0);
            // Each call posts the runnable again, on top of any post already queued.
            handler2.post(runnable);
            seekbar.setMax(mp.getDuration());
            seekbar.setProgress(0);
            audioCrruePath = path;
            // The track name is the last path segment without its four-character extension, e.g.
            // ".../song.mp3" gives "song". onClick uses it to find or download the local copy.
            if (path != null && path.length() > 5) {
                crrueCutMusicName = path.substring(path.lastIndexOf("/")+1, path.length() - 4);
                downloadSongId=music_id;
            }
            DisplayImageOptions mOptions2 = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.nomusic)
                    .showImageOnFail(R.drawable.nomusic)
                    .showImageForEmptyUri(R.drawable.nomusic)
                    .cacheInMemory(true).cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565).build();
            ImageLoader.getInstance().displayImage(image_temp, music_image, mOptions2);
            crruentMusicId = music_id;
            mp.start();
            int duration = mp.getDuration();
            double videotime = videoTime;
            // The window's share of the cut view is the video length divided by the track length,
            // e.g. 15000 / 60000 = 0.25.
            float witharry = (float) (videotime / duration);
            audio_cut_view.setVideoProgressWidth(witharry);
            audio_cut_view.setMaxProgress(mp.getDuration());
            audio_cut_view.setCurrentProgress(0.0f);
            audio_cut_view.setInitialProgress(0.0f);
            start_time = 0;
            end_time = start_time + (videoTime / 1000);
            initplayprogress = 0;
            iniAnimation();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Main-thread dispatcher for work that finishes on background threads or in FFmpeg callbacks:
     * 0 progress, 1 open the result in player mode, 2 dismiss, 3 build the picker, 5 hand the
     * music to the edit screen, 6 cut the downloaded music.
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
                    String path = (String) msg.obj;
                    startActivity(new Intent(MakeVideoActivity.this, MakeVideoActivity.class)
                            .putExtra("path", path)
                            .putExtra("isPlayer", true));
                    finish();
                    break;
                case 2:
                    dismissProgress();
                    break;

                case 3:
                    init();
                    break;
                case 5:
                    //下载或剪辑完成音乐后做的操作，证明文件下载和剪辑完成
                    upload_success = true;
                    if(FileUtils.copyFile(musicFile.getPath(),cutFile)){
                        FileUtils.deleteOneFile(musicFile.getPath());
                    }
                    FileUtils.deleteDirFile(FileUtils.getMediaMusicPath() );
                    mVideoView.stopPlayback();
                    startActivity(new Intent(MakeVideoActivity.this, EditVideoActivity.class)
                            .putExtra("music_image", crruentMusicId));
                    break;
                // Cuts using the current window, e.g. start_time 10 and end_time 26 ask for 16
                // seconds from second 10.
                case 6:
                    String musicPath = "";
                    cutSelectMusicback(musicPath, start_time, end_time - start_time);
                    break;

            }
        }
    };

    /**
     * Posts {viewType "0", page "1", uid} as JSON on a background thread. The method returns null
     * at once; the list arrives only through musicServerList and message 3. Non-200 replies and
     * parse errors produce no message, so the picker is never built.
     */
    public List<MusicServer> getServerMusicList() {
        new Thread(new Runnable() {
            public void run() {
                try {
                    try {
                        URL url = new URL("http://203.0.113.10:8083/api/music/toGetMusics");
                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                        conn.setRequestMethod("POST");
                        conn.setConnectTimeout(6000);
                        conn.setDoInput(true);
                        conn.setDoOutput(true);
                        conn.setUseCaches(false);

                        conn.setRequestProperty("ser-Agent", "Fiddler");
                        conn.setRequestProperty("Connection", "close");
                        conn.setRequestProperty("Charset", "UTF-8");
                        conn.setRequestProperty("Content-Type", "application/json");
                        conn.connect();
                        int uid = DemoDBManager.getInstance().getUserLocal().getId();
                        DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
                        String videoJson = getMusicParam("0", "1");

                        dos.writeBytes(videoJson);
                        dos.flush();
                        dos.close();
                        int res = conn.getResponseCode();
                        if (res == 200) {
                            String result = NetUtils.readString(conn.getInputStream());
                            try {
                                Gson gson = new Gson();
                                Type listType = new TypeToken<List<MusicServer>>() {
                                }.getType();
                                musicServerList = gson.fromJson(result, listType);
                                handler.sendEmptyMessage(3);
                            } catch (Exception e) {
                            }
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }).start();
        return null;
    }

    /*音乐下载*/
    public void getMusicFile(final String url, final File file, final String type, final String pathName) {
        // Downloads on a background thread and then routes the result. A failed download shows a
        // toast when a track name is set, and goes to message 5 when the name is empty. A
        // successful one goes to message 6, so each fresh download is cut before the hand-off.
        new Thread(new Runnable() {
            public void run() {
                try {
                    downloadFile(url, file, type, pathName);
                    if (!isDownload && !"".equals(crrueCutMusicName)) {
                        MakeVideoActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MakeVideoActivity.this,
                                        "音乐下载失败，请重试！",
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else if (!isDownload) {
                        handler.sendEmptyMessage(5);
                    } else {
                        handler.sendEmptyMessage(6);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }).start();
    }

    /**
     * Download outcome flag, read by getMusicFile after downloadFile returns on the same thread.
     */
    private Boolean isDownload = true;

    /**
     * Posts the JSON request from getParam and streams a 200 response into file in 1 KB chunks.
     * isDownload starts false and becomes true only after the stream is fully written and closed.
     * The returned string stays "error" on every path, so callers read isDownload instead.
     */
    public String downloadFile(String url, File file, String fileDirs, String pathName) {
        isDownload = false;
        String BOUNDARY = UUID.randomUUID().toString();  //边界标识   随机生成
        String result = "error";
        try {
            URL getUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) getUrl.openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(6000);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-Type",
                    "application/json;"
                            + "boundary=" + BOUNDARY);
            conn.connect();
            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
            String videoJson = getParam(fileDirs, pathName, downloadSongId);
            dos.writeBytes(videoJson);
            dos.flush();
            dos.close();

            int res = conn.getResponseCode();
            if (res == 200) {
                byte[] temp = new byte[1024];
                InputStream is = conn.getInputStream();
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(file);
                    int len;
                    while ((len = is.read(temp)) != -1) {
                        fos.write(temp, 0, len);
                    }
                    fos.flush();
                } finally {
                    if (fos != null) {
                        fos.close();
                    }
                    is.close();
                    conn.disconnect();
                }
                isDownload = true;
                Log.i(TAG, "result------------------>>" + result);
                return result;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /*
*参数对象
 */
    private static String getParam(String Dir, String pathName, String musicId) {
        // A null file name is sent as empty. The name is URL-encoded as UTF-8, e.g. "my song"
        // becomes "my+song". The uid comes from the locally stored user.
        JSONObject obj = new JSONObject();
        try {
            if (pathName == null) {
                pathName = "";
            }
            obj.put("dirName", Dir);
            obj.put("fileName", URLEncoder.encode(pathName, "utf-8"));
            obj.put("musicid", musicId);
            int uid = DemoDBManager.getInstance().getUserLocal().getId();
            obj.put("uid", uid);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * Builds the music list request from the view type, the page and the local user's id; any
     * exception is printed and the JSON built so far is returned.
     */
    private static String getMusicParam(String viewType, String page) {
        /*获取user的id*/
        int uid = DemoDBManager.getInstance().getUserLocal().getId();
        JSONObject obj = new JSONObject();
        try {
            obj.put("viewType", viewType);
            obj.put("page", page);
            obj.put("uid", uid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj.toString();
    }


    /**
     * Called for every handler message 0 sent from FFmpeg progress callbacks; its body does
     * nothing.
     */
    private void showProgressLoading() {


    }

    /**
     * Called by handler messages 1 and 2; its body does nothing.
     */
    private void dismissProgress() {

    }

}

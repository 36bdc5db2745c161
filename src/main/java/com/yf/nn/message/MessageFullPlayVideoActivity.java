/*
 * Plays one video file full screen with a JCVideoPlayerStandard and ties playback to the activity
 * lifecycle. onCreate makes the status bar transparent, reads the path from the filePath extra and
 * posts a message whose handling finds the player and starts it, so playback setup runs after
 * onCreate returns. Pause and resume toggle the player by clicking its start button according to
 * its current state. back, onDestroy and onClick mute, release or detach the player before
 * finishing.
 */
package com.yf.nn.message;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;

import com.yf.nn.R;
import com.yf.nn.application.BaseApplication;

import fm.jiecao.jcvideoplayer_lib.JCMediaManager;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

public class MessageFullPlayVideoActivity extends AppCompatActivity implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {
    private String videoPath;
    private JCVideoPlayerStandard fullplayvideo;
    private View contentViewGroup;
    /**
     * Static, so it is shared by all instances; onClick stops, releases and clears it, and setting
     * it to null keeps a second click from releasing it twice.
     */
    public static MediaPlayer mp = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_message_fullplaycideo);
        // Must run after setContentView, since it reads the first child of the content frame;
        // passing false lets the layout extend under the transparent status bar.
        setFitSystemWindow(false);
        setStatusBarFullTransparent();
        videoPath = getIntent().getStringExtra("filePath");
        handler.sendEmptyMessage(0);
    }

    /**
     * Created without a Looper, so it binds to the thread constructing the activity, the main
     * thread, and the posted message is handled there after onCreate completes.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // 初始化UI
                init();
            }
        }
    };

    // 初始化UI控件
    void init() {
        fullplayvideo = (JCVideoPlayerStandard) findViewById(R.id.rl_dy_video_content);
        play();
    }

    private void play() {
        BaseApplication.getProxy(this);
        try {
            fullplayvideo.setUp(videoPath, 0, "我的视频啊", 1000);
            JCMediaManager.instance().setVolume(1);
            // Volume is set to full first, then playback starts through the same start-button
            // click a user would make.
            fullplayvideo.startButton.performClick();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void back(View view) {
        if (fullplayvideo != null) {
            // Mutes through the shared JCMediaManager before detaching the player views, then
            // closes the screen.
            JCMediaManager.instance().setVolume(0);
            fullplayvideo.removeAllViews();
        }
        this.finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The start button toggles: clicking it while playing pauses, and onResume clicks it again
        // when the state is paused, so the video continues where it stopped.
        if(fullplayvideo != null && fullplayvideo.currentState == JCVideoPlayerStandard.CURRENT_STATE_PLAYING){
            fullplayvideo.startButton.performClick();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(fullplayvideo != null && fullplayvideo.currentState == JCVideoPlayerStandard.CURRENT_STATE_PAUSE){
            fullplayvideo.startButton.performClick();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (fullplayvideo !=null){
            // Mutes, releases the player and detaches its views, only when init has already found
            // the player.
            JCMediaManager.instance().setVolume(0);
            fullplayvideo.release();
            fullplayvideo.removeAllViews();
        }
        this.finish();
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.comment_image:
                if (mp != null) {
                    // Stop comes before release, and the field is cleared so later checks skip it.
                    mp.stop();
                    mp.release();
                    mp = null;
                }
                if (fullplayvideo !=null){
                    fullplayvideo.release();
                    fullplayvideo.removeAllViews();
                }
                this.finish();
                break;
        }
    }

    protected void setStatusBarFullTransparent() {
        // From API 21 the translucent flag is cleared and system bar backgrounds are drawn so
        // setStatusBarColor can paint the bar transparent; API 19 and 20 only have the translucent
        // flag; older versions keep the default bar.
        if (Build.VERSION.SDK_INT >= 21) {//21表示5.0
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= 19) {//19表示4.4
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    protected void setHalfTransparent() {
        if (Build.VERSION.SDK_INT >= 21) {
            // Unlike the full variant, keeps the translucent status flag on API 21 and later, so
            // the system draws its own tint over content laid out behind the bar.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    protected void setFitSystemWindow(boolean fitSystemWindow) {
        // The content child is looked up once and cached for later calls.
        if (contentViewGroup == null) {
            contentViewGroup = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        }
        contentViewGroup.setFitsSystemWindows(fitSystemWindow);
    }
}

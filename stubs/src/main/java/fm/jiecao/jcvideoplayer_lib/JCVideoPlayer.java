// Stand-in for the jiecao video player (the app's fork): shows the cover and a play button, no decoding (not the real library).
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * currentState: 0 normal, 2 playing, 5 paused. The start button plays or pauses (and starts or
 * pauses the background-music player given to setMediaplayObj); only one player plays at a time.
 */
public class JCVideoPlayer extends FrameLayout {
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;
    private static JCVideoPlayer playing;

    public int currentState = CURRENT_STATE_NORMAL;
    public ImageView startButton;
    public String url;
    public Object[] objects;
    MediaPlayer music;

    public JCVideoPlayer(Context context) { this(context, null); }

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        startButton = new ImageView(context);
        addView(startButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        startButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (currentState == CURRENT_STATE_PLAYING) pause(); else play();
            }
        });
        setState(CURRENT_STATE_NORMAL);
    }

    /**
     * The screen argument is ignored and url is only stored for the click callback, unlike the
     * real player, which uses url as its video source.
     */
    public void setUp(String url, int screen, Object... objects) {
        if (playing == this) release();
        this.url = url;
        this.objects = objects;
        setState(CURRENT_STATE_NORMAL);
    }

    /**
     * Playing goes straight to state 2 with no preparing state and no decoding, unlike the real
     * player, which prepares and plays url through its media manager.
     */
    void play() {
        if (playing != null && playing != this) playing.release();
        playing = this;
        setState(CURRENT_STATE_PLAYING);
        try { if (music != null && !music.isPlaying()) music.start(); } catch (IllegalStateException ignored) { }
    }

    void pause() {
        setState(CURRENT_STATE_PAUSE);
        pauseMusic();
    }

    private void pauseMusic() {
        try { if (music != null && music.isPlaying()) music.pause(); } catch (IllegalStateException ignored) { }
    }

    void setState(int state) {
        currentState = state;
        startButton.setImageResource(state == CURRENT_STATE_PLAYING
                ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    public void release() {
        if (playing == this) playing = null;
        setState(CURRENT_STATE_NORMAL);
        pauseMusic();
    }

    public static void releaseAllVideos() {
        if (playing != null) playing.release();
    }
}

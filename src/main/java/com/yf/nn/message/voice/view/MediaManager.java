/*
 * Plays voice clips one at a time through a single static MediaPlayer. Each play call releases the
 * previous player before building a new one, and release() can free it from anywhere. The source
 * can be a local path or a network address and is prepared synchronously on the calling thread.
 */
package com.yf.nn.message.voice.view;

import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * 播放语音消息(本地路径或网络地址)，同一时间只播放一段
 */
public class MediaManager {
    private static MediaPlayer mMediaPlayer;

    public static void playSound(String filePath, MediaPlayer.OnCompletionListener onCompletionListener) {
        // Frees any clip still playing, which is what keeps playback to one clip at a time.
        release();
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // The failed player is reset, and returning false makes MediaPlayer also call the
                // completion listener.
                mp.reset();
                return false;
            }
        });
        try {
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setOnCompletionListener(onCompletionListener);
            mMediaPlayer.setDataSource(filePath);
            // prepare() blocks until the source is ready, which for a network address means
            // waiting on the network.
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        } catch (Exception e) {
            // Failures are only logged; the player stays assigned until the next play or release.
            e.printStackTrace();
        }
    }

    public static void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
}

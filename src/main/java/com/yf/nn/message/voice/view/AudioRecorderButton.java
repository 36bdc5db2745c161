/*
 * Records voice while the button is held. Pressing starts a MediaRecorder that writes AMR
 * narrowband to a new timestamp-named file under cache/voice. Releasing stops it and measures the
 * elapsed time. A non-null recorder field marks a recording in progress, and the file path and
 * start time carry over from press to release. Only a release, not a cancel, that lasts at least
 * 0.6 s reaches the listener; a shorter one shows a toast.
 */
package com.yf.nn.message.voice.view;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Toast;

import java.io.File;

/**
 * 按住说话，松开结束：录成 amr 文件后把时长和路径交给 AudioFinishRecorderListener
 */
public class AudioRecorderButton extends AppCompatButton {
    /**
     * Non-null only between a successful start() and the next stop().
     */
    private MediaRecorder mRecorder;
    private String mFilePath;
    /**
     * elapsedRealtime does not jump when the wall clock changes, so the measured duration stays
     * correct.
     */
    private long mStartTime;
    private AudioFinishRecorderListener mListener;

    public interface AudioFinishRecorderListener {
        void onFinish(float seconds, String filePath);
    }

    public AudioRecorderButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("按住 说话");
    }

    public void setAudioFinishRecorderListener(AudioFinishRecorderListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                start();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stop(event.getAction() == MotionEvent.ACTION_UP);
                break;
        }
        // Returning true for every event keeps the up or cancel that follows the down coming to
        // this view.
        return true;
    }

    private void start() {
        try {
            File dir = new File(getContext().getCacheDir(), "voice");
            // mkdirs does nothing if the folder already exists.
            dir.mkdirs();
            File file = new File(dir, System.currentTimeMillis() + ".amr");
            file.createNewFile();
            mFilePath = file.getAbsolutePath();
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            // MediaRecorder expects the source, then the format, then the encoder, then the file,
            // then prepare before start; any other order throws IllegalStateException.
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setOutputFile(mFilePath);
            mRecorder.prepare();
            mRecorder.start();
            mStartTime = SystemClock.elapsedRealtime();
            setText("松开 结束");
        } catch (Exception e) {
            e.printStackTrace();
            if (mRecorder != null) {
                mRecorder.release();
            }
            mRecorder = null;
        }
    }

    private void stop(boolean send) {
        setText("按住 说话");
        if (mRecorder == null) {
            return;
        }
        // Measured before stop() so the time stop takes is not counted; for example, 1850 ms gives
        // 1.85 s.
        float seconds = (SystemClock.elapsedRealtime() - mStartTime) / 1000f;
        try {
            // MediaRecorder.stop throws a RuntimeException when no valid audio was captured; it is
            // caught so release() still runs.
            mRecorder.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mRecorder.release();
        mRecorder = null;
        // A cancel (send false) discards silently, a 0.5 s release shows the toast, and 0.6 s or
        // more calls the listener with the duration and the path.
        if (send && seconds < 0.6f) {
            Toast.makeText(getContext(), "录音时间过短", Toast.LENGTH_SHORT).show();
        } else if (send && mListener != null) {
            mListener.onFinish(seconds, mFilePath);
        }
    }
}

package com.yf.nn.message;

import com.yf.nn.message.voice.view.AudioRecorderButton;
import com.yf.nn.message.voice.view.Recorder;

import java.io.File;

/**
 * Receives the duration and file path of a finished voice recording from the record button.
 */
class MessageDialogDetailActivity$12 implements AudioRecorderButton.AudioFinishRecorderListener {
    final MessageDialogDetailActivity activity;

    MessageDialogDetailActivity$12(MessageDialogDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinish(float seconds, String filePath) {
        new Recorder(seconds, filePath);
        this.activity.recordSeconds = seconds;
        // Duration and path joined by "|", e.g. 3.5 seconds and "/sdcard/a.amr" give
        // "3.5|/sdcard/a.amr".
        this.activity.miccontent = seconds + "|" + filePath;
        this.activity.messageType = 1;
        this.activity.uploadBackgroudImage(new File(filePath));
    }
}

package com.yf.nn.message;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;

class MessageDialogDetailActivity$13 implements Runnable {
    final MessageDialogDetailActivity activity;

    MessageDialogDetailActivity$13(MessageDialogDetailActivity activity) {
        this.activity = activity;
    }

    // Tells the user the microphone permission is missing and opens the app's settings page.
    @Override
    public void run() {
        // A duration of 0 is Toast.LENGTH_SHORT. The toast uses the context from BMapManager, not
        // the activity that finishes below.
        Toast.makeText(BMapManager.getContext(), "请给应用赋予麦克风权限，否则无法使用发送语音功能。", 0).show();
        Uri.parse("package:" + this.activity.getPackageName());
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        // The "package" scheme with this app's name points the settings screen at this app's
        // details.
        intent.setData(Uri.fromParts("package", this.activity.getPackageName(), null));
        this.activity.startActivityForResult(intent, 22);
        // Finishing right after launch means the user does not come back to this screen from
        // settings.
        this.activity.finish();
    }
}

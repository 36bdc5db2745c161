package com.yf.nn.message;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;

class MessageDialogDetailActivity$15 implements Runnable {
    final MessageDialogDetailActivity activity;

    MessageDialogDetailActivity$15(MessageDialogDetailActivity activity) {
        this.activity = activity;
    }

    // Tells the user the camera and microphone permissions are missing and opens the app's settings page.
    @Override
    public void run() {
        // 0 is Toast.LENGTH_SHORT. It is shown with BMapManager's context, not the activity, which
        // is finished a few lines below.
        Toast.makeText(BMapManager.getContext(), "请给应用赋予相机和麦克风权限，否则无法使用视频录制功能。", 0).show();
        Uri.parse("package:" + this.activity.getPackageName());
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        // "package" scheme plus this app's package name selects this app's page in the system
        // settings.
        intent.setData(Uri.fromParts("package", this.activity.getPackageName(), null));
        this.activity.startActivityForResult(intent, 22);
        // Closing the activity after the launch means returning from settings does not land on
        // this screen.
        this.activity.finish();
    }
}

package com.yf.nn.message;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;

class MessageDialogDetailActivity$14 implements Runnable {
    final MessageDialogDetailActivity activity;

    MessageDialogDetailActivity$14(MessageDialogDetailActivity activity) {
        this.activity = activity;
    }

    // Tells the user the camera permission is missing and opens the app's settings page.
    @Override
    public void run() {
        // 0 is Toast.LENGTH_SHORT. The context comes from BMapManager rather than the activity,
        // which is finished below.
        Toast.makeText(BMapManager.getContext(), "请给应用赋予拍照权限，否则无法使用拍照功能。", 0).show();
        Uri.parse("package:" + this.activity.getPackageName());
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        // Uri.fromParts builds "package:<this app's package name>" so settings opens this app's
        // detail page.
        intent.setData(Uri.fromParts("package", this.activity.getPackageName(), null));
        this.activity.startActivityForResult(intent, 22);
        // The activity closes as soon as settings is launched, so returning from settings skips
        // this screen.
        this.activity.finish();
    }
}

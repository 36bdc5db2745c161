/*
 * Opens the system video recorder with a 15-second limit and returns the recorded video's URI
 * string to its caller under the extra "data"; a cancelled recording or a missing URI finishes
 * without setting a result, which the caller receives as cancelled.
 */
package com.yf.nn.showUserInfo.shortvedio;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;

/**
 * 录一段短视频，结果 extra "data" 为视频地址
 */
public class TestActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Launched only on first creation; after a recreation the recorder is already open and its
        // result still reaches onActivityResult.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE).putExtra(MediaStore.EXTRA_DURATION_LIMIT, 15), 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            setResult(RESULT_OK, new Intent().putExtra("data", data.getData().toString()));
        }
        finish();
    }
}

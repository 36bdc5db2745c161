/*
 * Shows a ViewPager whose pages come from MusicLibFragmentAdapter, built on the support fragment
 * manager. The back view only finishes the activity and sets no result.
 */
package com.yf.nn.showUserInfo.videocutappendtest;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.yf.nn.BaseActivity;
import com.yf.nn.R;

/**
 * 音乐库：按分类的音乐列表（MusicLibFragment），选一首后回到做视频
 */
public class MusicLibActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain musiclib_pager and back, which are looked up right after it is
        // set.
        setContentView(R.layout.im_musiclib_activity);
        ((ViewPager) findViewById(R.id.musiclib_pager)).setAdapter(new MusicLibFragmentAdapter(getSupportFragmentManager()));
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}

/*
 * Plays the video Uri passed in the "filePath" extra in a full-window VideoView and closes when
 * the view is tapped; with no Uri it shows an empty view.
 */
package com.yf.nn.showUserInfo.testpic;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.VideoView;

/**
 * 全屏预览待发布的视频（extra "filePath" 为 Uri），点击关闭
 */
public class TestVideoActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		VideoView videoView = new VideoView(this);
		setContentView(videoView);
		Uri uri = getIntent().getParcelableExtra("filePath");
		if (uri != null) {
			videoView.setVideoURI(uri);
			videoView.start();
		}
		videoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}

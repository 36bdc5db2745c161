/*
 * Opens the system content picker for images on first creation, appends each returned image's
 * local file path to Bimp.drr up to MAX, and always finishes once the picker returns.
 */
package com.yf.nn.showUserInfo.testpic;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.yf.nn.util.UploadUtil;

/**
 * 从相册选图片（可多选），把本地路径加入 Bimp.drr（最多 9 张）后关闭
 */
public class TestPicActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After recreation the earlier picker result is still on its way, so launching again would
		// open a second picker.
		if (savedInstanceState == null) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
					.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
			startActivityForResult(intent, 1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && data != null) {
			// Multi-select results arrive as ClipData, while a single pick may only set getData.
			ClipData clip = data.getClipData();
			if (clip != null) {
				for (int i = 0; i < clip.getItemCount(); i++) {
					add(clip.getItemAt(i).getUri());
				}
			} else {
				add(data.getData());
			}
			setResult(RESULT_OK);
		}
		finish();
	}

	private void add(Uri uri) {
		// Picks beyond MAX are dropped; e.g. with 7 stored and 4 picked, only the first 2 are
		// added.
		if (uri != null && Bimp.drr.size() < Bimp.MAX) {
			Bimp.drr.add(UploadUtil.uri2File(uri, this).getPath());
		}
	}
}

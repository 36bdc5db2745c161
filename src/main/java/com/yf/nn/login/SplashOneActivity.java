/*
 * Shows the splash layout, sets the first-start flag if it is missing, and opens
 * LoginFirstActivity after 1.5 s, closing itself.
 */
package com.yf.nn.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.yf.nn.BaseActivity;
import com.yf.nn.R;
import com.yf.nn.util.SharedPreferencesUtil;

/**
 * 启动页，停留片刻后进入登录页（已登录时登录页直接进入主页）
 */
public class SplashOneActivity extends BaseActivity {
	private static final int SPLASH_TIME = 1500;
	private final Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash_one);
		// 首次启动（还没有登录过）时登录页要求勾选协议
		SharedPreferencesUtil spUtil = new SharedPreferencesUtil(this, "config");
		// Writes back the stored value and defaults to true only when the key is absent, so a
		// false written by onSignedIn is kept.
		spUtil.putBoolean("is_first_start", spUtil.getBoolean("is_first_start", true));
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				startActivity(new Intent(SplashOneActivity.this, LoginFirstActivity.class));
				finish();
			}
		}, SPLASH_TIME);
	}

	@Override
	protected void onDestroy() {
		// Removing the pending launch stops LoginFirstActivity from opening after the splash is
		// left early.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}

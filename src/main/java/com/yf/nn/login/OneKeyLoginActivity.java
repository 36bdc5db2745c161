/*
 * Performs one-tap login with PhoneNumberAuthHelper. onCreate registers the token listener, sets
 * the SDK info, styles the auth page through BaseUIConfig, and asks for a token with a 5000 ms
 * timeout. A successful token is exchanged on a worker thread by MockRequest.getPhoneNumber for an
 * SpPhoneresult. Its mobile number goes to LoginByVericationCodeActivity.onSignedIn, which
 * finishes login; any failure only shows a toast.
 */
package com.yf.nn.login;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.ResultCode;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.yf.nn.BaseActivity;
import com.yf.nn.R;
import com.yf.nn.login.config.BaseUIConfig;
import com.yf.nn.login.uitls.MockRequest;

/**
 * 本机号码一键登录，取不到本机号码时可切换到验证码登录
 */
public class OneKeyLoginActivity extends BaseActivity {
	private static final String TAG = "OneKeyLoginActivity";
	private static final String AUTH_SECRET = "YOUR_AUTH_SECRET";
	/**
	 * Any result for this request code, OK or not, closes this screen.
	 */
	public static final int REQUEST_CODE_VERIFICATION = 1002;
	private PhoneNumberAuthHelper mPhoneNumberAuthHelper;
	private BaseUIConfig mUIConfig;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_one_key_login);
		mPhoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(this, new TokenResultListener() {
			@Override
			public void onTokenSuccess(String s) {
				TokenRet tokenRet = TokenRet.fromJson(s);
				// A success callback whose code is not CODE_SUCCESS is ignored without a message.
				if (tokenRet != null && ResultCode.CODE_SUCCESS.equals(tokenRet.getCode())) {
					getResultWithToken(tokenRet.getToken());
				}
			}

			@Override
			public void onTokenFailed(String s) {
				Log.e(TAG, "获取token失败：" + s);
				TokenRet tokenRet = TokenRet.fromJson(s);
				// Shows the SDK message when the JSON parses, and the raw string otherwise.
				Toast.makeText(OneKeyLoginActivity.this, "一键登录失败：" + (tokenRet != null ? tokenRet.getMsg() : s), Toast.LENGTH_SHORT).show();
			}
		});
		mPhoneNumberAuthHelper.setAuthSDKInfo(AUTH_SECRET);
		mUIConfig = BaseUIConfig.init(this, mPhoneNumberAuthHelper);
		mUIConfig.configAuthPage();
		// 5000 is the timeout in milliseconds.
		mPhoneNumberAuthHelper.getLoginToken(this, 5000);
	}

	/**
	 * 用 token 向服务器换取手机号并登录
	 */
	private void getResultWithToken(final String token) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final SpPhoneresult result = MockRequest.getPhoneNumber(token);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The auth page is closed on both outcomes.
						mPhoneNumberAuthHelper.quitLoginPage();
						if (result != null && result.getMobile() != null) {
							// onSignedIn only keeps the application context, so finishing right
							// afterwards does not cut its work short.
							LoginByVericationCodeActivity.onSignedIn(OneKeyLoginActivity.this, result.getMobile());
							finish();
						} else {
							Toast.makeText(OneKeyLoginActivity.this, "获取手机号失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}).start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_VERIFICATION) {
			finish();
		}
	}
}

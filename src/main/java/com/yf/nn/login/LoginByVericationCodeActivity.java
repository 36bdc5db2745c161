/*
 * Logs in with a phone number and an SMS code through SMSSDK. getCode checks the number, remembers
 * it, asks SMSSDK to send a code, and locks the button for a 60 s countdown; login submits the
 * typed code for the remembered number. SMSSDK reports back through eventHandler, whose work is
 * moved to the UI thread, and a completed submit calls onSignedIn. onSignedIn fetches the profile
 * off the main thread, stores the login state, and restarts the task at LoginFirstActivity;
 * OneKeyLoginActivity reuses it too. The handler is registered in onCreate and unregistered in
 * onDestroy.
 */
package com.yf.nn.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.yf.nn.BaseActivity;
import com.yf.nn.R;
import com.google.gson.Gson;
import com.yf.nn.bean.user.User;
import com.yf.nn.bean.user.Userbasics;
import com.yf.nn.db.DemoDBManager;
import com.yf.nn.db.DemoHelper;
import com.yf.nn.util.SharedPreferencesUtil;
import com.yf.nn.my.MyTaskIsFinishUtil;

import org.json.JSONObject;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

/**
 * 手机号 + 短信验证码登录
 */
public class LoginByVericationCodeActivity extends BaseActivity {
	/**
	 * Country code sent with both the request and the submit.
	 */
	private static final String COUNTRY = "86";
	private EditText et_phone;
	private EditText et_code;
	private TextView tv_get_code;
	/**
	 * Set only by getCode after the number passes the check; it is the number the code was sent
	 * to.
	 */
	private String phone;
	private CountDownTimer timer;

	private final EventHandler eventHandler = new EventHandler() {
		@Override
		public void afterEvent(final int event, final int result, Object data) {
			// SMSSDK callbacks may arrive off the main thread, so toasts and navigation are moved
			// to the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
						Toast.makeText(LoginByVericationCodeActivity.this,
								result == SMSSDK.RESULT_COMPLETE ? "验证码已发送" : "验证码发送失败", Toast.LENGTH_SHORT).show();
					} else if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
						if (result == SMSSDK.RESULT_COMPLETE) {
							onSignedIn(LoginByVericationCodeActivity.this, phone);
							// Set before finish so a caller that started this screen for a result
							// receives RESULT_OK.
							setResult(RESULT_OK);
							finish();
						} else {
							Toast.makeText(LoginByVericationCodeActivity.this, "验证码错误", Toast.LENGTH_SHORT).show();
						}
					}
				}
			});
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_by_code);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_code = (EditText) findViewById(R.id.et_code);
		tv_get_code = (TextView) findViewById(R.id.tv_get_code);
		SMSSDK.registerEventHandler(eventHandler);
	}

	public void getCode(View view) {
		String number = et_phone.getText().toString().trim();
		// Accepts 11 digits starting with 1, e.g. "13800138000"; "+8613800138000" or a 10-digit
		// number is rejected.
		if (!number.matches("1\\d{10}")) {
			Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
			return;
		}
		phone = number;
		SMSSDK.getVerificationCode(COUNTRY, phone);
		// Stays disabled until the countdown's onFinish, so a new code cannot be requested
		// mid-countdown.
		tv_get_code.setEnabled(false);
		// Runs 60 s with 1 s ticks; the label shows whole seconds left, e.g. 59400 ms remaining
		// shows "59秒后重发".
		timer = new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				tv_get_code.setText(millisUntilFinished / 1000 + "秒后重发");
			}

			@Override
			public void onFinish() {
				tv_get_code.setEnabled(true);
				tv_get_code.setText("获取验证码");
			}
		}.start();
	}

	public void login(View view) {
		String code = et_code.getText().toString().trim();
		// Rejected when no code was requested yet, or when the field was edited after requesting,
		// so a code is always submitted for the number it was sent to.
		if (phone == null || !phone.equals(et_phone.getText().toString().trim())) {
			Toast.makeText(this, "请先获取验证码", Toast.LENGTH_SHORT).show();
		} else if (code.length() == 0) {
			Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
		} else {
			SMSSDK.submitVerificationCode(COUNTRY, phone, code);
		}
	}

	public void back(View view) {
		finish();
	}

	/**
	 * 取服务器上的用户资料，保存登录用户（每个用户一个本地数据库），再由登录页上传位置、下载资料并进入主页
	 */
	public static void onSignedIn(Activity activity, final String phone) {
		// The application context is used because the calling activity finishes right after this
		// call, while the context is still needed on the worker thread and for startActivity.
		final Context context = activity.getApplicationContext();
		new Thread(new Runnable() {
			@Override
			public void run() {
				final User user = new User();
				// The username is always the phone; id and nickname are filled only when the
				// server returns a bid.
				user.setUsername(phone);
				try {
					Userbasics userbasics = new Gson().fromJson(MyTaskIsFinishUtil.post("http://203.0.113.10:8083/api/user/toGetUserData",
							new JSONObject().put("name", phone).toString()), Userbasics.class);
					if (userbasics != null && userbasics.getBid() != null) {
						user.setId(userbasics.getBid());
						user.setNickname(userbasics.getBnickname());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The helper, database and navigation work is moved back to the main thread.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						DemoHelper.getInstance().setCurrentUserName(phone);
						DemoHelper.getInstance().setCurrentUserPhone(phone);
						DemoDBManager.getInstance().closeDB();
						DemoDBManager.getInstance().saveUserInfos(user);
						DemoHelper.getInstance().setIsLogin(true);
						// Marks first start as done, which SplashOneActivity then keeps as false.
						new SharedPreferencesUtil(context, "config").putBoolean("is_first_start", false);
						Intent intent = new Intent(context, LoginFirstActivity.class);
						// NEW_TASK is required when starting from an application context;
						// CLEAR_TASK drops the login screens from the back stack.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						context.startActivity(intent);
					}
				});
			}
		}).start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops SMSSDK from calling into this destroyed screen, and cancelling the
		// timer stops ticks that update its views.
		SMSSDK.unregisterEventHandler(eventHandler);
		if (timer != null) {
			timer.cancel();
		}
	}
}

/*
 * Serves as the login entry screen. If DemoHelper reports a session already logged in, onCreate
 * starts two background threads (one posts the device position, one fetches the profile into
 * DemoHelper), opens MainActivity and finishes without inflating the layout. Otherwise it shows
 * the layout and gates both WeChat login and one-key login behind the agreement flag
 * isxieyiSelected. That flag starts ticked, with its row hidden, unless the "is_first_start"
 * config value is true. WeChat login registers the app with the SDK and sends an auth request.
 */
package com.yf.nn.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yf.nn.BaseActivity;
import com.yf.nn.MainActivity;
import com.yf.nn.R;
import com.yf.nn.bean.user.Userbasics;
import com.yf.nn.db.DemoDBManager;
import com.yf.nn.db.DemoHelper;
import com.yf.nn.my.AgreementActivity;
import com.yf.nn.my.UserPrivateActivity;
import com.yf.nn.util.GpsUtils;
import com.yf.nn.util.NetUtils;
import com.yf.nn.util.SharedPreferencesUtil;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页面
 */
public class LoginFirstActivity extends BaseActivity {

	public static final int REQUEST_CODE_SETNICK = 1;
	private static final String TAG = "LoginActivity";
	private TextView im_getcheckcode;
	private EditText usernameEditText;
	private String phonenumberText;
	private boolean progressShow;
	/**
	 * Set only on the logged-in path of onCreate, which finishes the activity at once.
	 */
	private boolean autoLogin = false;
	private boolean isFirstStart;
	private TextView user_xieyi;
	private TextView user_private;
	private Location location;
	private String address = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		DemoDBManager.getInstance().getUserLocal().getUsername();
		// This branch returns before setContentView, so no view field is assigned on this path.
		// The two threads it starts may still be running after the activity has finished.
		if (DemoHelper.getInstance().getIsLogin()) {
			autoLogin = true;
			uploaduserlocation();
			downloadUserInfoServer();
			startActivity(new Intent(LoginFirstActivity.this, MainActivity.class));
			finish();
			return;
		}
		setContentView(R.layout.activity_login_frist);
		iv_xieyi_img = findViewById(R.id.iv_xieyi_img);
		xieyiLay = findViewById(R.id.xieyiLay);
		xieyiLay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Flips the flag and swaps the drawable together, so the checkbox image always
				// matches isxieyiSelected.
				if (isxieyiSelected) {
					isxieyiSelected = false;
					iv_xieyi_img.setImageResource(R.drawable.im_xieyi_isselect_no);
				} else {
					isxieyiSelected = true;
					iv_xieyi_img.setImageResource(R.drawable.im_xieyi_isselect_true);
				}

			}
		});
		SharedPreferencesUtil spUtil = new SharedPreferencesUtil(LoginFirstActivity.this, "config");
		isFirstStart = spUtil.getBoolean("is_first_start");
		user_xieyi = findViewById(R.id.user_xieyi);
		// A true flag makes the user tick the agreement. Otherwise the agreement counts as
		// accepted and its row is hidden.
		if (isFirstStart) {
			xieyiLay.setVisibility(View.VISIBLE);
		} else {
			isxieyiSelected = true;
			xieyiLay.setVisibility(View.GONE);
		}

		user_private = findViewById(R.id.user_private);
		user_xieyi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(LoginFirstActivity.this, AgreementActivity.class);
				LoginFirstActivity.this.startActivity(intent);
			}
		});

		user_private.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(LoginFirstActivity.this, UserPrivateActivity.class);
				LoginFirstActivity.this.startActivity(intent);
			}
		});

		RelativeLayout wx_login = (RelativeLayout) findViewById(R.id.wx_login);
		wx_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The WeChat button does nothing but warn until the agreement is ticked,
				// re-showing the agreement row.
				if (!isxieyiSelected) {
					Toast.makeText(LoginFirstActivity.this, "请勾选协议条款", Toast.LENGTH_SHORT).show();
					xieyiLay.setVisibility(View.VISIBLE);
					return;
				} else {
					regToWx();
				}
			}
		});
	}


	private ImageView iv_xieyi_img;
	private LinearLayout xieyiLay;
	/**
	 * Read by the WeChat button listener and by login(View); written by the agreement row toggle
	 * and by onCreate.
	 */
	public boolean isxieyiSelected = false;
	/**
	 * Applies the same agreement check as the WeChat button, then opens OneKeyLoginActivity
	 * instead of WeChat auth.
	 */
	public void login(View v) {
		if (!isxieyiSelected) {
			Toast.makeText(LoginFirstActivity.this, "请勾选协议条款", Toast.LENGTH_SHORT).show();
			xieyiLay.setVisibility(View.VISIBLE);
			return;
		} else {
			startActivity(new Intent(LoginFirstActivity.this, OneKeyLoginActivity.class));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (autoLogin) {
		}
	}

	private IWXAPI api;
	private String slbCookie;
	private TextView tishi;

	/**
	 * Creates and registers the API first, since sendReq at the end needs a registered app. The
	 * receiver registers the app again whenever the SDK broadcasts its refresh action.
	 */
	private void regToWx(){
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID",true);
		api.registerApp("YOUR_WX_APP_ID");
		registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// 将该app注册到微信
				api.registerApp("YOUR_WX_APP_ID");
			}
		}, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));

		//准备一个SendAuth.Req
		final SendAuth.Req request = new SendAuth.Req();
		// The SDK returns the state string unchanged in its auth response, so a reply can be
		// matched to this request.
		request.scope = "snsapi_userinfo";
		request.state = "wechat_sdk_demo_test";
		//发送请求
		api.sendReq(request);
	}

	// MARK:上传用户的位置
	private void uploaduserlocation() {
		//获取地址位置
		GpsUtils gpsUtils = new GpsUtils(LoginFirstActivity.this);
		// A null location skips the upload entirely, with no geocoding and no request.
		final Location location = gpsUtils.showLocation();
		if (location != null) {
			// Kept as the fallback text when geocoding throws or returns no address.
			String result = "纬度：" + location.getLatitude() + "经度：" + location.getLongitude();
			Geocoder gc = new Geocoder(this);
			List<Address> locationList = null;
			try {
				// Asks for at most one address. An IOException leaves the list null, so the
				// coordinate text is sent instead.
				locationList = gc.getFromLocation(location.getLatitude(),
						location.getLongitude(), 1);
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (locationList != null && locationList.size() > 0) {
				// Each pass overwrites result, so the last address wins. With a limit of one it is
				// simply the admin area followed by the feature name.
				for (int i = 0; i < locationList.size(); i++) {
					Address ad = locationList.get(i);
					result = ad.getAdminArea() + ad.getFeatureName();
				}
			}
			// The anonymous Runnable below can capture only a final local, so the text is copied
			// here.
			final String finalAddress = result;
			// The request runs on a worker thread because Android rejects network calls on the
			// main thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					HttpURLConnection connection = null;
					try {
						URL url = new URL("http://203.0.113.10:8083/api/positioninfo/toInsertPositionInfo");
						JSONObject object = new JSONObject();
						// The username is read when the thread runs, not when the upload was
						// requested.
						String username = DemoHelper.getInstance().getCurrentUsernName();
						object.put("username", username);
						object.put("locationinfo", finalAddress);
						object.put("latitude", location.getLatitude());
						object.put("longitude", location.getLongitude());
						final String JSONMsgStr = String.valueOf(object);  //最好设置个encode  防止出现乱码
						connection = (HttpURLConnection) url.openConnection();
						connection.setConnectTimeout(5000);
						connection.setDoOutput(true);
						connection.setRequestMethod("POST");
						connection.setRequestProperty("ser-Agent", "Fiddler");
						connection.setRequestProperty("Content-Type", "application/json");
						OutputStream os = connection.getOutputStream();
						// getBytes() encodes with the platform default charset, and the
						// Content-Type header names no charset.
						os.write(JSONMsgStr.getBytes());
						os.close();
						// Only a non-200 reply is reported, through runOnUiThread because a Toast
						// needs the main thread. Success is silent and exceptions are only logged.
						if (connection.getResponseCode() != 200) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(LoginFirstActivity.this.getApplicationContext(),
											"3" + "数据提交失败", Toast.LENGTH_LONG).show();

								}
							});
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					} finally {
						// Runs on both success and failure, so the connection is always released.
						if (connection != null) {
							connection.disconnect();
						}
					}
				}
			}).start();
		}
	}

	/**
	 * Posts the body from getMomentTowerParam, maps a 200 reply onto Userbasics with Gson, and
	 * copies avatar, nickname and sex into DemoHelper.
	 */
	private void downloadUserInfoServer() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				URL url;
				HttpURLConnection urlConnection = null;
				try {
					url = new URL("http://203.0.113.10:8083/api/user/toGetUserData");
					urlConnection = (HttpURLConnection) url.openConnection();
					urlConnection.setRequestMethod("POST");
					urlConnection.setConnectTimeout(6000);
					urlConnection.setDoInput(true);
					urlConnection.setDoOutput(true);
					urlConnection.setUseCaches(false);
					urlConnection.setRequestProperty("ser-Agent", "Fiddler");
					urlConnection.setRequestProperty("Connection", "close");
					urlConnection.setRequestProperty("Charset", "UTF-8");
					urlConnection.setRequestProperty("Content-Type","application/json");
					// 连接，从postUrl.openConnection()至此的配置必须要在connect之前完成，
					urlConnection.connect();
					DataOutputStream out = new DataOutputStream(urlConnection.getOutputStream());
					String username = DemoDBManager.getInstance().getUserLocal().getUsername();
					String userid = String.valueOf(DemoDBManager.getInstance().getUserLocal().getId());
					out.writeBytes(getMomentTowerParam(username, userid));
					// 将参数输出到连接
					out.flush();
					out.close();
					// Any other status code leaves DemoHelper untouched, without a message.
					if (HttpURLConnection.HTTP_OK == urlConnection.getResponseCode()) {

						InputStream in = urlConnection.getInputStream();
						String result = NetUtils.readString(in);
						in.close();
						// If the body cannot be parsed, or parses to null, the exception is caught
						// before any setter runs.
						try {
							Gson gson = new Gson();
							Userbasics userbasics = gson.fromJson(result,Userbasics.class);
							DemoHelper.getInstance().setCurrentUserAvatar(userbasics.getBheaderimg());
							DemoHelper.getInstance().setCurrentUserNickName(userbasics.getBnickname());
							DemoHelper.getInstance().setCurrentUserSex(userbasics.getBsex());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (urlConnection != null) {
						urlConnection.disconnect();
					}
				}
			}
		}).start();
	}

	/**
	 * Sends exactly one key and prefers the trimmed name. For example, tel " 138 " gives
	 * {"name":"138"}, while tel null or "  " with uid "42" gives {"uid":"42"}.
	 */
	public String getMomentTowerParam(String tel, String uid) {
		JSONObject jsonObject = new JSONObject();
		try {
			if (null != tel && !"".equals(tel.trim())) {
				jsonObject.put("name", tel.trim());
			}else {
				jsonObject.put("uid", uid);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
}

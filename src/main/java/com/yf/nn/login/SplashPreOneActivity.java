/*
 * Shows a splash screen while two background threads each post the locally stored username to a
 * server. One fetches the user's data and the other fetches a list of guide image URLs, the first
 * of which becomes the splash background. When the user-data request ends, whether it succeeded or
 * not, its thread posts message 0 to MyHandler. If no user data was parsed, a consent popup
 * appears; otherwise the activity goes straight to SplashOneActivity. Accepting consent checks
 * five runtime permissions and shows a second popup if any is missing, and refusing either popup
 * kills the process.
 */
package com.yf.nn.login;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.yf.nn.BaseActivity;
import com.yf.nn.R;
import com.yf.nn.application.ExitApplication;
import com.yf.nn.bean.user.Userbasics;
import com.yf.nn.db.DemoDBManager;
import com.yf.nn.my.AgreementActivity;
import com.yf.nn.my.UserPrivateActivity;
import com.yf.nn.util.NetUtils;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 闪屏界面
 *
 */
public class SplashPreOneActivity extends BaseActivity {
	private static final String TAG = "SplashPreOneActivity";
	private FrameLayout mSplashContainer;
	private FrameLayout splash_container;
	/**
	 * Written by the user-data thread and read by MyHandler on the main thread; it stays null when
	 * the request fails, the reply is not 200 or the body does not parse, and null is what sends
	 * the user to the consent popup.
	 */
	private Userbasics userbasics;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.splash_activity_one);

		splash_container = (FrameLayout) findViewById(R.id.splash_container);
		// Returns at once because both requests run on their own threads, so the layout shows
		// before any network result arrives.
		downloadUserInfoServer();

	}

	/**
	 * 下载用户信息和引导图
	 */
	private void downloadUserInfoServer() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				HttpURLConnection con = null;
				try {
					con = (HttpURLConnection) (new URL("http://203.0.113.10:8083/api/user/toGetUserData").openConnection());
					con.setRequestMethod("POST");
					con.setConnectTimeout(6 * 1000);
					con.setDoInput(true);
					con.setDoOutput(true);
					con.setUseCaches(false);
					con.setRequestProperty("ser-Agent", "Fiddler");
					con.setRequestProperty("Connection", "close");
					con.setRequestProperty("Charset", "UTF-8");
					con.setRequestProperty("Content-Type", "application/json");

					con.connect();
					DataOutputStream dos = new DataOutputStream(con.getOutputStream());
					// The body is the JSON from getMomentTowerParam built from the local username,
					// with uid passed as null.
					dos.writeBytes(getMomentTowerParam(DemoDBManager.getInstance().getUserLocal().getUsername(), null));
					dos.flush();
					dos.close();

					// Only an HTTP 200 reply is parsed; any other code leaves userbasics null.
					int code = con.getResponseCode();
					if (HttpURLConnection.HTTP_OK == code) {
						InputStream in = con.getInputStream();
						String data = NetUtils.readString(in);
						in.close();
						try {
							Gson gson = new Gson();
							// A parse failure is caught here so the thread still reaches the
							// finally block and signals the handler.
							userbasics = gson.fromJson(data, Userbasics.class);

						}catch (Exception e){
							e.printStackTrace();
						}

					}
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					// Sent from finally so the handler gets message 0 on success, on a non-200
					// reply and on any exception alike; without it the screen would never move on.
					MyHandler.sendEmptyMessage(0);
				}

			}

		}).start();

		// The guide-image request runs in parallel and never signals MyHandler, so navigation does
		// not wait for the background image.
		new Thread(new Runnable() {

			@Override
			public void run() {
				HttpURLConnection con = null;
				try {
					con = (HttpURLConnection) (new URL("http://203.0.113.10:8083/api/config/getGuideImgUrl").openConnection());
					con.setRequestMethod("POST");
					con.setConnectTimeout(6 * 1000);
					con.setDoInput(true);
					con.setDoOutput(true);
					con.setUseCaches(false);
					con.setRequestProperty("ser-Agent", "Fiddler");
					con.setRequestProperty("Connection", "close");
					con.setRequestProperty("Charset", "UTF-8");
					con.setRequestProperty("Content-Type", "application/json");

					con.connect();
					DataOutputStream dos = new DataOutputStream(con.getOutputStream());
					dos.writeBytes(getMomentTowerParam(DemoDBManager.getInstance().getUserLocal().getUsername(), null));
					dos.flush();
					dos.close();

					int code = con.getResponseCode();
					if (HttpURLConnection.HTTP_OK == code) {
						InputStream in = con.getInputStream();
						String data = NetUtils.readString(in);
						in.close();

						List<String> imageUrl = new ArrayList<>();

						try {
							Gson gson = new Gson();
							JsonParser parser = new JsonParser();
							// The body must be a JSON array of strings; for example
							// ["a.jpg","b.jpg"] yields two URLs, of which only the first is
							// downloaded.
							JsonArray Jarray = parser.parse(data).getAsJsonArray();
							for(JsonElement obj : Jarray ) {
								imageUrl.add(gson.fromJson(obj,String.class));
							}
							if(imageUrl.size() > 0){
								// An empty array starts no download and leaves the layout's own
								// background in place.
								new DownloadImageTask().execute(imageUrl.get(0));
							}
						}catch (Exception e){
							e.printStackTrace();
						}
					}else{
						// 视图只能在主线程修改
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Used only on a non-200 reply; an IOException skips this and
								// leaves the layout's background as it is.
								splash_container.setBackground(getResources().getDrawable(R.drawable.xintian_spalsh_main));
							}
						});
					}
				} catch (IOException e) {
					e.printStackTrace();
				}

			}

		}).start();
	}

	/**
	 * Downloads on a worker thread and applies the result on the main thread in onPostExecute; a
	 * failed download passes null, which clears the container background.
	 */
	private class DownloadImageTask extends AsyncTask<String, Void, Drawable> {

		protected Drawable doInBackground(String... urls) {
			String urldisplay = urls[0];
			Drawable drawable = loadImageFromNetwork(urldisplay);
			return drawable;
		}

		protected void onPostExecute(Drawable drawable) {
			splash_container.setBackgroundDrawable(drawable);
		}
	}

	/**
	 * Returns null when the URL cannot be opened or the bytes do not decode; the inner finally
	 * closes the stream even if decoding throws.
	 */
	private Drawable loadImageFromNetwork(String imageUrl) {
		Drawable drawable = null;
		try {
			InputStream is = new URL(imageUrl).openStream();
			try {
				drawable = Drawable.createFromStream(is, null);
			} finally {
				is.close();
			}
		} catch (IOException e) {
			Log.d("skythinking", e.getMessage());
		}
		if (drawable == null) {
			Log.d("skythinking", "null drawable");
		} else {
			Log.d("skythinking", "not null drawable");
		}
		return drawable;
	}

	/**
	 * Created in a field initializer while the activity is built on the main thread, so
	 * handleMessage runs there; the isFinishing check stops navigation or a popup on an activity
	 * that is already closing.
	 */
	Handler MyHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (0 == msg.what && !isFinishing()) {
				if(userbasics == null){
					xieyi();
				}else {
					startActivity(new Intent(SplashPreOneActivity.this,
							SplashOneActivity.class));
					finish();
				}
			}

		}

	};

	/**
	 * Builds the consent popup: the two bracketed titles become clickable and coloured, the popup
	 * is sized to half the screen height and three quarters of its width, and the window behind it
	 * is dimmed until it is dismissed.
	 */
	private void xieyi() {
		RelativeLayout popupView = (RelativeLayout) getLayoutInflater().inflate(R.layout.im_private_xieyi, null);
		TextView accept = (TextView) popupView.findViewById(R.id.accept);
		TextView refuse = (TextView) popupView.findViewById(R.id.refuse);
		TextView priavte_xieyi = (TextView) popupView.findViewById(R.id.priavte_xieyi);

		SpannableStringBuilder style = new SpannableStringBuilder();
		String str = "请您审慎阅读并充分理解“用户协议”和“隐私政策”各条款。\n    1.为了保证平台安全和运营安全，我们可能会申请系统权限收集手机号码、IMEI、IMSI、应用列表等设备信息用户平台安全风控。\n    2.为了基于你的所在位置向你推荐附近动态、匹配好友、或者你选择发布的动态显示位置信息，我们可能会申请位置权限信息。\n    3.通讯录、位置信息、摄像头、麦克风、相册等敏感权限默认不会开启，只要经过授权后才会为实现功能或服务时使用，你可以拒绝且不影响继续使用其他功能。\n" + " 您可以阅读《用户协议》和《隐私政策》了解更多详情。如您同意，请点击“同意并继续”开始接受我们的服务。";
		style.append(str);
		// 设置《用户协议》高亮显示
		ClickableSpan clickableSpan = new ClickableSpan() {
			public void onClick(View widget) {
				Intent it = new Intent(SplashPreOneActivity.this, AgreementActivity.class);
				SplashPreOneActivity.this.startActivity(it);
			}
		};
		ClickableSpan clickableSpan2 = new ClickableSpan() {
			public void onClick(View widget) {
				Intent it = new Intent(SplashPreOneActivity.this, UserPrivateActivity.class);
				SplashPreOneActivity.this.startActivity(it);
			}
		};

		// 设置需要点击的位置
		style.setSpan(clickableSpan, str.indexOf("《用户协议》"), str.indexOf("《用户协议》") + 6, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Each span covers six characters, the length of 《用户协议》 or 《隐私政策》 with brackets; indexOf
		// finds the first occurrence, which is the bracketed one in the last sentence because the
		// earlier mentions use “ ” quotes instead.
		style.setSpan(clickableSpan2, str.indexOf("《隐私政策》"), str.indexOf("《隐私政策》") + 6, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

		priavte_xieyi.setText(style);
		// 创建一个span，将需要改变颜色的文字指定颜色即可。
		ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.parseColor("#5fe6ff"));
		ForegroundColorSpan blueSpan2 = new ForegroundColorSpan(Color.parseColor("#5fe6ff"));

		style.setSpan(blueSpan, str.indexOf("《用户协议》"), str.indexOf("《用户协议》") + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		style.setSpan(blueSpan2, str.indexOf("《隐私政策》"), str.indexOf("《隐私政策》") + 6,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// LinkMovementMethod routes taps on the text to the ClickableSpans; without it the titles
		// would be coloured but do nothing.
		priavte_xieyi.setMovementMethod(LinkMovementMethod.getInstance());
		// Set again after the colour spans are added so the shown text carries both the click
		// spans and the colour spans.
		priavte_xieyi.setText(style);

		final PopupWindow tackPopWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
		View rootview = LayoutInflater.from(this).inflate(R.layout.splash_activity_one, null);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

		// For example, a 1920 by 1080 pixel display gives a popup 960 pixels high and 810 pixels
		// wide.
		int height = (int) (wm.getDefaultDisplay().getHeight() * 0.5);

		double width = wm.getDefaultDisplay().getWidth();
		double width2 = (int) (width * 0.75);
		tackPopWindow.setWidth(new Double(width2).intValue());
		tackPopWindow.setHeight(height);
		// ColorDrawable(0) is fully transparent, so only the inflated layout's own drawing is
		// visible.
		tackPopWindow.setBackgroundDrawable(new ColorDrawable(0));// 设置透明背景
		// 调用透明度方法，设置窗口透明度
		backgroundAlpha(SplashPreOneActivity.this, 0.5f);
		tackPopWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		tackPopWindow.setOutsideTouchable(false);
		// Outside touches and focus are turned off, so the popup can only be closed through its
		// two buttons.
		tackPopWindow.setFocusable(false);

		// 设置popupWindow的dismiss监听事件
		tackPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {// 在dismiss中恢复透明度
				// Runs on every dismissal, so the window returns to full opacity whichever way the
				// popup closes.
				backgroundAlpha(SplashPreOneActivity.this, 1f);
			}
		});
		accept.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tackPopWindow.dismiss();
				// Dismissing first restores the window alpha before the permission check opens
				// another screen or popup.
				requestPermissions();

			}
		});

		refuse.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 结束进程之前可以把你程序的注销或者退出代码放在这段代码之前
				android.os.Process.killProcess(android.os.Process.myPid());
				// Reached only if killProcess returns; either call ends the app without showing
				// the next screen.
				System.exit(0);
			}
		});

	}

	/**
	 * 设置添加屏幕的背景透明度
	 * 
	 * @param activity
	 * @param bgAlpha
	 *            屏幕透明度0.0-1.0 1表示完全不透明
	 */
	public void backgroundAlpha(Activity activity, float bgAlpha) {
		// Changes the alpha of the whole activity window, not a separate overlay: 0.5 makes it
		// half transparent and 1 makes it opaque again; FLAG_DIM_BEHIND stays set once added.
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = bgAlpha;
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		activity.getWindow().setAttributes(lp);
	}

	/**
	 * A non-blank name gives {"name":"abc"} from "  abc ", trimmed; a null or blank name falls
	 * back to putting uid, and both callers pass uid as null.
	 */
	public String getMomentTowerParam(String name, String uid) {
		JSONObject json = new JSONObject();
		try {
			if (name != null && !"".equals(name.trim())) {
				json.put("name", name.trim());
			} else {
				json.put("uid", uid);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	private void requestPermissions() {

		String[] allPermissions = new String[]{
				Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION
		};


		// Only checks the five permissions without asking for them; all five granted goes straight
		// on, and any single one missing shows the explanation popup.
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			startActivity(new Intent(SplashPreOneActivity.this,
					SplashOneActivity.class));
			finish();
		}else{
			quanxianPop();
		}

	}


	/**
	 * Same popup pattern as the consent dialog but 30% of the screen high, with plain text and no
	 * links; accepting goes on to SplashOneActivity without checking the permissions again.
	 */
	private void quanxianPop() {
		RelativeLayout popupView = (RelativeLayout) getLayoutInflater().inflate(R.layout.quanxian_confirm_pop, null);
		TextView accept = (TextView) popupView.findViewById(R.id.accept);
		TextView refuse = (TextView) popupView.findViewById(R.id.refuse);
		TextView priavte_xieyi = (TextView) popupView.findViewById(R.id.priavte_xieyi);

		SpannableStringBuilder style = new SpannableStringBuilder();
		String str="    1.心甜需要获取存储权限，以保证功能正常使用。\n    2.心甜需要获取定位权限，以便推送附近动态，个性广告。";
		style.append(str);

		priavte_xieyi.setMovementMethod(LinkMovementMethod.getInstance());
		priavte_xieyi.setText(style);

		final PopupWindow tackPopWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
		View rootview = LayoutInflater.from(this).inflate(R.layout.splash_activity_one, null);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

		int height = (int) (wm.getDefaultDisplay().getHeight() * 0.3);

		double width = wm.getDefaultDisplay().getWidth();
		double width2 = (int) (width * 0.75);
		tackPopWindow.setWidth(new Double(width2).intValue());
		tackPopWindow.setHeight(height);
		tackPopWindow.setBackgroundDrawable(new ColorDrawable(0));//设置透明背景
		//调用透明度方法，设置窗口透明度
		backgroundAlpha(SplashPreOneActivity.this, 0.5f);
		tackPopWindow.showAtLocation(getContentView(), Gravity.CENTER, 0, 0);
		tackPopWindow.setOutsideTouchable(false);
		tackPopWindow.setFocusable(false);

		//设置popupWindow的dismiss监听事件
		tackPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {//在dismiss中恢复透明度
				backgroundAlpha(SplashPreOneActivity.this, 1f);
			}
		});
		accept.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tackPopWindow.dismiss();
				startActivity(new Intent(SplashPreOneActivity.this,
						SplashOneActivity.class));
				// Finishing removes the splash from the back stack so Back does not return to it.
				finish();
			}
		});

		refuse.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				//结束进程之前可以把你程序的注销或者退出代码放在这段代码之前
				android.os.Process.killProcess(android.os.Process.myPid());
				// Refusing ends the whole process, as it does in the consent popup.
				System.exit(0);
			}
		});
	}


}

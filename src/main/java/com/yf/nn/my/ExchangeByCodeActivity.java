/*
 * Redeems an exchange code for coins. The commit button trims the typed code and passes it to
 * commitCode, which POSTs a JSON body with the local user's id and the code on a background
 * thread. A 200 reply is parsed as a single boolean: true shows a success toast and dialog, and
 * false shows a wrong-code toast and dialog. Any other status or an IOException shows an error
 * toast. Every UI update from the worker goes through runOnUiThread.
 */
package com.yf.nn.my;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.yf.nn.R;
import com.yf.nn.db.DemoDBManager;
import com.yf.nn.util.NetUtils;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
* @ClassName: ExchangeByCodeActivity
* @Description: 兑换码兑换心币的界面。
*/
public class ExchangeByCodeActivity extends AppCompatActivity {
	private String userName;
	private Bitmap qrcode_bitmap;
	private EditText exchange_code;
	private Integer userCount;
	private TextView btn_commit;
	private TextView btn_cancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_my_exchange_code);
		exchange_code = (EditText) findViewById(R.id.exchange_code);

		btn_commit = (TextView) findViewById(R.id.btn_shareqr);
		btn_commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Surrounding whitespace is removed, but an empty code is still sent.
				String inputCode = exchange_code.getText().toString().trim();
				commitCode(inputCode);
			}
		});

		btn_cancel = (TextView) findViewById(R.id.btn_saveqr);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back(v);
			}
		});
	}

	public void back(View view) {
		finish();
	}

	/**
	 * 提交兑换码的Code操作。
	 */
	private void commitCode(final String code) {
		new Thread(new Runnable() {
			public void run() {
				try {
					String userShareUrl = "http://203.0.113.10:8083/api/share/getAward";
					URL url = new URL(userShareUrl);
					HttpURLConnection connection = (HttpURLConnection) url.openConnection();
					connection.setRequestMethod("POST");
					connection.setConnectTimeout(6000); //设置超时的时间6s
					connection.setDoInput(true);
					// doOutput must be true before getOutputStream is called, otherwise the
					// request body cannot be written.
					connection.setDoOutput(true);
					connection.setUseCaches(false);
					connection.setRequestProperty("ser-Agent", "Fiddler");
					connection.setRequestProperty("Connection", "close");
					connection.setRequestProperty("Charset", "UTF-8");
					connection.setRequestProperty("Content-Type","application/json");
					connection.connect();

					//获取当前的登录的用户ID
					String uid = String.valueOf(DemoDBManager.getInstance().getUserLocal().getId());

					// 传递json数据到后台
					DataOutputStream out = new DataOutputStream(connection.getOutputStream());
					// The body is UTF-8 JSON carrying uid and code as strings. For example, user
					// id 7 and code A1 give uid "7" and code "A1".
					out.write(getUserShareCountParam(uid,code).getBytes("UTF-8"));
					out.flush();
					out.close();

					if (connection.getResponseCode() == 200) {
						InputStream is = connection.getInputStream();
						String responseString = NetUtils.readString(is);
						is.close();

						new ArrayList<>();
						try {
							// The reply must be a bare JSON boolean such as true. A body that does
							// not parse into a boolean throws; the exception is caught below and
							// printed, and no dialog appears.
							boolean flag = new Gson().fromJson(responseString, Boolean.class);
							//兑换成功
							if(flag) {
								runOnUiThread(new Runnable() {
									public void run() {
										Toast.makeText(ExchangeByCodeActivity.this, "兑换成功，您可以在我的心币模块查看最新心币.", Toast.LENGTH_LONG).show();

										android.app.AlertDialog.Builder mBuilder = new android.app.AlertDialog.Builder(ExchangeByCodeActivity.this);
										mBuilder.setTitle("提示：");
										mBuilder.setMessage("兑换成功，您可以在我的心币模块查看最新心币.");
										// In the success dialog the negative button closes this
										// screen. The positive button has no listener, so it only
										// dismisses the dialog.
										mBuilder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface arg0, int which) {
												finish();
											}
										});
										mBuilder.setPositiveButton("返回", null);
										mBuilder.show();
									}
								});

							} else {
								runOnUiThread(new Runnable() {
									public void run() {
										Toast.makeText(ExchangeByCodeActivity.this, "兑换失败，兑换码错误.", Toast.LENGTH_LONG).show();
										android.app.AlertDialog.Builder mBuilder = new android.app.AlertDialog.Builder(ExchangeByCodeActivity.this);
										mBuilder.setTitle("提示：");
										mBuilder.setMessage("兑换失败，兑换码错误，请重新输入兑换码.");
										// In the failure dialog the roles are swapped: the
										// negative button only dismisses so another code can be
										// typed, and the positive button closes the screen.
										mBuilder.setNegativeButton("确定", null);
										mBuilder.setPositiveButton("返回", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface arg0, int which) {
												finish();
											}
										});
										mBuilder.show();
									}
								});
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					} else {
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(ExchangeByCodeActivity.this, "服务器错误， 请稍后再试。.", Toast.LENGTH_LONG).show();
							}
						});

					}
				} catch (IOException e) {
					e.printStackTrace();
					// Connection failures, including a connect timeout, end up here and show a
					// network error toast on the UI thread.
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(ExchangeByCodeActivity.this, "网络错误， 请稍后再试。", Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		}).start();
	}

	/**
	 * The keys are fixed literals, so put is not expected to throw. Whatever it has added is still
	 * returned as a JSON string.
	 */
	public String getUserShareCountParam(String uid,String code) {
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("code",code);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}

/*
 * Shows the signed-in user's profile for editing and submits the changes to a JSON HTTP backend.
 * Loading is a chain. onCreate starts a background POST for the user record, ImageHandler message
 * 1 then fetches the interest catalog, and message 3 builds dictList and only then binds the views
 * in initView, which also starts the avatar fetch (message 0). Edits come from dialogs, pickers
 * and child activities whose results return through onActivityResult by request code; avatar and
 * background pictures upload at once and their returned URLs are kept in fields. modifyuserinfo
 * reads the views on a worker thread and posts them, and message 2 reports the outcome and closes
 * the screen.
 */
package com.yf.nn.my;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lljjcoder.citypickerview.widget.CityPicker;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.yf.nn.BaseActivity;
import com.yf.nn.MainActivity;
import com.yf.nn.R;
import com.yf.nn.bean.user.Userbasics;
import com.yf.nn.db.DemoDBManager;
import com.yf.nn.db.DemoHelper;
import com.yf.nn.login.LoginByVericationCodeActivity;
import com.yf.nn.my.mapmatch.bean.FiltrateBean;
import com.yf.nn.my.mapmatch.bean.InterestData;
import com.yf.nn.my.mapmatch.view.FlowPopWindow;
import com.yf.nn.util.NetUtils;
import com.yf.nn.util.SharedPreferencesUtil;
import com.yf.nn.util.UploadUtil;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the click listener for the four sex selectors, which are wired up in initView; see
 * onClick.
 */
public class ModifyUserInfoActivity extends BaseActivity implements View.OnClickListener{
	//Intent 返回参数setResult()
	private static final int REQUEST_CODE_EDIT_PERSONALSIGNATRUEINFO = 1;//修改个性签名
	private static final int REQUEST_CODE_EDIT_PERSONALSIGNATRUELABEL = 2;//修改个性签名的标签
	private static final int REQUEST_CODE_EDIT_PERSONALSTATEMENTINFO = 3;//修改个性声明
	private static final int REQUEST_CODE_EDIT_GROUP_DESCRIPTION = 6;
	private static final int REQUEST_CODE_EDIT_GROUP_EXTENSION = 7;

	public static final int RESULT_CODE_SEND_GROUP_NOTIFICATION = 8;

	private ImageView headImage,girlchoose,manchoose,userbackgroudLay;
	private TextView userName,birthday,emotionalstate,personalsignature,
			jobAddress,constellation,interestStatement;
	private TextView mTvAddress,sexText,mansex,girlsex,backgroudhead;
	private EditText nicknametext;
	//个性签名标签和声明标签
	private TextView personalsignaturelabels,personalstatement;
	//个性签名和声明数据
	public String personalsignatureStr = "",personalsignaturelabelsStr = "",personalstatementlabelsStr = "";
	// 拍照片获取的新头像,上传做了压缩，修改上传一次裁剪图片
	protected static Uri tempUri;
	/**
	 * File URI that the crop activity writes its square result to. cutImage sets it and
	 * setImageToView reads the same URI back, so the two must stay in step.
	 */
	private Uri uritempFile;
	private Bitmap mBitmap,mBitmap2;
	private PopupWindow mPopWindow;
	private SharedPreferencesUtil shared;
	/**
	 * Starts as the id of the locally stored user and is replaced by the server's id once initView
	 * runs. It is sent as a string in every request.
	 */
	private int uid;
	/**
	 * Name passed in by the starting intent. When it is non-blank it is the lookup key for the
	 * user fetch, and it also gates modifyuserinfo.
	 */
	private String userNameEditText;
	/**
	 * Server copy of the profile, parsed on a worker thread. It stays null until the first fetch
	 * succeeds, and modifyuserinfo reads the name from it.
	 */
	private Userbasics userbasics;

	//数据库链接
	SQLiteDatabase db;
	//判断是否注册成功
	private boolean isRegsiter = false;
	Uri headImgUri = null;
	private FlowPopWindow flowPopWindow;
	private InterestData interestData;
	private ProgressDialog dialog;
	/**
	 * Created while the activity object is built on the main thread, so its messages are handled
	 * on the main looper; the message codes are listed in ImageHandler.
	 */
	private ImageHandler imgHandler = new ImageHandler();
	/**
	 * The avatar URL starts as the server value and is replaced after a successful avatar upload.
	 * The background URL stays empty unless a background upload returned a URL, and a non-empty
	 * value is what makes a submit also call upLoadBackgroud.
	 */
	String serverHeadImgeUrl="",backgroudHeadUr="";
	private String headerurl = "http://203.0.113.10:8083/api/user/getHeaderImg";
	/**
	 * Boxed result of the last submit. modifyuserinfo sets it on a worker thread and ImageHandler
	 * message 2 reads it on the main thread.
	 */
	private Boolean isModifySuccess = false;
	/**
	 * Image file queued for the next upload. It is set by setImageToView for the avatar path and
	 * by the gallery background path.
	 */
	private File fileTemp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		shared = new SharedPreferencesUtil(this, "micinfo");
		try {
			if (Build.VERSION.SDK_INT >= 18) {
				StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
				StrictMode.setVmPolicy(builder.build());
				builder.detectFileUriExposure();
			}
		} catch (Exception e) {
		}
		setContentView(R.layout.im_activity_mpdify_userinfo);
		// 取出数据库里面存储的user对象
		Bundle bundle = getIntent().getExtras();
		// getExtras returns null when the intent carries no extras, so this line assumes the
		// caller always supplies the username extra.
		userNameEditText = (String) bundle.getSerializable("username");
		uid = DemoDBManager.getInstance().getUserLocal().getId();
		//根据user信息显示用户详情
		downloadUserInfoServer();
	}

	/**
	 * Runs only from ImageHandler message 3, after both the user record and the interest catalog
	 * have arrived, so every view field stays unassigned until then. It binds the views and wires
	 * the click handlers. When userbasics is set, it also copies the server values into the views,
	 * mirrors avatar, nickname and sex into DemoHelper, and starts the avatar fetch.
	 */
	private void initView() {
		userName = findViewById(R.id.name);
		userName.setText(userNameEditText);
		userbackgroudLay= findViewById(R.id.userbackgroudLay);
		backgroudhead = findViewById(R.id.backgroudhead);
		backgroudhead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editBackgroudHead();
			}
		});
		birthday = findViewById(R.id.birthday);
		emotionalstate = findViewById(R.id.emotionalstate);
		personalsignature = findViewById(R.id.personalsignature);
		personalsignaturelabels = findViewById(R.id.personalsignaturelabels);
		personalstatement = findViewById(R.id.personalStatement);
		mTvAddress = findViewById(R.id.mTvAddress);
		sexText = findViewById(R.id.sexText);
		mansex = findViewById(R.id.mansex);
		mansex.setOnClickListener(this);
		girlsex = findViewById(R.id.girlsex);
		girlsex.setOnClickListener(this);
		jobAddress = findViewById(R.id.jobAddress);// 当前位置 或者单位地址
		constellation = findViewById(R.id.constellation);// 星座
		headImage = findViewById(R.id.touxiang);
		nicknametext = findViewById(R.id.nicknametext);
		girlchoose = findViewById(R.id.girlchoose);
		manchoose= findViewById(R.id.manchoose);
		girlchoose.setOnClickListener(this);
		manchoose.setOnClickListener(this);
		interestStatement = findViewById(R.id.interestStatement);
		interestStatement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup is built from dictList, which initMatchDate filled just before this
				// method ran.
				flowPopWindow = new FlowPopWindow(ModifyUserInfoActivity.this, dictList);
				flowPopWindow.showAtLocation(v, Gravity.BOTTOM, v.getLayoutParams().width / 2, 18);
				flowPopWindow.setOnConfirmClickListener(new FlowPopWindow.OnConfirmClickListener() {
					@Override
					public void onConfirmClick(List<String> list) {
						// Only the first selected item is tested for 男 or 女; a match goes into the
						// sex field and stays out of the text. Every other item is comma-joined.
						// For example, ["男","篮球","音乐"] gives sex 男 and text 篮球,音乐. If only a sex
						// item was chosen, the text comes out empty and no toast is shown.
						sb = new StringBuilder();
						for (int i = 0; i < list.size(); i++) {
							if (i == 0) {
								if (list.get(i).contains("男") || list.get(i).contains("女")) {
									sex = list.get(i);
								} else if (i < list.size() - 1) {
									sb.append(list.get(i) + ",");
								} else {
									sb.append(list.get(i));
								}
							} else if (i < list.size() - 1) {
								sb.append(list.get(i) + ",");
							} else {
								sb.append(list.get(i));
							}
						}
						// The joined interests replace the label text, and modifyuserinfo later
						// submits them as "interest".
						interestStatement.setText(sb.toString());
						if(!TextUtils.isEmpty(sb.toString())){
							Toast.makeText(ModifyUserInfoActivity.this,sb.toString(),Toast.LENGTH_LONG).show();
						}

					}
				});
			}
		});
		if(userbasics!=null){
			if (!isFinishing()) {
				Glide.with(this).load(userbasics.getBbackgroundimg()).into(userbackgroudLay);
			}

			// From here on, uid and userNameEditText hold the server values rather than the ones
			// from onCreate.
			uid = userbasics.getBid();
			userNameEditText = userbasics.getBname();
			userName.setText(userbasics.getBname());
			nicknametext.setText(userbasics.getBnickname());
			// A null birthday is shown as an empty string.
			if(userbasics.getBbirthday()!=null) {
				birthday.setText(userbasics.getBbirthday());
			}else{
				birthday.setText("");
			}
			interestStatement.setText(userbasics.getInterestStr());
			emotionalstate.setText(userbasics.getBemotionalstate());
			personalsignature.setText(userbasics.getBpersonalsignature());
			personalsignaturelabels.setText(userbasics.getLabel());
			personalstatement.setText(userbasics.getBpersonalstatement());
			mTvAddress.setText(userbasics.getBaddress());
			// Any value other than 男, null included, marks 女 as selected. The four styling lines
			// match the ones in onClick.
			if("男".equals(userbasics.getBsex())){
				sexText.setText("男");
				manchoose.setBackground(getResources().getDrawable(R.drawable.im_sex_choose_true));
				mansex.setTextColor(getResources().getColor(R.color.btn_blue_normal));
				girlchoose.setBackground(getResources().getDrawable(R.drawable.im_sex_choose));
				girlsex.setTextColor(getResources().getColor(R.color.black));
			}else{
				sexText.setText("女");
				manchoose.setBackground(getResources().getDrawable(R.drawable.im_sex_choose));
				mansex.setTextColor(getResources().getColor(R.color.black));
				girlchoose.setBackground(getResources().getDrawable(R.drawable.im_sex_choose_true));
				girlsex.setTextColor(getResources().getColor(R.color.colorAccent));
			}
			jobAddress.setText(userbasics.getBaddress());
			constellation.setText(userbasics.getBconstellation());
			// Seeds the avatar URL so that a submit without a new upload resends the existing one.
			serverHeadImgeUrl = userbasics.getBheaderimg();
			downloadImg();
			DemoHelper.getInstance().setCurrentUserAvatar(serverHeadImgeUrl);
			DemoHelper.getInstance().setCurrentUserNickName(userbasics.getBnickname());
			DemoHelper.getInstance().setCurrentUserSex(userbasics.getBsex());
		}

	}

	/**
	 * First step of the loading chain. It posts a name or uid lookup, parses the reply with Gson
	 * into userbasics, and sends message 1, which then fetches the interest catalog.
	 */
	private void downloadUserInfoServer(){
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					URL httpUrl = new URL("http://203.0.113.10:8083/api/user/toGetUserData");

					// 建立一个HttpURLConnection
					HttpURLConnection conn = (HttpURLConnection) httpUrl
							.openConnection();
					conn.setRequestMethod("POST");
					conn.setConnectTimeout(6000);
					conn.setDoInput(true);
					conn.setDoOutput(true);
					// post方式不能使用缓存
					conn.setUseCaches(false);
					conn.setRequestProperty("ser-Agent", "Fiddler");
					conn.setRequestProperty("Connection", "close");
					conn.setRequestProperty("Charset", "UTF-8");
					conn.setRequestProperty("Content-Type", "application/json");
					// 连接，从postUrl.openConnection()至此的配置必须要在connect之前完成，
					conn.connect();
					// 接口来进行数据的传送。连接，从postUrl.openConnection()至此的配置必须要在connect之前完成，
					DataOutputStream outStream = new DataOutputStream(
							conn.getOutputStream());
					// The body is encoded explicitly as UTF-8, so a non-ASCII name is sent intact.
					outStream.write(getMomentTowerParam(userNameEditText, String.valueOf(uid)).getBytes("UTF-8"));
					outStream.flush();
					outStream.close();

					int res = conn.getResponseCode();
					// Non-200 replies, IO errors and parse errors are only logged. In those cases
					// no message is sent, the chain stops, and the views are never bound.
					if (HttpURLConnection.HTTP_OK == res) {
						InputStream in = conn.getInputStream();
						String context = NetUtils.readString(in);
						in.close();
						List<Userbasics> userbasicsList = new ArrayList<Userbasics>();
						try {
							Gson gson = new Gson();
							userbasics = gson.fromJson(context, Userbasics.class);
							imgHandler.sendEmptyMessage(1);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		}).start();
	}

	/**
	 * Uses the trimmed name when it is non-blank and falls back to uid otherwise, so exactly one
	 * key is sent. For example, " tom " gives {"name":"tom"}, while an empty name with uid 42
	 * gives {"uid":"42"}.
	 */
	public String getMomentTowerParam( String name, String uid) {
		String params = "";
		JSONObject obj = new JSONObject();
		try {
			if (name != null && !"".equals(name.trim())){
				obj.put("name", name.trim());
			}else{
				obj.put("uid", uid);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params = obj.toString();
		return params;
	}

	  /**
     * 编辑背景头像
     */
    private void editBackgroudHead() {
        //存放对话框的数组
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Lets the user pick a background image from the gallery (request 7) or, after camera
        // permission, take a photo (request 8). Both paths upload straight away without cropping.
        builder.setTitle("选择图片");
        final String[] items = new String[]{"选择本地照片", "拍照"};
        //设置一个下拉的列表选择项
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //选择本地照片
                if (which == 0) {
                    Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(intent, 7);
                } else if (which == 1) {
                    //申请照片
                    requestBackgroudPermissions();
                }
            }
        });
        builder.show();
    }

	/**
	 * Fetches the avatar on a worker thread and posts message 0 with the bitmap attached.
	 * ImageHandler then reloads the view from serverHeadImgeUrl through Glide.
	 */
	private void downloadImg() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = getImg(serverHeadImgeUrl);
				Message msg = imgHandler.obtainMessage();
				msg.what = 0;
				msg.obj = bitmap;
				imgHandler.sendMessage(msg);
			}
		}).start();
	}

	/*
	 * Convert String to Bitmap
	 * @param s
	 * @return new bitmap format
	 */
	public Bitmap String2Bitmap(String s) {
		// Decodes Base64 text into a bitmap. Any exception during decoding yields null.
		try {
			byte[] bitmapArray = Base64.decode(s, Base64.DEFAULT);
			return BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
		} catch (Exception e) {
			return null;
		}
	}

	//Dialog对话框
	public void editHeadImg(View view) {
		//存放对话框的数组
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Avatar picker. The gallery returns as request 4 and the camera as request 5, and both
		// then pass through cutImage and come back as request 6.
		builder.setTitle("选择图片");
		final String[] items = new String[]{"选择本地照片", "拍照"};
		//设置一个下拉的列表选择项
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.dismiss();
			}
		});
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				/**
				 * 0:选择本地照片 1:拍照
				 */
				if (which == 0) {
					Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
					startActivityForResult(intent, 4);
				} else if (which == 1) {
					requestPermissions();
				}
			}
		});
		builder.show();
	}

	/**
	 * 裁剪图片方法实现
	 */
	protected void cutImage(Uri uri) {
		// A null uri is only logged; the method carries on and still sends the crop intent.
		if (uri == null) {
			Log.i("userhead", "The uri is not exist.");
		}
		tempUri = uri;
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 开启裁剪：打开的Intent所显示的View可裁剪
		intent.putExtra("crop", "true");
		// 裁剪宽高比例
		intent.putExtra("aspectX", 1);
		// A 1:1 ratio keeps the avatar square.
		intent.putExtra("aspectY", 1);

		// 裁剪图片的质量
		intent.putExtra("outputX", 150);
		// The crop output is scaled to 150x150 pixels.
		intent.putExtra("outputY", 150);
		//输出文件
		uritempFile = Uri.parse("file:///" + Environment
				.getExternalStorageDirectory().getPath() + "/" + "smallhead.jpg");
		// The result goes to a file rather than into the returned intent, which is why
		// setImageToView reads uritempFile instead of the intent data.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);
		// Request 6 leads to setImageToView and then uploadImage.
		startActivityForResult(intent, 6);
	}

	/**
	 * Decodes the cropped file and re-saves it under a timestamped name such as
	 * 1700000000000head.jpg at the external storage root. The saved file becomes fileTemp. The
	 * data intent is not needed to get the bitmap.
	 */
	protected void setImageToView(Intent data) {
		try {
			// If reading fails, fileTemp is cleared and the method returns, so request 6 skips the
			// upload.
			InputStream cropIn = getContentResolver().openInputStream(uritempFile);
			mBitmap = BitmapFactory.decodeStream(cropIn);
			cropIn.close();
		} catch (IOException e) {
			e.printStackTrace();
			fileTemp = null;
			Toast.makeText(this, "裁剪图片失败，请重试。", Toast.LENGTH_SHORT).show();
			return;
		}
		Bundle extras = data != null ? data.getExtras() : null;
		try {
			// A failed save is only logged and leaves fileTemp unchanged.
			fileTemp = UploadUtil.saveFile(mBitmap,
					Environment.getExternalStorageDirectory().toString(),
					(new Date()).getTime()+"head.jpg");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	//从服务器获取头像图片
	private Bitmap getImg(String url) {
		// The request always goes to headerurl. The url argument is only sent inside the JSON body
		// as fileName, together with uid and oprtype "head". A 200 reply is decoded as image
		// bytes; any other status, or an IOException, returns null.
		Bitmap bitmap = null;
		try {
			URL httpUrl = new URL(headerurl);
			// 建立一个HttpURLConnection
			HttpURLConnection conn = (HttpURLConnection) httpUrl
					.openConnection();
			// 数据表示符
			String boundary = UUID.randomUUID().toString();
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(6000);
			// post方式不能使用缓存
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			// 表头属性
			conn.setRequestProperty("Connection", "Keep-Alive");// 维持长连接
			conn.setRequestProperty("Charset", "UTF-8");
			// A random boundary is appended to the JSON content type; the body itself is plain
			// JSON.
			conn.setRequestProperty("Content-Type", "application/json;boundary="
					+ boundary);

			// 连接，从postUrl.openConnection()至此的配置必须要在connect之前完成，
			conn.connect();
			// 接口来进行数据的传送。连接，从postUrl.openConnection()至此的配置必须要在connect之前完成，
			DataOutputStream outStream = new DataOutputStream(
					conn.getOutputStream());
			// 写入头信息
			outStream.writeBytes(getParam(String.valueOf(uid), "head", "", url));
			// Closing the stream finishes the request body before the response code is read.
			outStream.flush();
			outStream.close();

			int res = conn.getResponseCode();
			if (HttpURLConnection.HTTP_OK == res) {
				InputStream in = conn.getInputStream();
				bitmap = BitmapFactory.decodeStream(in);
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Builds the avatar-fetch body. fileName is URL-encoded and null becomes "". For example, uid
	 * "42" with fileName "a b" gives {"uid":"42","oprtype":"head","dirName":"","fileName":"a+b"}.
	 */
	private static String getParam(String uid, String oprtype, String dirName,
			String fileName) {
		String params = "";
		JSONObject obj = new JSONObject();
		try {
			obj.put("uid", uid);
			obj.put("oprtype", oprtype);
			obj.put("dirName", dirName);
			obj.put("fileName",URLEncoder.encode(fileName == null ? "" : fileName, "utf-8"));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params = obj.toString();
		return params;
	}



	//选择日期
	public void selectBirthday(View view) {
		// Opens at 1990, month index 6 (July), day 30, because DatePickerDialog months are
		// zero-based.
		DatePickerDialog picker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker datePicker, int year, int month, int day) {
				String monthStr = month + 1 + "";
				String dayStr = day + "";
				// Adds one to the zero-based month and zero-pads month and day. For example, year
				// 2001, month 0, day 5 gives 2001-01-05.
				String date = year + "-" + (month+1 < 10 ? "0" + monthStr : monthStr) + "-" + (day < 10 ? "0" + dayStr : dayStr);
				birthday.setText(date);
			}
		}, 1990, 6, 30);
		picker.show();
	}

	//选择情感状态
	public void selectEmotionalState(View view) {
		final String[] items = {"保密", "单身", "恋爱中", "已婚", "同性"};
		// A one-element array lets the anonymous listeners store the choice. It starts at 0,
		// matching the preselected first item, so confirming without tapping picks 保密.
		final int[] whichIndex = new int[1];
		new AlertDialog.Builder(this).setTitle("情感状态")
				.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						whichIndex[0] = i;
					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				emotionalstate.setText(items[whichIndex[0]]);
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.dismiss();
			}
		})
				.create()
				.show();

	}

	//选择星座
	public void selectConstellation(View view) {
		final String[] items = {"白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座", "水瓶座", "双鱼座"};
		// Works the same way as the emotional-state dialog: confirming without tapping picks the
		// first sign, 白羊座.
		final int[] whichIndex = new int[1];
		new AlertDialog.Builder(this).setTitle("星座选择")
				.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						whichIndex[0] = i;
					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				constellation.setText(items[whichIndex[0]]);
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.dismiss();
			}
		})
				.create()
				.show();
	}


	/**
	 * Passes the editor's last returned text when there is one and the current label text
	 * otherwise. The result comes back as request 2.
	 */
	public void selectPersonalsignaturelabels(View view){
		//传输值：当前标签值（单击确定保存，再次进来可以显示）
		//返回值：REQUEST_CODE_EDIT_PERSONALSIGNATRUELABEL
		if(!"".equals(personalsignaturelabelsStr)){
			startActivityForResult(new Intent(this, PersonalsignLabelActivity.class).putExtra("data", personalsignaturelabelsStr),
					REQUEST_CODE_EDIT_PERSONALSIGNATRUELABEL);
		}else{
			startActivityForResult(new Intent(this, PersonalsignLabelActivity.class).putExtra("data", personalsignaturelabels.getText()),
					REQUEST_CODE_EDIT_PERSONALSIGNATRUELABEL);
		}


	}

	//修改个性签名
	public void editPersonalsignature(View view) {
		//传输值：当前标签值（单击确定保存，再次进来可以显示）
		//返回值：REQUEST_CODE_EDIT_PERSONALSIGNATRUEINFO
		if(!"".equals(personalsignatureStr)){
			// Reuses the last returned signature so the editor reopens with it; otherwise the
			// displayed text is passed.
			startActivityForResult(new Intent(this, EditPersonalSignatureActivity.class).putExtra("data", personalsignatureStr),
					REQUEST_CODE_EDIT_PERSONALSIGNATRUEINFO);
		}else{
			startActivityForResult(new Intent(this, EditPersonalSignatureActivity.class).putExtra("data", personalsignature.getText()),
					REQUEST_CODE_EDIT_PERSONALSIGNATRUEINFO);
		}

	}

	//修改个性声明
	public void editPersonalStatement(View view) {
		// Same pattern for the personal statement, returning as request 3.
		if(!"".equals(personalstatementlabelsStr)){
			startActivityForResult(new Intent(this, EditPersonalStatementActivity.class).putExtra("data", personalstatementlabelsStr),
					REQUEST_CODE_EDIT_PERSONALSTATEMENTINFO);
		}else{
			startActivityForResult(new Intent(this, EditPersonalStatementActivity.class).putExtra("data", personalstatement.getText()),
					REQUEST_CODE_EDIT_PERSONALSTATEMENTINFO);
		}
	}

	/**
	 * Only RESULT_OK is handled. Codes 1–3 carry edited text, 4/5/6 form the avatar pick, shoot
	 * and crop path, and 7/8 the background gallery and camera path. Cancelled results, and codes
	 * 0 and 22, are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case REQUEST_CODE_EDIT_PERSONALSIGNATRUEINFO://个性签名
					// Assumes the editor always returns a "data" extra together with RESULT_OK.
					personalsignatureStr=data.getStringExtra("data").toString();
					personalsignature.setText(data.getStringExtra("data"));
					break;
				case REQUEST_CODE_EDIT_PERSONALSIGNATRUELABEL://个性签名标签化
					personalsignaturelabelsStr=data.getStringExtra("data").toString();
					personalsignaturelabels.setText(data.getStringExtra("data"));
					break;
				case REQUEST_CODE_EDIT_PERSONALSTATEMENTINFO://个性声明
					personalstatementlabelsStr=data.getStringExtra("data").toString();
					personalstatement.setText(data.getStringExtra("data"));
					break;
				case 4:  //--------------------选择本地照片
					// The gallery URI goes to cropping, which returns as request 6.
					headImgUri = data.getData();
					cutImage(headImgUri);
					break;
				case 5:  //---------------------拍照
					// The camera wrote its photo to head.jpg at the external storage root, as set
					// in requestPermissions; that file is cropped.
					cutImage(Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/head.jpg")));
					break;
				case 6:  //选择图片压缩返回
					try {
						// uritempFile is set only by cutImage, so a request 6 arriving without a
						// prior crop does nothing.
						if (uritempFile != null)
							setImageToView(data);
						// fileTemp is non-null only after a successful decode and save in
						// setImageToView, or when left over from an earlier pick.
						if (fileTemp != null)
							uploadImage(fileTemp);
					} catch (Exception e) {
						Log.e("Exception", e.getMessage(), e);
					}
					break;
				case 7:  //--------------------选择本地照片
					headImgUri = data.getData();
					// The content URI has to be resolved to a File before it can be uploaded.
					fileTemp = UploadUtil.uri2File(headImgUri,this);
					uploadBackgroudImage(fileTemp);
					break;
				case 8:  //---------------------拍照作为背景
					// Reads the same head.jpg path that requestBackgroudPermissions passed to the
					// camera.
					uploadBackgroudImage(new File(Environment.getExternalStorageDirectory() + "/head.jpg"));
					break;
				default:
					break;
			}
		}
	}
	/**
	 * Uploads on a worker thread. When it succeeds, the returned URL replaces serverHeadImgeUrl
	 * and the local handler, created here on the main thread, reloads the avatar view. The new URL
	 * reaches the server profile only with the next submit.
	 */
	public void uploadImage(File fileimg){
		@SuppressLint("HandlerLeak")
		Handler MyHandler = new Handler() {
			public void handleMessage(Message msg) {  //接受子线程发来的消息，这个方法会在主线程中执行
				if (msg.what == 0) {
					if (ModifyUserInfoActivity.this!= null && !ModifyUserInfoActivity.this.isFinishing()) {
						Glide.with(ModifyUserInfoActivity.this).load(serverHeadImgeUrl).into(headImage);
					}
				}
			}
		};
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The avatar and the background both use the same endpoint and the same "head"
					// type; only the field that receives the URL differs.
					String serverUrl=UploadUtil.uploadImage(fileimg,String.valueOf(uid),"head","http://203.0.113.10:8083/api/file/uploadOrderSignImage");
					if ("error".equals(serverUrl)) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(getApplicationContext(),"修改头像失败，请稍后再试。",Toast.LENGTH_LONG).show();
							}
						});
						return;
					}
					// Set on the worker thread and read later on the main thread by the handler
					// and by modifyuserinfo.
					serverHeadImgeUrl=serverUrl;
					MyHandler.sendEmptyMessage(0);  //发送标识给ui线程，使其进行刷新
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}).start();
	}


	/**
	 * Same flow as uploadImage but for the background. It stores the URL in backgroudHeadUr and
	 * also shows the failure toast on exceptions.
	 */
	public void uploadBackgroudImage(File fileimg){
		@SuppressLint("HandlerLeak")
		Handler MyHandler1 = new Handler() {
			public void handleMessage(Message msg) {  //接受子线程发来的消息，这个方法会在主线程中执行
				if (msg.what == 0) {
					if (ModifyUserInfoActivity.this!= null && !ModifyUserInfoActivity.this.isFinishing()) {
						Glide.with(ModifyUserInfoActivity.this).load(backgroudHeadUr).into(userbackgroudLay);
					}
				}
			}
		};
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The literal "error" is the only failure value checked; any other string is
					// taken as the URL.
					String serverBacUrl=UploadUtil.uploadImage(fileimg,String.valueOf(uid),"head","http://203.0.113.10:8083/api/file/uploadOrderSignImage");
					if ("error".equals(serverBacUrl)) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(getApplicationContext(),"修改背景图片失败，请稍后再试。",Toast.LENGTH_LONG).show();
							}
						});
						return;
					}
					backgroudHeadUr=serverBacUrl;
					MyHandler1.sendEmptyMessage(0);  //发送标识给ui线程，使其进行刷新
				} catch (Exception e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getApplicationContext(),"修改背景图片失败，请稍后再试。",Toast.LENGTH_LONG).show();
						}
					});
				}

			}
		}).start();
	}

	/**
	 * Saves backgroudHeadUr against uid on the server. It is called from modifyuserinfo only when
	 * a background upload succeeded.
	 */
	private void upLoadBackgroud(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try{
					URL url = new URL("http://203.0.113.10:8083/api/user/toEditBackground");
					JSONObject obj = new JSONObject();
					obj.put("uid", uid);
					obj.put("background", backgroudHeadUr);
					String p = String.valueOf(obj);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setConnectTimeout(5000);
					conn.setDoOutput(true);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("ser-Agent", "Fiddler");
					conn.setRequestProperty("Content-Type", "application/json");
					OutputStream os = conn.getOutputStream();

					os.write(p.getBytes());
					os.close();
					if(conn.getResponseCode()==200){
						InputStream in = conn.getInputStream();
						String context = NetUtils.readString(in);
						in.close();
						Gson gson = new Gson();
						// Only a reply body that Gson reads as true counts as success. false,
						// null, a non-200 status or any exception all show the same failure toast.
						if (!Boolean.TRUE.equals(gson.fromJson(context, Boolean.class))) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(getApplicationContext(),"修改背景图片失败，请稍后再试。",Toast.LENGTH_LONG).show();
								}
							});
						}
					}else{
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(getApplicationContext(),"修改背景图片失败，请稍后再试。",Toast.LENGTH_LONG).show();
							}
						});
					}
				}catch (Exception e){
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getApplicationContext(),"修改背景图片失败，请稍后再试。",Toast.LENGTH_LONG).show();
						}
					});
				}

			}
		}).start();
	}


	/**
	 * Validates the nickname field rather than the argument, shows a blocking progress dialog, and
	 * updates the nickname through DemoHelper on a worker thread.
	 */
	private void updateRemoteNick(final String nickName) {
		if (TextUtils.isEmpty(nicknametext.getText().toString().trim())) {
			Toast.makeText(this, getString(R.string.toast_nick_not_isnull), Toast.LENGTH_SHORT).show();
			return;
		}
		dialog = ProgressDialog.show(this, getString(R.string.dl_update_nick), getString(R.string.dl_waiting));
		new Thread(new Runnable() {
			public void run() {
				boolean updatenick = DemoHelper.getInstance().updateCurrentUserNickName(nickName);
				// If the activity is finishing, the thread returns before posting any UI work.
				if (ModifyUserInfoActivity.this.isFinishing()) {
					return;
				}
				if (!updatenick) {
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(ModifyUserInfoActivity.this, getString(R.string.toast_updatenick_fail),Toast.LENGTH_SHORT).show();
							dialog.dismiss();
						}
					});
				} else {
					runOnUiThread(new Runnable() {
						public void run() {
							dialog.dismiss();
							Toast.makeText(ModifyUserInfoActivity.this, getString(R.string.toast_updatenick_success),Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();
	}


	/**
	 * Sends the edit only when a user name is known. On a worker thread it gathers every field
	 * from the views, posts them as JSON, syncs DemoHelper on success, and sends message 2 so the
	 * main thread can report the result and finish.
	 */
	public void modifyuserinfo(View view) {
		if (!TextUtils.isEmpty(userNameEditText)) {
			new Thread(new Runnable() {
				@Override
				public void run() {

					try{
						URL url = new URL("http://203.0.113.10:8083/api/user/toEditMyData");
						JSONObject obj = new JSONObject();
						// userbasics must already be loaded; the name comes from the server
						// record, not from the name view.
						obj.put("name", userbasics.getBname().trim());
						obj.put("birthday", birthday.getText().toString().trim());
						obj.put("emotionalstate", emotionalstate.getText().toString().trim());
						obj.put("personalsignature", personalsignature.getText().toString().trim());
						obj.put("label", personalsignaturelabels.getText().toString().trim());
						obj.put("personalstatement", personalstatement.getText().toString().trim());
						obj.put("address", mTvAddress.getText().toString().trim());
						obj.put("sex", sexText.getText().toString().trim());
						obj.put("jobAddress", jobAddress.getText().toString().trim());
						obj.put("constellation", constellation.getText().toString().trim());
						// Holds the server avatar URL, or the newer one if an avatar upload
						// succeeded earlier.
						obj.put("headerimg", serverHeadImgeUrl);
						obj.put("nickname",nicknametext.getText().toString().trim());
						obj.put("interest",interestStatement.getText().toString().trim());
						String p = String.valueOf(obj);
						HttpURLConnection conn = (HttpURLConnection) url.openConnection();
						conn.setConnectTimeout(5000);
						conn.setDoOutput(true);
						conn.setRequestMethod("POST");
						conn.setRequestProperty("ser-Agent", "Fiddler");
						conn.setRequestProperty("Content-Type", "application/json");
						OutputStream os = conn.getOutputStream();
						os.write(p.getBytes());
						os.close();
						if(conn.getResponseCode()==200){
							InputStream in = conn.getInputStream();
							String context = NetUtils.readString(in);
							in.close();
							Gson gson = new Gson();
							// The reply body is parsed as a Boolean. If it parses to null, the
							// unboxing in the check below throws, and the catch then shows the
							// submit-failure toast.
							isModifySuccess = gson.fromJson(context, Boolean.class);
							if(isModifySuccess){
								DemoHelper.getInstance().setCurrentUserSex(sexText.getText().toString().trim());
							}
							// The background save is started on its own thread and is not awaited,
							// so its toast can still appear after this screen closes.
							if(!TextUtils.isEmpty(backgroudHeadUr)){
								upLoadBackgroud();
							}
							if(isModifySuccess){
								DemoHelper.getInstance().setCurrentUserAvatar(serverHeadImgeUrl);
								DemoHelper.getInstance().setCurrentUserSex(sexText.getText().toString().trim());
								DemoHelper.getInstance().setCurrentUserNickName(nicknametext.getText().toString().trim());
							}
							// Sent for both true and false results; message 2 chooses the toast
							// and where to go next.
							imgHandler.sendEmptyMessage(2);
						}else{
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(getApplicationContext(),"数据提交失败",Toast.LENGTH_LONG).show();
								}
							});
						}
					}catch (Exception e){
						e.printStackTrace();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(getApplicationContext(),"数据提交失败",Toast.LENGTH_LONG).show();
							}
						});
					}

				}
			}).start();

		}
	}

	//选择地址--地区
	public void selectAddress(View view) {
		// Opens a province/city/district wheel preset to 江苏省/南京市/鼓楼区.
		CityPicker cityPicker = new CityPicker.Builder(this).textSize(14)
				.title("地址选择")
				.titleBackgroundColor("#FFFFFF")
				.textColor(getResources().getColor(R.color.city_color))
				.confirTextColor("#696969")
				.cancelTextColor("#696969")
				.province("江苏省")
				.city("南京市")
				.district("鼓楼区")
				.textColor(Color.parseColor("#000000"))
				.provinceCyclic(true)
				.cityCyclic(false)
				.districtCyclic(false)
				.visibleItemsCount(7)
				.itemPadding(10)
				.onlyShowProvinceAndCity(false)
				.build();
		cityPicker.show();
		//监听方法获取选择结果
		cityPicker.setOnCityItemClickListener(new CityPicker.OnCityItemClickListener() {
			@Override
			public void onSelected(String... citySelected) {
				//省份
				String province = citySelected[0];
				//城市
				String city = citySelected[1];
				//地区
				String district = citySelected[2];
				//邮编
				String code = citySelected[3];
				//为TextView赋值
				String address = province.trim() + "," + city.trim() + "," + district.trim();//填充选择的地址信息
				String StringPro = province.trim();
				String StringCity = city.trim();
				String StringDistrict = district.trim();
				// Joins the three trimmed parts with dashes. For example, 江苏省, 南京市 and 鼓楼区 give
				// 江苏省-南京市-鼓楼区.
				mTvAddress.setText(StringPro.trim() + "-" + StringCity.trim() + "-" + StringDistrict.trim());
			}
		});

	}

	/**
	 * Same picker as selectAddress, but it writes to the job address field, which is submitted
	 * separately as "jobAddress".
	 */
	public void selectJobAddress(View view){
		CityPicker cityPicker = new CityPicker.Builder(this).textSize(14)
				.title("地址选择")
				.titleBackgroundColor("#FFFFFF")
				.textColor(getResources().getColor(R.color.city_color))
				.confirTextColor("#696969")
				.cancelTextColor("#696969")
				.province("江苏省")
				.city("南京市")
				.district("鼓楼区")
				.textColor(Color.parseColor("#000000"))
				.provinceCyclic(true)
				.cityCyclic(false)
				.districtCyclic(false)
				.visibleItemsCount(7)
				.itemPadding(10)
				.onlyShowProvinceAndCity(false)
				.build();
		cityPicker.show();
		//监听方法获取选择结果
		cityPicker.setOnCityItemClickListener(new CityPicker.OnCityItemClickListener() {
			@Override
			public void onSelected(String... citySelected) {
				//省份
				String province = citySelected[0];
				//城市
				String city = citySelected[1];
				//地区
				String district = citySelected[2];
				//邮编
				String code = citySelected[3];
				//为TextView赋值
				String address = province.trim() + "," + city.trim() + "," + district.trim();//填充选择的地址信息
				String StringPro = province.trim();
				String StringCity = city.trim();
				String StringDistrict = district.trim();
				jobAddress.setText(StringPro.trim() + "-" + StringCity.trim() + "-" + StringDistrict.trim());
			}
		});
	}

	//返回
	public void back(View view) {
		finish();
	}

	//回到登录
	public void login(View view) {
		// Request code 0 has no case in onActivityResult.
		startActivityForResult(new Intent(this, LoginByVericationCodeActivity.class), 0);
	}

	//动态获取权限。（6.0 以上版本）
	protected void judgePermission() {
		//判断系统版本
		if (Build.VERSION.SDK_INT >= 23) { //23：6.0
			// 1. 写 SD 卡
			String[] writePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
			//验证是否许可权限
			if (ContextCompat.checkSelfPermission(this, writePermissions[0]) != PackageManager.PERMISSION_GRANTED) {
				//申请权限
				ActivityCompat.requestPermissions(this, writePermissions, 100);
			}
			// 2. 获取手机状态
			String[] logPhonePermissions = {Manifest.permission.READ_PHONE_STATE};
			//验证是否许可权限
			if (ContextCompat.checkSelfPermission(this, logPhonePermissions[0]) != PackageManager.PERMISSION_GRANTED) {
				//申请权限
				ActivityCompat.requestPermissions(this, logPhonePermissions, 200);
			}
			// 3. 获取手机位置，精确位置
			String[] fineLocPermissions = {Manifest.permission.ACCESS_FINE_LOCATION};
			//验证是否许可权限
			if (ContextCompat.checkSelfPermission(this, fineLocPermissions[0]) != PackageManager.PERMISSION_GRANTED) {
				//申请权限
				ActivityCompat.requestPermissions(this, fineLocPermissions, 300);
			}
			// 4. 获取手机位置，模糊位置
			String[] coarseLocPermissions = {Manifest.permission.ACCESS_COARSE_LOCATION};
			//验证是否许可权限
			if (ContextCompat.checkSelfPermission(this, coarseLocPermissions[0]) != PackageManager.PERMISSION_GRANTED) {
				//申请权限
				ActivityCompat.requestPermissions(this, coarseLocPermissions, 400);
			}
		}
	}

	/**
	 * The sex circle and the sex label for each option behave the same. Each click sets sexText,
	 * which is what modifyuserinfo submits, and restyles both options so only one looks selected.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.manchoose:
				sexText.setText("男");
				manchoose.setBackground(getResources().getDrawable(R.drawable.im_sex_choose_true));
				mansex.setTextColor(getResources().getColor(R.color.btn_blue_normal));
				girlchoose.setBackground(getResources().getDrawable(R.drawable.im_sex_choose));
				girlsex.setTextColor(getResources().getColor(R.color.black));
				break;
			case R.id.girlchoose:
				sexText.setText("女");
				manchoose.setBackground(getResources().getDrawable(R.drawable.im_sex_choose));
				mansex.setTextColor(getResources().getColor(R.color.black));
				girlchoose.setBackground(getResources().getDrawable(R.drawable.im_sex_choose_true));
				girlsex.setTextColor(getResources().getColor(R.color.colorAccent));

				break;
			case R.id.mansex:
				sexText.setText("男");
				manchoose.setBackground(getResources().getDrawable(R.drawable.im_sex_choose_true));
				mansex.setTextColor(getResources().getColor(R.color.btn_blue_normal));
				girlchoose.setBackground(getResources().getDrawable(R.drawable.im_sex_choose));
				girlsex.setTextColor(getResources().getColor(R.color.black));
				break;
			case R.id.girlsex:
				sexText.setText("女");
				manchoose.setBackground(getResources().getDrawable(R.drawable.im_sex_choose));
				mansex.setTextColor(getResources().getColor(R.color.black));
				girlchoose.setBackground(getResources().getDrawable(R.drawable.im_sex_choose_true));
				girlsex.setTextColor(getResources().getColor(R.color.colorAccent));
				break;
		}
	}

	// 主线程消息处理：加载头像、加载资料、提交结果、兴趣数据
	@SuppressLint("HandlerLeak")
	class ImageHandler extends Handler {
		/**
		 * Message codes: 0 reloads the avatar, 1 starts the interest fetch after the user record
		 * has arrived, 2 reports the submit result, and 3 builds the interest data and binds the
		 * views.
		 */
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0: // --------------------------------加载头像
					// Skips the Glide load if the activity is already finishing.
					if (ModifyUserInfoActivity.this != null && !ModifyUserInfoActivity.this.isFinishing())
						Glide.with(ModifyUserInfoActivity.this).load(serverHeadImgeUrl).into(headImage);
					break;
				case 1:
					createChangeData(1, 1);
					break;
				case 2:
					if (isModifySuccess) {
						shared.putString("reflashmyinfo","true");
						Toast.makeText(ModifyUserInfoActivity.this, "修改成功。", Toast.LENGTH_SHORT).show();
						// On success, the stored and passed "reflashmyinfo" flag tells
						// MainActivity to refresh the profile before this screen finishes.
						startActivity(new Intent(ModifyUserInfoActivity.this, MainActivity.class).putExtra("reflashmyinfo","true"));
						finish();
					} else {
						shared.putString("reflashmyinfo","false");
						Toast.makeText(ModifyUserInfoActivity.this, "修改失败。", Toast.LENGTH_SHORT).show();
						finish();
					}
					break;
				case 3:
					// The order matters: initView builds the interest popup from dictList, so
					// initMatchDate must fill dictList first.
					initMatchDate();
					initView();
					break;
			}
		}
	}


	// 权限操作
	private void requestPermissions() {
		// Requests camera permission. Once granted, the photo is written to head.jpg at the
		// external storage root and returns as request 5. If denied, a toast explains why, the
		// app-details settings page opens, and this activity finishes.
		String[] permissions = {
				Manifest.permission.CAMERA
		};

		RxPermissions rxPermission = new RxPermissions(this);
		rxPermission
				.request(permissions)
				.subscribe(granted -> {
					if (granted) {
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						intent.putExtra(
								MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(new File(Environment
										.getExternalStorageDirectory(), "head.jpg")));
						startActivityForResult(intent, 5);

					} else {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {

								Toast.makeText(ModifyUserInfoActivity.this,
										"请给应用赋予拍照权限，否则无法使用拍照功能。", Toast.LENGTH_SHORT)
										.show();
								Uri packageURI = Uri
										.parse("package:" + getPackageName());
								Intent intent = new Intent(
										Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
								intent.setData(Uri.fromParts("package",
										getPackageName(), null));
								// The activity is finished right after this launch, so the
								// request-22 result is never handled here.
								startActivityForResult(intent, 22);
								finish();
							}
						});

					}
				});

	}

	// 权限操作
	private void requestBackgroudPermissions() {
		// Same as requestPermissions, but the photo returns as request 8 for the background. Both
		// paths write to the same head.jpg.
		String[] permissions = {
				Manifest.permission.CAMERA
		};

		RxPermissions rxPermission = new RxPermissions(this);
		rxPermission
				.request(permissions)
				.subscribe(granted -> {
					if (granted) {
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						intent.putExtra(
								MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(new File(Environment
										.getExternalStorageDirectory(), "head.jpg")));
						startActivityForResult(intent, 8);

					} else {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {

								Toast.makeText(ModifyUserInfoActivity.this,
										"请给应用赋予拍照权限，否则无法使用拍照功能。", Toast.LENGTH_SHORT)
										.show();
								Uri packageURI = Uri
										.parse("package:" + getPackageName());
								Intent intent = new Intent(
										Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
								intent.setData(Uri.fromParts("package",
										getPackageName(), null));
								startActivityForResult(intent, 22);
								finish();
							}
						});

					}
				});

	}


	/**
	 * 界面初始化选择数据
	 */
	private void createChangeData(int type, int id) {
		// Second step of the loading chain. It posts {"type":""} to fetch the interest catalog,
		// stores the parsed InterestData, and sends message 3; failures are only logged.
		String typeStr = String.valueOf(type);
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					URL httpUrl = new URL("http://203.0.113.10:8083/interest/getInterestList");

					// 建立一个HttpURLConnection
					HttpURLConnection conn = (HttpURLConnection) httpUrl
							.openConnection();
					conn.setRequestMethod("POST");
					conn.setConnectTimeout(6000);
					// post方式不能使用缓存
					conn.setDoInput(true);
					conn.setDoOutput(true);
					conn.setUseCaches(false);
					// 表头属性
					conn.setRequestProperty("ser-Agent", "Fiddler");
					conn.setRequestProperty("Connection", "close");
					conn.setRequestProperty("Charset", "UTF-8");
					conn.setRequestProperty("Content-Type", "application/json");
					// 连接，从postUrl.openConnection()至此的配置必须要在connect之前完成，
					conn.connect();
					// 接口来进行数据的传送。连接，从postUrl.openConnection()至此的配置必须要在connect之前完成，
					DataOutputStream outStream = new DataOutputStream(
							conn.getOutputStream());

					// 写入头信息
					outStream.writeBytes(getMatchMomentTowerParam(""));
					outStream.flush();
					outStream.close();

					int res = conn.getResponseCode();
					if (HttpURLConnection.HTTP_OK == res) {
						InputStream in = conn.getInputStream();
						String context = NetUtils.readString(in);
						in.close();
						try {
							Gson gson = new Gson();
							interestData = gson.fromJson(context, InterestData.class);
							imgHandler.sendEmptyMessage(3);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * URL-encodes the value before putting it in JSON; an empty string gives {"type":""}.
	 */
	public static String getMatchMomentTowerParam( String momentStr) {
		String params = "";
		JSONObject obj = new JSONObject();
		try {
				obj.put("type", URLEncoder.encode(momentStr, "utf-8"));

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params = obj.toString();
		return params;
	}

	/**
	 * Interest categories for FlowPopWindow, filled by initMatchDate.
	 */
	private List<FiltrateBean> dictList = new ArrayList<>();
	/**
	 * Working state for the interest popup's confirm handler: the joined interest text and the sex
	 * picked as the first item.
	 */
	StringBuilder sb = new StringBuilder();
	String sex = null;
	/**
	 * Each map key of the interest data becomes one category and each of its strings one child.
	 * For example, {"运动":["篮球","足球"]} gives one FiltrateBean named 运动 with two children.
	 */
	private void initMatchDate() {
		// Appends without clearing, so categories accumulate if message 3 is handled more than
		// once.
		for(Map.Entry<String, List<String>> entry : interestData.getType().entrySet()){
			String mapKey = entry.getKey();
			List<String> mapValue = entry.getValue();
			FiltrateBean filtrateBean = new FiltrateBean();
			filtrateBean.setTypeName(mapKey);
			List<FiltrateBean.Children> childrenList = new ArrayList<>();
			for(int i=0;i<mapValue.size();i++){
				FiltrateBean.Children children = new FiltrateBean.Children();
				children.setValue(mapValue.get(i));
				childrenList.add(children);
			}
			filtrateBean.setChildren(childrenList);
			dictList.add(filtrateBean);
		}
	}
}

/*
 * Publishes a recorded video (or a set of picked images) as a post with text, topic, location and
 * team flags. Sending the video runs a chain on worker threads: publishVideo uploads the video,
 * then the optional background-music file, then a generated thumbnail, storing each server path in
 * a field. When all three succeed it posts message 5 to handler, which calls PublishDy to send
 * those paths as JSON. The isSend flag blocks a second send until a failure path or a finished
 * publish sets it back to true. compression and compressVideo offer an alternative path that
 * re-encodes at half bitrate, with progress reported through mHandler, before uploading.
 */
package com.yf.nn.showUserInfo.testpic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.hw.videoprocessor.VideoProcessor;
import com.hw.videoprocessor.util.VideoProgressListener;
import com.nostra13.universalimageloader.utils.L;
import com.yf.nn.MainActivity;
import com.yf.nn.R;
import com.yf.nn.application.BaseApplication;
import com.yf.nn.db.DemoDBManager;
import com.yf.nn.dynamic.toutiao.utils.UIUtils;
import com.yf.nn.showUserInfo.shortvedio.TestActivity;
import com.yf.nn.showUserInfo.videocutappendtest.FileSizeUtil;
import com.yf.nn.util.MediaFileUtil;
import com.yf.nn.util.SharedPreferencesUtil;
import com.yf.nn.util.UploadUtil;
import com.yf.nn.util.video.util.CircularProgressView;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class PublishedVideoActivity extends AppCompatActivity {
	private EditText dytext;
	private String urls;
	private String serverFilePath;
	private String bgmFilePath;
	private String musicImgUrl;
	/**
	 * Temporary background-music file; it is uploaded only if it exists, and handler deletes it
	 * once every upload has succeeded.
	 */
	private String bgmFilePathTemp =com.yf.nn.util.FileUtils.getMediaMusicPath()+"testMusic.mp3";
	/**
	 * A one-element final array lets the anonymous Runnables reassign the path; it holds the file
	 * actually uploaded, which is also the source of the thumbnail.
	 */
	final String[] outPath ={com.yf.nn.util.FileUtils.getMediaVideoPath() + "vompressVideoTemp.mp4"};
	private String videoImgUrl;
	private PopupWindow mPopWindow;
	/**
	 * Read once from the local user database when the activity object is constructed, before
	 * onCreate runs.
	 */
	int uid =	DemoDBManager.getInstance().getUserLocal().getId();
	/**
	 * Both paths are set by the send click; aftervideopath is the source path with "temp" inserted
	 * before its extension, and it is the output path for compressVideo.
	 */
	String beforevideopath="";
	String aftervideopath="";
    private TextView activity_cancel_send;
    private TextView activity_selectimg_send;
    private String filePath;
	/**
	 * Sent as locationState: "0" when the speaker switch is checked and "1" when it is unchecked.
	 */
	private String isShowGpsStr ="0";
	private Switch switch_speaker;
    /**
     * Sent as isTeam: "1" for checked and "2" for unchecked; Init replaces the initial "0" from
     * the saved preference.
     */
    private String isTeam ="0";
    private Switch switch_group;
	public static PublishedVideoActivity instance;
	private View rootview;
	TextView vote_protext;
	TextView progresstext;
	CircularProgressView circularProgressView;
	private RelativeLayout topicRel;
	private TextView topic_content;
	private String topic_contentstr;
	private String topic_isfromVote;
	private RelativeLayout rl_switch_groupmsg;
    private ImageView mVv;
    private ProgressDialog progressDialog;
    /**
     * Re-entry guard for the send button; each failure branch and a successful publish set it back
     * to true.
     */
    private Boolean isSend = true;
	/**
	 * Set when compression starts and read in mHandler case 1 to log how long compression took.
	 */
	Long start;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Published through a static field before the views are built, so other code can reach the
		// running instance.
		instance=this;
		setContentView(R.layout.im_dy_activity_video);
		Init();
	}
	public void Init() {
        switch_speaker = (Switch) findViewById(R.id.switch_speaker);
        switch_speaker.setOnCheckedChangeListener(new CheckedChangeListener());
		rl_switch_groupmsg = (RelativeLayout) findViewById(R.id.rl_switch_groupmsg);
        rl_switch_groupmsg.setVisibility(View.GONE);
		switch_group = (Switch) findViewById(R.id.switch_group);
        switch_group.setOnCheckedChangeListener(new MyOnCheckedGruopChangeListener());

		topic_content = (TextView) findViewById(R.id.topic_content);
		SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(this, "config");
		topic_contentstr = sharedPreferencesUtil.getString("topcname");
		topic_isfromVote = sharedPreferencesUtil.getString("isVote");
		// A saved value of "1" checks the group switch and any other value unchecks it; because
		// the listener is already registered, setChecked also updates isTeam.
		String string = sharedPreferencesUtil.getString("isteam");
		if (string.equals("1")) {
			isTeam = "1";
			switch_group.setChecked(true);
		}
		else{
			isTeam ="2";
			switch_group.setChecked(false);
		}
		// The topic label falls back to the placeholder when the screen was opened with the
		// isfromActivity extra or when no topic is saved; the vote check below runs last, so the
		// contest label wins in vote mode.
		if (getIntent().getStringExtra("isfromActivity") != null) {
			topic_contentstr = "#参与话题";
		} else if (TextUtils.isEmpty(topic_contentstr)) {
			topic_contentstr = "#参与话题";
		}
		if (topic_isfromVote!=null&&topic_isfromVote.equals("true")){
			topic_contentstr = "#参赛作品";
			rl_switch_groupmsg.setVisibility(View.VISIBLE);
		}
		topic_content.setText(topic_contentstr);
		topic_content.setTextColor(getResources().getColor(R.color.btn_blue_normal));
		topicRel = (RelativeLayout) findViewById(R.id.topicRel);
		ImageView topicrightimg = (ImageView) findViewById(R.id.topicrightimg);
		// In vote mode the topic row gets no click listener, so the topic cannot be changed there.
		if (topic_isfromVote!=null&&topic_isfromVote.equals("true")) {
			topicrightimg.setVisibility(View.GONE);
		}
		else{
			topicrightimg.setVisibility(View.VISIBLE);
			topicRel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Request code 3 is handled in onActivityResult, which saves the picked topic.
					startActivityForResult(new Intent(PublishedVideoActivity.this, ShowTopicConentActivity.class).putExtra("data", ""), 3);
				}
			});
		}
		dytext = (EditText) findViewById(R.id.dytext);
        // Restores draft text that the popup buttons save before leaving this screen.
        dytext.setText(BaseApplication.getInstance().getDyContent());
		// 显示录像缩略图
		mVv = (ImageView) findViewById(R.id.item_grida_video_image);
		filePath = getIntent().getStringExtra("filePath");
		if (filePath != null) {
			// 得到bitmap
			Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(filePath, 	MediaStore.Images.Thumbnails.MINI_KIND);
		     bitmap = ThumbnailUtils.extractThumbnail(bitmap, 1100, 1920);
			mVv.setImageBitmap(bitmap);
		}
		mVv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The preview activity receives the path as a Uri extra rather than as a string.
				Uri uri = Uri.parse(filePath);
				Intent intent = new Intent(PublishedVideoActivity.this,TestVideoActivity.class)
						.putExtra("filePath",uri);
				startActivity(intent);
			}
		});

		activity_selectimg_send = (TextView) findViewById(R.id.activity_selectimg_send);
		activity_selectimg_send.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The flag is cleared before any work starts, so repeated taps while the dialog is
				// up do nothing.
				if (isSend) {
					isSend = false;
					progressDialog = new ProgressDialog(PublishedVideoActivity.this);
					String messageString =getResources().getString(R.string.Is_sending_a_request);
					progressDialog.setMessage(messageString);
					progressDialog.setCanceledOnTouchOutside(false);
					progressDialog.show();
					beforevideopath = PublishedVideoActivity.this.getIntent().getStringExtra("filePath");
					// Example: "/a/clip.mp4" gives "/a/cliptemp.mp4"; a leftover file at that path
					// is deleted so a stale compression output cannot remain.
					aftervideopath = beforevideopath.substring(0,beforevideopath.lastIndexOf("."))+"temp"
							+beforevideopath.substring(beforevideopath.lastIndexOf("."),beforevideopath.length());
					if (FileUtils.fileIsExists(aftervideopath)){
						com.yf.nn.util.FileUtils.deleteOneFile(aftervideopath);
					}
					// Video files skip compression here: the original path is passed to
					// publishVideo, which runs on its own thread.
					if (MediaFileUtil.isVideoFileType(filePath)) {
						try {
							publishVideo(beforevideopath);
						} catch (Exception e) {
							isSend = true;
							progressDialog.dismiss();
							e.printStackTrace();
						}
					}
					else
					{
						// Maps each picked path to a JPEG name under SDPATH, e.g. "/x/IMG_1.png"
						// becomes SDPATH + "IMG_1.JPEG".
						List<String> list=new ArrayList<String>();
						for (int i = 0; i < Bimp.drr.size(); i++) {
							String Str=Bimp.drr.get(i).substring(
									Bimp.drr.get(i).lastIndexOf("/") + 1,
									Bimp.drr.get(i).lastIndexOf("."));
							list.add(FileUtils.SDPATH+Str+".JPEG");
						}
						// 上传选中的图片
						if (Bimp.drr!=null&&Bimp.drr.size()>0){
							for (int i = 0; i < Bimp.drr.size(); i++) {
								uploadImage(new File(Bimp.drr.get(i)),String.valueOf(uid));
							}
						}
						FileUtils.deleteDir();
						isSend = true;
						progressDialog.dismiss();
					}
				}
			}
		});
		activity_cancel_send = (TextView) findViewById(R.id.activity_cancel_send);
		activity_cancel_send.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
                // Cancelling clears the saved draft text, but only when the text box is not empty.
                if (!TextUtils.isEmpty(dytext.getText().toString()))
                {
                    BaseApplication.getInstance().setDyContent("");
                }
				// In vote mode the screen just closes; otherwise it opens MainActivity and then
				// finishes.
				if (topic_isfromVote!=null&&topic_isfromVote.equals("true"))
				{
					finish();
				}
				else
				{
					Intent intent = new Intent(PublishedVideoActivity.this, MainActivity.class);
					startActivity(intent);
					PublishedVideoActivity.this.finish();
				}
			}
		});
	}

	/**
	 * 在后台线程上传图片
	 */
	public void uploadImage(final File fileimg, final String uid) {
		// Runs the upload on a new thread; only an "error" return produces a toast, posted to the
		// UI thread, while exceptions are only logged.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if ("error".equals(UploadUtil.uploadImage(fileimg, uid, "publishDy", "http://203.0.113.10:8083/api/user/uploadOrderSignImage"))) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(getApplicationContext(), "图片上传错误，请重试，谢谢！", Toast.LENGTH_SHORT).show();
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Sends the post body once uploads are done, reading the server paths stored by publishVideo;
	 * the music id comes from the music_image intent extra.
	 */
	private void PublishDy(final String uid) {
		final String musicId = getIntent().getStringExtra("music_image");
        System.currentTimeMillis();
		// A post with neither text nor an uploaded file path is refused before any network work.
		if (TextUtils.isEmpty(dytext.getText())&&TextUtils.isEmpty(serverFilePath)) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),"您不能发布空动态，请补充发布内容！",Toast.LENGTH_LONG).show();
				}
			});
			progressDialog.dismiss();
			return;
        }
		// The network call runs on its own thread; UI updates inside it go through runOnUiThread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					URL uploadPicUrl=new URL("http://203.0.113.10:8083/api/moment/toPublishTowerArticle");
					JSONObject jsonObject = new JSONObject();

					jsonObject.put("uid",uid);
					jsonObject.put("dytext", dytext.getText().toString());
					jsonObject.put("listFilePaths", serverFilePath);
					jsonObject.put("musicUrl", bgmFilePath);
					jsonObject.put("musicid", musicId);
					jsonObject.put("videoImgUrl", videoImgUrl);
					jsonObject.put("locationState", isShowGpsStr);
					jsonObject.put("isTeam", isTeam);
					//将拍摄视频地点话题信息等保存
					if (topic_contentstr.equals("#参与话题")) {
						topic_contentstr ="";
					}
					jsonObject.put("topic", topic_contentstr);
					// The JSON object is serialized to a string and written as the POST body.
					String mobileJsonParameter= String.valueOf(jsonObject);
					HttpURLConnection connection = (HttpURLConnection) uploadPicUrl.openConnection();
					try {
					//超时
					connection.setConnectTimeout(5000);
					//POST请求
					connection.setDoOutput(true);
					connection.setRequestMethod("POST");
					connection.setRequestProperty("ser-Agent", "Fiddler");
					connection.setRequestProperty("Content-Type", "application/json");
					OutputStream os = connection.getOutputStream();
					try {
						os.write(mobileJsonParameter.getBytes());//传入参数
					} finally {
						os.close();
					}
					// Only HTTP 200 counts as success; it clears the draft, finishes the activity
					// and re-enables sending.
					if (connection.getResponseCode() == 200) {
						//异步线程打开Toast提示
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(PublishedVideoActivity.this, "动态发布成功！", Toast.LENGTH_LONG).show();
							}
						});
						if (!TextUtils.isEmpty(dytext.getText().toString()))
						{
                        BaseApplication.getInstance().setDyContent("");
						}
						BaseApplication.getInstance().setUpLoadVideoTimes(15L);
						if (topic_isfromVote!=null&&topic_isfromVote.equals("true")) {
                            isSend = true;
                            finish();
						}
						else
						{
                            isSend = true;
                            finish();
						}
					} else {
						// On any other status, sending is re-enabled and an error toast is shown.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
                                isSend = true;
								Toast.makeText(getApplicationContext(),"4数据提交失败",Toast.LENGTH_LONG).show();
							}
						});
					}
					} finally {
						// The connection is released on success, failure status and exception
						// alike.
						connection.disconnect();
					}
				} catch (Exception e) {
                    // Network or JSON errors re-enable sending and dismiss the dialog on the UI
                    // thread.
                    isSend = true;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (progressDialog != null) {
								progressDialog.dismiss();
							}
							Toast.makeText(getApplicationContext(),"数据提交失败，请重试",Toast.LENGTH_LONG).show();
						}
					});
					e.printStackTrace();
				}
			}
		}).start();
	}

	public String getString(String s) {
		if (s == null)
			return "";
		for (int i = s.length() - 1; i > 0; i--) {
			s.charAt(i);
		}
		return null;
	}
	protected void onRestart() {
		super.onRestart();
	}
	/**
	 * Request code 0, shared by photo and the matching case in onActivityResult.
	 */
	private static final int TAKE_PICTURE = 0x000000;
	private String path = "";

	/**
	 * The camera writes its image to head.jpg in external storage; path is remembered so the
	 * result handler can add it to Bimp.drr.
	 */
	public void photo() {
		Intent openCameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		File file = new File(Environment.getExternalStorageDirectory(),
				"head.jpg");
		path = file.getPath();
		Uri imageUri = Uri.fromFile(file);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes: 1 is the video picker opened from the popup, 0 is the camera and 3 is the
		// topic picker.
		switch (requestCode) {
			case 1:
				if (data != null) {
					urls = data.getStringExtra("data");
				}
				break;
			case TAKE_PICTURE:
				// A captured photo is added only on RESULT_OK and only while fewer than 9 images
				// are selected.
				if (Bimp.drr.size() < 9 && resultCode == RESULT_OK) {
					Bimp.drr.add(path);
					SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(this, "config");
					topic_contentstr = sharedPreferencesUtil.getString("topcname");
					if (TextUtils.isEmpty(topic_contentstr)) {
						topic_contentstr = "#参与话题";
					}
					topic_content.setText(topic_contentstr);
					topic_content.setTextColor(getResources().getColor(R.color.btn_blue_normal));
				}
				break;
			case 3:
				// Without result data the saved topic is left unchanged; this case then falls
				// through to default, which only breaks.
				if (data!=null) {
					//获取话题
					SharedPreferencesUtil sharedPreferencesUtil3 = new SharedPreferencesUtil(this, "config");
					// The pick is saved to preferences so that Init and the camera result read it
					// back later.
					sharedPreferencesUtil3.putString("topcname",data.getStringExtra("result"));
					topic_contentstr = data.getStringExtra("result");
					if (TextUtils.isEmpty(topic_contentstr)) {
						topic_contentstr = "#参与话题";
					}
					topic_content.setText(topic_contentstr);
					topic_content.setTextColor(getResources().getColor(R.color.btn_blue_normal));
				}
			default:
				break;
		}
	}


	/**
	 * Maps the group switch to isTeam: "1" when checked and "2" when not.
	 */
	private class MyOnCheckedGruopChangeListener implements Switch.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                isTeam = "1";
            } else {
                isTeam = "2";
            }
        }
    }
    /**
     * Maps the speaker switch to isShowGpsStr with inverted values: checked gives "0" and
     * unchecked gives "1".
     */
    private class CheckedChangeListener implements Switch.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				isShowGpsStr = "0";
			} else {
				isShowGpsStr = "1";
			}
		}
	}


	/**
	 * Full-screen bottom popup with camera, album, video and cancel buttons; each button that
	 * leaves this screen first saves non-empty draft text to BaseApplication.
	 */
	public class PopupWindows extends PopupWindow {
        public PopupWindows(Context mContext, View parent) {
            View view = View.inflate(mContext, R.layout.im_dy_item_popupwindows, null);
            view.startAnimation(AnimationUtils.loadAnimation(mContext,
                    R.anim.fade_ins));
            LinearLayout ll_popup = (LinearLayout) view
                    .findViewById(R.id.ll_popup);
            ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
                    R.anim.push_bottom_in_2));
            // -1 is MATCH_PARENT, so the popup covers the whole window.
            setWidth(-1);
            setHeight(-1);
            // A background drawable is set so that touches outside the content can dismiss the
            // popup.
            setBackgroundDrawable(new BitmapDrawable());
            setFocusable(true);
            setOutsideTouchable(true);
            setContentView(view);
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            update();
            Button bt1 = (Button) view
                    .findViewById(R.id.item_popupwindows_camera);
            Button bt2 = (Button) view
                    .findViewById(R.id.item_popupwindows_Photo);
            Button bt3 = (Button) view
                    .findViewById(R.id.item_popupwindows_cancel);
            Button bt4 = (Button) view
                    .findViewById(R.id.item_popupwindows_vedio);
            bt1.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(dytext.getText().toString())) {
						BaseApplication.getInstance().setDyContent(dytext.getText().toString());
					}
                    photo();
                    dismiss();
                }
            });
            bt2.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(dytext.getText().toString())) {
						BaseApplication.getInstance().setDyContent(dytext.getText().toString());
					}
                    Intent intent = new Intent(PublishedVideoActivity.this,
                            TestPicActivity.class);
                    startActivity(intent);
                    dismiss();
                }
            });
            bt3.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    dismiss();
                }
            });
            bt4.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(dytext.getText().toString())) {
						BaseApplication.getInstance().setDyContent(dytext.getText().toString());
					}
                    // Request code 1 stores the returned data extra in urls.
                    startActivityForResult(new Intent(PublishedVideoActivity.this,
                            TestActivity.class).putExtra("data", ""), 1);
                    dismiss();
                }
            });
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog that is still showing so it is not left attached to a destroyed
        // window.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
    /**
     * Builds the progress popup and starts compression on a worker thread; rootview is a separate
     * inflation of the layout and serves only as the anchor for showAtLocation.
     */
    public void compression(String beforevideopath,String aftervideopath) {
		rootview = LayoutInflater.from(this).inflate(
				R.layout.im_dy_activity_video, null);
		View view = LayoutInflater.from(this).inflate(
				R.layout.im_publish_video_pop, null);
		// 进度弹窗视图：环形进度条与文字
		circularProgressView = (CircularProgressView) view.findViewById(R.id.comprogress);
		vote_protext = (TextView) view.findViewById(R.id.vote_protext);
		progresstext = (TextView) view.findViewById(R.id.progresstext);
		//初始化PopupWindow对象
		mPopWindow = new PopupWindow(view,LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT,true);
		//获取屏幕和PopupWindow的width
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display disp = wm.getDefaultDisplay();
		disp.getHeight();
		// The popup width is 66% of the screen width, truncated: a 1080-pixel-wide display gives
		// 712.8, which becomes 712.
		double v = disp.getWidth() * 0.66;
		int windowWidth = new Double(v).intValue();
		//设置PopupWindow的width
		mPopWindow.setWidth(windowWidth);
		// A transparent color drawable makes the popup background see-through and lets outside
		// touches dismiss it.
		mPopWindow.setBackgroundDrawable(new ColorDrawable(0));
		//点击外部popueWindow消失
		mPopWindow.setOutsideTouchable(true);
		mPopWindow.setTouchable(true);
		//调节透明度
		backgroundAlpha(this,0.5f);
		//popueWindow消失监听方法
		mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
					backgroundAlpha(PublishedVideoActivity.this,1f);
			}
		});
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
						// Records the source file; compressVideo then starts its own thread, so
						// this thread ends quickly.
						outPath[0]= PublishedVideoActivity.this.beforevideopath;
						compressVideo(PublishedVideoActivity.this.beforevideopath);
				} catch (Exception e) {
					progressDialog.dismiss();
					mPopWindow.dismiss();
					// 上传异常
					e.printStackTrace();
			}
		}
	}).start();
	}
	/**
	 * Created in a field initializer on the main thread, so messages run there: 0 reports
	 * progress, 1 starts the upload of the compressed file and 2 closes the popup after an error.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message message) {
			switch (message.what){
				case 0:
					// The popup is shown again on every progress message and is updated with the
					// current percentage.
					mPopWindow.showAtLocation(rootview, Gravity.CENTER, 0, 0);
					circularProgressView.setProgress(message.arg1);
					progresstext.setText(message.arg1+"%");
					break;
				case 1:
					vote_protext.setText("正在上传...");
					try {
						// Waits 2 seconds on the handler's thread before logging sizes and
						// starting the upload of the output file.
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					String outputPath=(String) message.obj;
					L.d("压缩前大小=="+FileSizeUtil.getFileOrFilesSize(PublishedVideoActivity.this.beforevideopath,3));
					Long  end= System.currentTimeMillis();
					L.d("压缩后大小=="+FileSizeUtil.getFileOrFilesSize(outputPath,3));
					// Logs the time elapsed since start, which compressVideo sets.
					L.d("压缩时间=="+(end-start));
					publishVideo(outputPath);
					break;
				case 2:
					//异常了
					mPopWindow.dismiss();
					backgroundAlpha(PublishedVideoActivity.this,1f);
					break;
				default:break;
			}
			return false;
		}
	});
	private void compressVideo(final String filePath) {
		// Compression runs only when UIUtils.isMiui is true; otherwise the popup is shown without
		// the progress ring and the original file is uploaded.
		if (!UIUtils.isMiui()) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mPopWindow.showAtLocation(rootview, Gravity.CENTER, 0, 0);
					circularProgressView.setVisibility(View.GONE);
					vote_protext.setText("正在上传...");
					publishVideo(PublishedVideoActivity.this.beforevideopath);
				}
			});
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					MediaMetadataRetriever mMediaMetadataRetriever = new MediaMetadataRetriever();
					mMediaMetadataRetriever.setDataSource(PublishedVideoActivity.this.beforevideopath);
					// Width, height and bitrate come from the file metadata; a missing value makes
					// parseInt throw, which sends message 2.
					int originWidth = Integer.parseInt(mMediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
					int originHeight = Integer.parseInt(mMediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
					int bitrate = Integer.parseInt(mMediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
					L.d("originWidth=" + originWidth+" originHeight=="+originHeight+" bitrate=="+bitrate);
					final  String outputPath =PublishedVideoActivity.this.aftervideopath;
					start = System.currentTimeMillis();
					// 码率减半压缩
					final VideoProcessor.Processor processor = VideoProcessor.processor(PublishedVideoActivity.this)
							.input(filePath)
							.output(outputPath)
							.speed(1.0f)
							.bitrate(bitrate/2)
							.changeAudioSpeed(true);
					processor.progressListener(new VideoProgressListener() {
						@Override
						public void onProgress(float progress) {
							// Progress runs from 0 to 1 and is truncated to a percent, so 0.987
							// gives 98; the upload message is sent only when the value reaches
							// exactly 100.
							int i = (int) ((progress * 100));
							Message msga = new Message();
							msga.what=0;
							msga.arg1=i;
							mHandler.sendMessage(msga);
							if (i == 100) {
									Message msg = new Message();
									msg.what=1;
									msg.obj=outputPath;
									mHandler.sendMessage(msg);
							}
						}
					}).process();
				} catch (Exception e) {
					Message msga = new Message();
					msga.what=2;
					msga.arg1=0;
					mHandler.sendMessage(msga);
					e.printStackTrace();
				}
			}
		}).start();
	}
	//设置屏幕透明度
	public void backgroundAlpha(Activity activity,float bgAlpha) {
		// Changes the alpha of the whole activity window and sets FLAG_DIM_BEHIND.
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = bgAlpha;
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		activity.getWindow().setAttributes(lp);
	}
	//视频处理并发布
	public void publishVideo(final String filePath) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Stores the path being uploaded; the thumbnail below is generated from this
					// same file.
					outPath[0]= filePath;
					String url="http://203.0.113.10:8083/api/file/uploadOrderSignImage";

					//上传视频，返回服务器地址
					serverFilePath = UploadUtil.uploadImage(new File(outPath[0]), String.valueOf(uid), "publishDy", url);

					//上传异常弹框
					if ("error".equals(serverFilePath)) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								progressDialog.dismiss();
								isSend = true;
								Toast.makeText(PublishedVideoActivity.this, "视频上传错误，请重试，谢谢！", Toast.LENGTH_SHORT).show();
							}
						});
					} else {
						//上传音乐
						if (FileUtils.fileIsExists(bgmFilePathTemp)){
							bgmFilePath = UploadUtil.uploadImage(new File(bgmFilePathTemp), String.valueOf(uid), "bgm", url);
						}
						// When no temp music file exists, bgmFilePath stays null, and that counts
						// as success.
						if (bgmFilePath != null && "error".equals(bgmFilePath)) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									progressDialog.dismiss();
									isSend = true;
									Toast.makeText(PublishedVideoActivity.this, "音乐上传错误，请重试，谢谢！", Toast.LENGTH_SHORT).show();
								}
							});
						} else {
							//上传视频缩略图
							File file = UploadUtil.saveFile(ThumbnailUtils.createVideoThumbnail(outPath[0], MediaStore.Images.Thumbnails.MINI_KIND), com.yf.nn.util.FileUtils.getMediaMusicPath() + "/", (new Date()).getTime() + "videoImgUrl" + ".jpg");
							String url1 = "http://203.0.113.10:8083/api/file/uploadOrderSignImage";
							videoImgUrl = UploadUtil.uploadImage(file, String.valueOf(uid), "vfi", url1);
							if ("error".equals(videoImgUrl)) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										if (mPopWindow != null) {
											mPopWindow.dismiss();
										}
										progressDialog.dismiss();
										isSend = true;
										Toast.makeText(PublishedVideoActivity.this, "视频图片上传错误，请重试，谢谢！", Toast.LENGTH_SHORT).show();
									}
								});
							} else {
								//当上传全部成功的时候
								//动态上传
								handler.sendEmptyMessage(5);
							}
						}
					}
				} catch (Exception e) {
					progressDialog.dismiss();
					isSend = true;
					// 上传异常
					e.printStackTrace();
				}
			}
		}).start();
	}
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			super.handleMessage(message);
			//删除临时背景音乐文件
			if (message.what == 5) {
					// The temp music file is removed only after it has been uploaded successfully.
					if (FileUtils.fileIsExists(bgmFilePathTemp)){
					com.yf.nn.util.FileUtils.deleteOneFile(bgmFilePathTemp);
				}
				//发布动态
				int id = DemoDBManager.getInstance().getUserLocal().getId();
				PublishDy(String.valueOf(id));
				// Finishes right after starting PublishDy's thread; that thread keeps running and
				// calls finish again on success.
				finish();
			}
		}
	};
}

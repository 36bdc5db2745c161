/*
 * Edits one working copy of a video and hands it on for publishing. onCreate copies the incoming
 * file to the fixed working path beforevideopath and derives the sibling temp path aftervideopath.
 * Each edit (rotate, mirror, reverse, picture or text overlay) runs an EpEditor job into the temp
 * path and copies the result back over the working file; the activity then either reopens itself
 * or continues to publishing. The static limits canVideoFileSize and canVideoTimes gate most edit
 * buttons and publishing. Large files are compressed on a worker thread, with progress sent
 * through the static MyHandler to a popup.
 */
package com.yf.nn.showUserInfo.videocutappendtest;

import VideoHandle.EpDraw;
import VideoHandle.EpEditor;
import VideoHandle.EpVideo;
import VideoHandle.OnEditorListener;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatSeekBar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.hw.videoprocessor.VideoProcessor;
import com.hw.videoprocessor.util.VideoProgressListener;
import com.nostra13.universalimageloader.utils.L;
import com.yf.nn.R;
import com.yf.nn.application.BaseApplication;
import com.yf.nn.dynamic.toutiao.utils.UIUtils;
import com.yf.nn.showUserInfo.testpic.PublishedVideoActivity;
import com.yf.nn.util.SharedPreferencesUtil;
import com.yf.nn.util.video.util.CircularProgressView;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class EditVideoActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
	/**
	 * Log tag shared by the extraction and compose callbacks below.
	 */
	private static final String TAG = "SLog";

	/* 设置视频最大上传值 */
	private  static double canVideoFileSize = 0; // M
	/**
	 * Used together with the static image and popup fields below.
	 */
	private   int position;
	/* 允许上传的视频最大时长(秒) */
	private   int canVideoTimes;

	/**
	 * Overlay picture view that choosePic creates; addPic reads its translation and current size
	 * to place the watermark.
	 */
	ZoomImageView zoomImageView;
	private MyTextView wenzitextView;
	/**
	 * Picture shown by choosePic and burned in by addPic, so both steps use the same file.
	 */
	String image_path = Environment.getExternalStorageDirectory() + File.separator + "douyu/newFaceList/danmujun/d37af3d9.png";

	/**
	 * Filled by getPlayTime from video metadata as strings; addPic and addTextVideo parse them as
	 * floats, so getPlayTime must run before either.
	 */
	private String vediowidth;
	private String vedioheight;

	private boolean isClick=true;
	private boolean isHandedOn=false;//已交给发布页，背景音乐由发布页上传
    /**
     * Set by choosePic and addTextView; the next button reads both flags to choose which burn-in
     * chain runs before publishing.
     */
    private  Boolean isAddPic=false;
	private  Boolean isAddText=false;
	/**
	 * In the units FileSizeUtil returns for type 3, compared directly with canVideoFileSize; set
	 * from the working file in extractVideo or from the played file in player mode.
	 */
	private  double videoFileSize=0;
	/**
	 * Seconds, taken from the background audio player's duration once it is prepared; it stays 0
	 * until then, so the limit checks pass before playback starts.
	 */
	private  int videoTimes=0;
	private static final int INVALID_POINTER_ID = -1;
	
	/**
	 * Static so that the static handler and every hand-off intent can forward it; it is read from
	 * the incoming intent in onCreate.
	 */
	private  static String music_image ="";

	public static  MediaPlayer mp=new MediaPlayer();
	/**
	 * Paths produced by extraction: index 0 is the extracted video, index 1 the demuxed audio, and
	 * the compose methods read index 2 when the list holds three entries.
	 */
	private List<String> mMediaPath;
	private VideoView mVideoView;
	private TextView mNext;
	private RelativeLayout relativeLayout;
	private Button btnQuit;
	private Button btnPlayOrPause;
	private Button btnStop;
	private MediaPlayer mAudioPlayer;
	private MediaPlayer mMusicPlayer;
	private AppCompatSeekBar mAudioSeekBar;
	private AppCompatSeekBar mMusicSeekBar;
	private TextView musicStatus;
	private TextView musicTime;
	/**
	 * Created only in editing mode; extractAudio uses it for its storage directory.
	 */
	private FileUtils mFileUtils;
	private File musicFile;
	private MyHorizontalView myHorizontalView;
	private ZoomImageView myImageView;
	private List<String> fileNameList=new ArrayList<String>();
	/**
	 * Output folder for the compose chain's temporary audio and video files.
	 */
	private String mTargetPath;
	/**
	 * False while downloadFile runs, and set back to true only after a full response body has been
	 * written.
	 */
	private Boolean isDownload=true;
	private String audioCrruePath;
	private SimpleDateFormat time = new SimpleDateFormat("m:ss");

	private List<Bitmap> bitmapList;
	private float firstX;
	private float firstY;
	private float mAngle;
	private MotionEvent mEvent;
	float mTv_height;
	float mTv_heights;
	float mTv_width;
	float mTv_widths;
	private float mfX;
	private float mfY;
	private int mptrID1;
	private int mptrID2;
	private float msX;
	private float msY;
	private boolean onefinger;
	private int ptrID1;
	private int ptrID2;
	private float scale;
	private SeekBarPressure seekBarPressures;
	private boolean tvOneFinger;
	private boolean mflag = false;
	private float oldDist = 0;

	/**
	 * Popup views are static because the static MyHandler reaches them without an activity
	 * reference; compression creates them and onDestroy clears them.
	 */
	private static PopupWindow mPopWindow;
	private static View rootview;
	private static CircularProgressView circularProgressView;
	/**
	 * Written by the editor progress callbacks and polled by the thread started in showProgress; a
	 * value of 100 or more makes that thread dismiss the dialog.
	 */
	private  int progressStatus=0;
	private ProgressDialog pd2;
	private  float textSize;
	/**
	 * Working file shared by every edit; static so that the static handler and the hand-off
	 * intents can read it.
	 */
	private static String beforevideopath;
	
	/**
	 * Compression start time; the handler subtracts it from the finish time to log how long
	 * compression took.
	 */
	static  Long start;
	/**
	 * Temporary output of each edit; it is copied back over beforevideopath on success.
	 */
	private static String aftervideopath;
	/**
	 * Overlay picture translation in view pixels, captured when addPic runs.
	 */
	private int picX = 0;
	private int picY = 0;
	static TextView progresstext;
	static TextView vote_protext;
	
	
	/**
	 * The activity is constructed by the platform; all setup happens in onCreate.
	 */
	public  EditVideoActivity(){
		
	}

	/**
	 * Reads the limits, copies the incoming file to the working path, wires the buttons, then
	 * either plays a given file in player mode or starts the extraction chain for editing.
	 */
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_edit_video);
		// The application returns the allowed duration as a long; it is narrowed to int seconds
		// here.
		canVideoTimes= new Long(BaseApplication.getInstance().getUpLoadVideoTimes()).intValue();
        String isVote= new SharedPreferencesUtil(this,"config").getString("isVote");
        // A missing preference or any value other than "true" gives the 50 limit.
        if(isVote!=null&&isVote.equals("true")){
        	canVideoFileSize=100;
		}else{
			canVideoFileSize =50;
		}

        music_image =getIntent().getStringExtra("music_image");

		mVideoView = (VideoView) findViewById(R.id.video);
		mNext = (TextView) findViewById(R.id.next);
		mNext.setOnClickListener(this);
		beforevideopath=FileUtils.getMediaVideoPath()+"testVideo.mp4";
		// Inserts "temp" before the last dot, so ".../testVideo.mp4" becomes
		// ".../testVideotemp.mp4" in the same folder.
		aftervideopath=beforevideopath.substring(0, beforevideopath.lastIndexOf("."))+"temp"+beforevideopath.substring(beforevideopath.lastIndexOf("."),beforevideopath.length());
		// The copy runs only when a filePath extra exists. The source is deleted only if the copy
		// succeeded and the intent has no "isLocalVideo" extra.
		if(getIntent().getStringExtra("filePath")!=null&&FileUtils.copyFile(getIntent().getStringExtra("filePath"), beforevideopath)
				&&getIntent().getStringExtra("isLocalVideo")==null){
			FileUtils.deleteOneFile(getIntent().getStringExtra("filePath"));
		}

		relativeLayout= (RelativeLayout) findViewById(R.id.title_layout);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.cut_video).setOnClickListener(this);
		findViewById(R.id.speed_video).setOnClickListener(this);
		findViewById(R.id.xuanzhuan_video).setOnClickListener(this);
		findViewById(R.id.reverse_video).setOnClickListener(this);
		findViewById(R.id.jingxiang_video).setOnClickListener(this);
		boolean isPlayer = getIntent().getBooleanExtra("isPlayer", false);
		Log.e(TAG,"isPlayer:"+isPlayer);
		// Player mode shows the given "path" with the title and editor bars hidden; the handler's
		// message 1 reopens this activity this way after composing.
		if (isPlayer) {
			findViewById(R.id.title_layout).setVisibility(View.GONE);
			findViewById(R.id.editor_layout).setVisibility(View.GONE);
			mVideoView.setVideoPath(getIntent().getStringExtra("path"));
			videoFileSize = FileSizeUtil.getFileOrFilesSize(getIntent().getStringExtra("path"), 3);
			mVideoView.start();
		} else {
			// Editing mode: mFileUtils and mTargetPath must be set before extraction because later
			// steps build paths from them.
			mFileUtils = new FileUtils(EditVideoActivity.this);
			mTargetPath = Environment.getExternalStorageDirectory() + File.separator + "Camera";

			extractVideo();

		}
		// The background music screen gets both working paths and the music id, and only opens
		// while the video is within both limits.
		findViewById(R.id.backmusic_video).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (videoTimes > canVideoTimes || videoFileSize > canVideoFileSize) {
					// 达到视频限制大小
					Toast.makeText(EditVideoActivity.this, "文件大小超过" + canVideoFileSize + "M" + "或者时长超过" + canVideoTimes + "秒，请先剪辑。", Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent = new Intent(EditVideoActivity.this, MakeVideoActivity.class);
				intent.putExtra("beforevideopath", beforevideopath);
				intent.putExtra("aftervideopath", aftervideopath);
				intent.putExtra("musicid", music_image);
				startActivity(intent);
			}
		});
	}

	
	/**
	 * Sets the window alpha and enables dimming behind it; compression passes 0.5 while the popup
	 * shows, and the popup's dismiss listener restores 1.
	 */
	public static void backgroundAlpha(Activity activity, float bgAlpha) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		activity.getWindow().setAttributes(lp);
	}

	/**
	 * Runs on the worker thread that compression starts, so every UI change here goes through
	 * runOnUiThread or mHandler.
	 */
	private void compressVideo(String videoInUrl) {
		// When this UIUtils device check is true, no compression runs. The original working file
		// is handed to publishing on the UI thread, unless its size is already over the limit.
		if(UIUtils.isRedmiK30i()){
			this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// 达到视频限制大小
					if(videoFileSize>canVideoFileSize){
						Toast.makeText(EditVideoActivity.this, "您不能上传超过"+canVideoFileSize+"M视频文件！", Toast.LENGTH_SHORT).show();
						return;
					}

					// The progress ring and percent text are hidden because there is no progress
					// to report on this path.
					mPopWindow.showAtLocation(rootview, Gravity.CENTER, 0, 0);
					circularProgressView.setVisibility(View.GONE);
					progresstext.setVisibility(View.GONE);
					vote_protext.setText("正在处理...");
					isHandedOn=true;
					startActivity(new Intent(EditVideoActivity.this, PublishedVideoActivity.class)
					.putExtra("filePath", beforevideopath)
					.putExtra("music_image",music_image));
					finish();
				}
			});
		}else{

			// Any failure here, including Integer.parseInt on a missing metadata value, lands in
			// the catch, which sends message 2 to close the popup.
			MediaMetadataRetriever retr = new MediaMetadataRetriever();
			try {
				retr.setDataSource(beforevideopath);
				int originWidth = Integer.parseInt(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
				int originHeight = Integer.parseInt(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
				// Compression halves the source bitrate, for example 4,000,000 to 2,000,000 bits
				// per second, and keeps the same speed and audio.
				int bitrate = Integer.parseInt(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
				L.d("originWidth=" + originWidth + " originHeight==" + originHeight + " bitrate==" + bitrate);
				final String videoOutCompressPath = aftervideopath;
				start = System.currentTimeMillis();
				// Reset to true before each run so that only the first 100% report schedules the
				// hand-off message.
				isStartUpload = true;
				VideoProcessor.processor(this).input(videoInUrl).bitrate(bitrate / 2).output(videoOutCompressPath)
						.speed(1f)
						.changeAudioSpeed(true)
						.progressListener(new VideoProgressListener() {
							@Override
							public void onProgress(float progress) {
								// The fraction becomes a whole percent by truncation: 0.374 gives
								// 37, and only exactly 1.0 gives 100.
								int msg = (int) (progress * 100);
								Message message = new Message();
								message.what = 0;
								message.arg1 = msg;
								mHandler.sendMessage(message);
								boolean ready = (msg == 100);
								if (ready) {
									if (isStartUpload) {
										isStartUpload = false;
										Message msg2 = new Message();
										msg2.what = 1;
										msg2.obj = videoOutCompressPath;
										// The hand-off waits 2000 ms after the final report before
										// the handler checks the output size.
										mHandler.sendMessageDelayed(msg2, 2000);
									}

								}
							}
						}).process();
			} catch (Exception e) {
				Message msg = new Message();
				msg.what = 2;
				msg.arg1 = 0;
				mHandler.sendMessage(msg);
				e.printStackTrace();
			} finally {
				// The retriever is released on both the success and the failure path.
				try { retr.release(); } catch (IOException e) { e.printStackTrace(); }
			}
		}
	}

	/**
	 * Static because the anonymous progress listener and the static handler both switch it.
	 */
	private static Boolean isStartUpload=true;
	/**
	 * Static and holding only a weak reference, so queued compression messages do not keep a
	 * finished activity alive. Messages are ignored once the activity is gone or the popup has
	 * been cleared. Message 0 carries progress, 1 the compressed path, 2 a failure.
	 */
	private static class MyHandler extends Handler {
		private final WeakReference<EditVideoActivity> mActivity;

		public MyHandler(EditVideoActivity activity) {
			mActivity = new WeakReference<EditVideoActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			EditVideoActivity activity = mActivity.get();
			if (activity != null && mPopWindow != null) {
				switch (msg.what) {
					case 0:
						{
						// The popup is shown again with every progress message, so it appears with
						// the first report.
						mPopWindow.showAtLocation(rootview, Gravity.CENTER, 0, 0);
						circularProgressView.setProgress(msg.arg1);
						progresstext.setText(msg.arg1 + "%");
					}
					break;
				case 1:
					{
					String path = (String) msg.obj;
					L.d("压缩前大小==" + FileSizeUtil.getFileOrFilesSize(beforevideopath, 3));
					Long endTime=System.currentTimeMillis();
					L.d("压缩后大小==" + FileSizeUtil.getFileOrFilesSize(path, 3));
					L.d("压缩时间==" + (endTime-start));
					// 达到视频限制大小
					if(FileSizeUtil.getFileOrFilesSize(path, 3)>canVideoFileSize){
						Toast.makeText(activity, "您不能上传超过"+canVideoFileSize+"M视频文件！", Toast.LENGTH_SHORT).show();
						return;
					}
					vote_protext.setText("正在处理...");
					aftervideopath=path;
					// Marking the hand-off keeps onDestroy from deleting the background track,
					// which publishing still needs.
					activity.isHandedOn=true;
					activity.startActivity(new Intent(activity, PublishedVideoActivity.class).putExtra("filePath", aftervideopath).putExtra("music_image",music_image));
					activity.finish();
				}
				break;
				case 2:
					// Clearing the flag stops any later 100% report from scheduling a hand-off.
					isStartUpload = false;

					// 达到视频限制大小
					mPopWindow.dismiss();
					backgroundAlpha(activity, 1);
					break;
				}
			}
		}
	}
	
	/**
	 * Built with this activity, so compressVideo can post to it from its worker thread; onDestroy
	 * empties its queue.
	 */
	private Handler mHandler = new MyHandler(this);

	void rotationDialog(){
		// A one-element array lets the choice listener store the index while the confirm listener
		// reads it; without any tap it stays 0, which is "90".
		final  int [] whichIndex=new int[1];
		final  String[] items={"90","180","270"};
		new AlertDialog.Builder(this)
				.setTitle("旋转角度")
				.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						whichIndex[0] = i;
					}
				})
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The chosen label is parsed to degrees, for example "270" becomes 270,
						// and passed on without flipping.
						rotation(Integer.valueOf(items[whichIndex[0]]),false);
					}
				})
				.setNegativeButton("取消",  new DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}

				}).create().show();
	}

	/* 旋转视频，vFlip为true时镜像翻转 */
	private void rotation (int rotation ,Boolean vFlip){
		// The dialog starts polling progressStatus before the job begins, so the progress callback
		// can drive it.
		showProgress();
		EpVideo epVideo = new EpVideo(beforevideopath);
		epVideo.rotation(rotation,vFlip);
		EpEditor.OutputOption outputOption = new EpEditor.OutputOption(aftervideopath);
		new EpEditor(EditVideoActivity.this).exec(epVideo, outputOption, new OnEditorListener() {
			@Override
			public void onSuccess() {
				// The temp file is deleted only when copying it over the working file succeeded.
				if(FileUtils.copyFile(aftervideopath,beforevideopath)){
					FileUtils.deleteOneFile(aftervideopath);
				}

				Log.i("aaaaa", "onSuccess");
				isHandedOn=true;
				// Reopening without a filePath extra skips the copy in onCreate and reruns
				// extraction on the edited working file.
				startActivity(new Intent(EditVideoActivity.this, EditVideoActivity.class).putExtra("music_image",music_image));
				finish();
			}

			@Override
			public void onFailure() {
				Log.i("aaaaa", "onFailure");
				// Setting 100 ends the polling thread and closes the dialog; the activity stays on
				// the unedited file.
				progressStatus=100;
			}

			@Override
			public void onProgress(float progress) {
				Log.i("aaaaa", "progress" + progress);
				progressStatus=(int)(progress*100);
			}
		});
	}

	/**
	 * Resets progressStatus, then shows a horizontal dialog that cannot be cancelled. A background
	 * thread copies progressStatus into it until the value reaches 100.
	 */
	public void showProgress(){
		progressStatus=0;
		pd2 = new ProgressDialog(this);  
		pd2.setMax(100);
		pd2.setTitle("任务完成百分比");  
		pd2.setMessage("耗时任务完成百分比");
		pd2.setCancelable(false);//设置进度条是否可以按退回键取消
		pd2.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);  
		pd2.setIndeterminate(false);  
		pd2.show();
		new Thread(){  
			public void run() {
				super.run();    
				while(progressStatus < 100){  
					pd2.setProgress(progressStatus);               
				}    
				if(progressStatus>=100){  
					pd2.dismiss();  
				}
			}     
		}.start(); 

	}
	/* 倒放视频 */
	private void reverse(int mode ,String inputPath ,String outputPath ){
		// Any earlier output is removed before the job writes to that path.
		if(FileUtils.fileIsExists(outputPath)){
			FileUtils.deleteOneFile(outputPath);
		}
		showProgress();
		new EpEditor(this).reverse(mode, inputPath, outputPath, new OnEditorListener() {
			@Override
			public void onSuccess() {
				// The success step copies aftervideopath, not the outputPath argument; onClick
				// passes aftervideopath, so the two match.
				if(FileUtils.copyFile(aftervideopath,beforevideopath)){
					FileUtils.deleteOneFile(aftervideopath);
				}
				Log.i("aaaaa", "onSuccess");
				isHandedOn=true;
				startActivity(new Intent(EditVideoActivity.this, EditVideoActivity.class).putExtra("music_image",music_image));
				finish();
			}

			@Override
			public void onProgress(float progress) {
				progressStatus=(int)(progress*100);
			}

			@Override
			public void onFailure() {
				progressStatus=100;
			}
		});

	}
	
	
	
	private int width = 0;
	private int height = 0;
	/**
	 * Adds a ZoomImageView sized to the video view, offset by the video view's left and top
	 * margins, to the title layout. addPic later reads its translation.
	 */
	private void choosePic(String imagePath){
		int[] location = new int[2];
		mVideoView.getLocationInWindow(location); //获取在当前窗口内的绝对坐标
		int videor=0,videob=0,videol=0,videot=0;
		videor=mVideoView.getHeight();
		videob=mVideoView.getWidth();
		videol=mVideoView.getLeft();
		videot=mVideoView.getTop();
		int pwidth=getResources().getDisplayMetrics().widthPixels;
		int pheight=getResources().getDisplayMetrics().heightPixels;

		int paddingwidth=(pwidth-mVideoView.getWidth())/2;
		int paddingheight=(pheight-mVideoView.getHeight())/2;


		zoomImageView=new ZoomImageView(this,null,mVideoView.getWidth(),mVideoView.getHeight());
		zoomImageView.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		zoomImageView.setImagePathBitmap(imagePath,1.0f);
		ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(zoomImageView.getLayoutParams());
		margin.setMargins(mVideoView.getLeft(), mVideoView.getTop(), 0,0);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(margin);
		zoomImageView.setLayoutParams(layoutParams);
		relativeLayout.addView(zoomImageView);
		// From here on, next burns this picture in before anything else.
		isAddPic=true;
	}




	/**
	 * Maps the overlay from view pixels to video pixels and burns it into the working file. The
	 * scale factor is video size over view size: a 1080-wide video in a 540-wide view gives 2.0,
	 * so translation 100 becomes 200 and an image 150 wide becomes 300.
	 */
	private void addPic(){
		// Refreshes vediowidth and vedioheight from the current working file before they are
		// parsed.
		getPlayTime(EditVideoActivity.beforevideopath);
		float pVwidth = Float.parseFloat(vediowidth);
		float pVheight = Float.parseFloat(vedioheight);
		this.picX= (int) zoomImageView.getTranslationX();
		this.picY= (int) zoomImageView.getTranslationY();

		//压缩到手机屏幕像素中
		int sw= mVideoView.getWidth();
		int sh= mVideoView.getHeight();

		//图片大小
		float simgw= zoomImageView .getCurrentW();
		float simgh= zoomImageView .getCurrentH();
		//压缩比例
		float maxrx=pVwidth/sw;
		float maxry=pVheight/sh;

		float startX = picX;
		float startY =picY;
		float tx=maxrx* startX;
		float ty=maxry*startY;
		float tw=maxrx*simgw;
		float th=maxry* simgh;
		// The watermark uses image_path, the same file choosePic displayed.
		EpDraw waterMark = new EpDraw(image_path, (int) tx, (int) ty, tw,th, false);
        //新建一个EpVideo对象，并添加特效
		EpVideo epVideo = new EpVideo(beforevideopath);
		epVideo.addDraw(waterMark);
		EpEditor.OutputOption outputOption = new EpEditor.OutputOption(aftervideopath);
		new EpEditor(EditVideoActivity.this).exec(epVideo, outputOption,  new OnEditorListener() {
			@Override
			public void onSuccess() {
				if(FileUtils.copyFile(aftervideopath,beforevideopath)){
					FileUtils.deleteOneFile(aftervideopath);
				}
				// When a label also exists, the text pass runs next on the file that already has
				// the picture, then publishes.
				if(isAddText){
					addTextVideo();
				}else{
					publishVideo();
				}
				Log.i("addPicStatus", "onSuccess");
			}

			@Override
			public void onFailure() {
				Log.i("aaaaa", "onFailure");
			}

			@Override
			public void onProgress(float progress) {
				Log.i("aaaaa", "progress" + progress);
				// Feeds the same progressStatus that showProgress polls.
				progressStatus=(int)(progress*100);
			}
		});
	}
	
	public static final int DEFAULT_TEXTSIZE =20;
	/**
	 * With a null view, creates a new label over the video and adds it to the layout; with an
	 * existing one, only its text is replaced. A textSize of 0 becomes DEFAULT_TEXTSIZE.
	 */
	public void addTextView(MyTextView wenzitextView, float x, float y, String text, int color, float textSize, float rotation){
		if(wenzitextView==null){
			if (textSize == 0){
				textSize = DEFAULT_TEXTSIZE;
			}
			this.wenzitextView=new MyTextView(this,mVideoView,mVideoView.getWidth(),mVideoView.getHeight());
			this.wenzitextView.setTag(System.currentTimeMillis());
			this.wenzitextView.setText(text);

			LinearLayout.LayoutParams margin=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			margin.setMargins(mVideoView.getLeft(),mVideoView.getTop(), 0, 0);
			this.wenzitextView.setLayoutParams(margin);
			this.wenzitextView.setTextSize(textSize);
			this.wenzitextView.setTextColor(color);
			this.wenzitextView.setRotation(rotation);
			// A view that is not laid out yet reports width and height 0, so a new label lands at
			// (x, y) itself, for example (10, 10) from showDialog.
			this.wenzitextView.setX(x-this.wenzitextView.getWidth());
			this.wenzitextView.setY(y-this.wenzitextView.getHeight());

			// Tapping the label reopens the text dialog in edit mode with its current text, unless
			// a limit is exceeded.
			this.wenzitextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// 达到视频限制大小
					if(videoTimes>canVideoTimes||videoFileSize>canVideoFileSize){
						Toast.makeText(EditVideoActivity.this, "文件大小超过"+canVideoFileSize+"M"+"或者时长超过"+canVideoTimes+"秒，请先剪辑。",  Toast.LENGTH_SHORT).show();
						return;
					}
					showDialog(EditVideoActivity.this.wenzitextView.getText().toString(),false);
				}
			});
			relativeLayout.addView(this.wenzitextView);
		}else{
			this.wenzitextView=wenzitextView;
			this.wenzitextView.setText(text);
		}
		// Set on both paths, so next always includes the text pass once any label exists.
		isAddText=true;
	}

	/**
	 * Converts the label's position from view pixels to video pixels and burns the text into the
	 * working file, then publishes.
	 */
	private void addTextVideo(){
		getPlayTime(EditVideoActivity.beforevideopath);
		float pVwidth =  Float.parseFloat(vediowidth);
		float pVheight = Float.parseFloat(vedioheight);
		//新建一个EpVideo对象，并添加特效
		EpVideo epVideo = new EpVideo(beforevideopath);
		//压缩到手机屏幕像素中
		int sw= mVideoView.getWidth();
		int sh= mVideoView.getHeight();
		int left=wenzitextView.getOriLeft();
		int top=wenzitextView.getOriTop();
		Log.d("文字坐标X=", String.valueOf(left));
		Log.d("文字坐标Y=", String.valueOf(top));
		Log.d("mview坐标X=", String.valueOf(mVideoView.getLeft()));
		Log.d("mview坐标Y=", String.valueOf(mVideoView.getTop()
		));
			//  /sdcard/douyu/newFaceList/danmujun/d37af3d9.png
		String text_image = Environment.getExternalStorageDirectory()+ File.separator +"douyu/newFaceList/danmujun/d37af3d9.png";

		// Screen size in pixels; these width and height locals are used in the vertical offset
		// below.
		int width=getResources().getDisplayMetrics().widthPixels;
		int height=getResources().getDisplayMetrics().heightPixels;

		WindowManager windowManager =getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getRealMetrics(dm);
		int w = dm.widthPixels;
		int h = dm.heightPixels;
		Log.d("video宽度X=", String.valueOf(sw));
		Log.d("video高度Y=", String.valueOf(sh));

		Log.d("width宽度X=", String.valueOf(width));
		Log.d("height高度Y=", String.valueOf(height));

		Log.d("dwidth宽度X=", String.valueOf(w));
		Log.d("dheight高度Y=", String.valueOf(h));


		float screenRatioX = (float) sw / width;
		Log.d("(float)(w/width)宽度X=", String.valueOf(screenRatioX));
		float screenRatioY = (float) sh / height;
		Log.d("(float)(h/height)高度Y=", String.valueOf(screenRatioY));

		Log.d("(7777777h)宽度X=", String.valueOf((int)(left*screenRatioX*(pVwidth/sw))));
		Log.d("(8888)(888t)高度Y=", String.valueOf((int)(top*screenRatioY*(pVheight/sh))));

		// The burned-in size scales the default size by view width over video width: 20 × 540/1080
		// gives 10.
		float mTvTextSize = DEFAULT_TEXTSIZE;
		//文字比例
		float ratioW = sw / pVwidth;
		float mTvTextSizes= mTvTextSize*ratioW;

		float tx = wenzitextView.getTranslationX();
		float ty = wenzitextView.getTranslationY();

		//窗口为按视频为参照基准求出的坐标
		if( wenzitextView.getTranslationX()+wenzitextView.getWidth() > mVideoView.getRight() ){
			tx = mVideoView.getRight()-wenzitextView.getWidth() ;
		}
		if( wenzitextView.getTranslationY()+wenzitextView.getHeight() > mVideoView.getBottom() ){
			ty = mVideoView.getBottom()-wenzitextView.getHeight();
		}

		// Horizontal mapping relative to the view's left edge: with left 0, width 540 and a
		// 1080-wide video, tx 135 becomes 270.
		tx=(tx-mVideoView.getLeft())/mVideoView.getWidth()*pVwidth;
		// Vertical mapping, then subtracting the label height scaled by video height over screen
		// height: ty 200 in a 960-high view of a 1920-high video gives 400, and a 60-pixel label
		// on a 1920 screen leaves 340.
		ty=(int)(ty/mVideoView.getHeight()*pVheight)-wenzitextView.getHeight()*(pVheight/height);
		// Color and font file are fixed; only the position, the size and the label text vary.
		epVideo.addText((int)tx,(int)ty,mTvTextSizes,"blue","system/fonts/DroidSansChinese.ttf",wenzitextView.getText().toString());
		EpEditor.OutputOption outputOption = new EpEditor.OutputOption(aftervideopath);
		new EpEditor(EditVideoActivity.this).exec(epVideo, outputOption,  new OnEditorListener() {
			@Override
			public void onSuccess() {
				if(FileUtils.copyFile(aftervideopath,beforevideopath)){
					FileUtils.deleteOneFile(aftervideopath);
				}
				Log.i("aaaaa", "onSuccess");
				publishVideo();
			}

			@Override
			public void onFailure() {
				Log.i("aaaaa", "onFailure");
			}

			@Override
			public void onProgress(float progress) {
				Log.i("aaaaa", "progress" + progress);
				progressStatus=(int)(progress*100);
			}
		});
	}
	/**
	 * Reads only the width and height metadata of the file; Float.parseFloat in the callers throws
	 * if either value comes back null.
	 */
	private void getPlayTime(String mUri) {
		MediaMetadataRetriever mmr = new MediaMetadataRetriever();
		mmr.setDataSource(mUri);
		vediowidth= mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
		vedioheight=mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
		try { mmr.release(); } catch (IOException e) { e.printStackTrace(); }
	}
	/**
	 * Runs the first step of the editing chain: it measures the working file, extracts its video
	 * with FFmpeg into Camera/video2222.mp4, records that path, and then calls extractAudio.
	 */
	private void extractVideo(){
		String outVideo = Environment.getExternalStorageDirectory() + File.separator + "Camera/video2222.mp4";
		videoFileSize = FileSizeUtil.getFileOrFilesSize(FileUtils.getMediaVideoPath()+"testVideo.mp4", 3);
		String[]  commands = FFmpegCommands.extractVideo(FileUtils.getMediaVideoPath()+"testVideo.mp4", outVideo);
		new EpEditor(this).execCmdArray(commands, 0, new OnEditorListener() {
			@Override
			public void onSuccess() {
				Log.e(TAG, "extractVideo ffmpeg end...");
				mMediaPath.add(outVideo);
				extractAudio();
			}

			@Override
			public void onFailure() {
				Log.i("executeFFmpegCmd", "executeFFmpegCmd");
			}

			@Override
			public void onProgress(float progress) {
				Log.i("aaaaa", "executeFFmpegCmd" + progress);
				// The path list is recreated on every progress report, so success appends to the
				// list from the last report.
				mMediaPath = new ArrayList<>();
				Log.e(TAG, "extractVideo ffmpeg start...");

			}

		});
	}

	/**
	 * With a cut background track present, plays the extracted video with that track on a separate
	 * looping player at full volume. Otherwise the working file's own audio is demuxed and played
	 * at half volume.
	 */
	private void extractAudio(){
		if(FileUtils.fileIsExists(FileUtils.getMediaMusicPath()+"testMusic.mp3")){
			String path = mMediaPath.get(0);
			mVideoView.setVideoPath(path);
			// At the end of the video, both video and track restart from zero so they stay
			// aligned.
			mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					videoTimes = mAudioPlayer.getDuration()/1000;
					mVideoView.start();
					mAudioPlayer.seekTo(0);
					mAudioPlayer.start();
				}
			});
			mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					try {
						// One player is reused across prepares; reset is needed before
						// setDataSource can be called again on it.
						if (mAudioPlayer == null) {
							mAudioPlayer = new MediaPlayer();
						}
						mAudioPlayer.reset();
						mAudioPlayer.setDataSource(FileUtils.getMediaMusicPath()+"testMusic.mp3");
						mAudioPlayer.setLooping(true);
						mAudioPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
							@Override
							public void onPrepared(MediaPlayer mp) {
								// The track duration in seconds becomes videoTimes, which the
								// limit checks use.
								videoTimes = mAudioPlayer.getDuration()/1000;
								mAudioPlayer.setVolume(1f, 1f);
								mVideoView.start();
								mAudioPlayer.start();
							}
						});
						mAudioPlayer.prepare();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			});
			mVideoView.start();
		}else{
			// The demuxed audio lands at audio.mp3 under mFileUtils' storage directory and becomes
			// index 1 of mMediaPath.
			String outAudio = mFileUtils.getStorageDirectory() + "/audio.mp3";
			FFmpegCommands.extractAudio(Environment.getExternalStorageDirectory() + File.separator + "Camera/video.mp4", outAudio);
			new EpEditor(this).demuxer(FileUtils.getMediaVideoPath()+"testVideo.mp4", outAudio, EpEditor.Format.MP3, new OnEditorListener() {
				@Override
				public void onSuccess() {
					Log.e(TAG, "extractAudio ffmpeg end...");
					mMediaPath.add(outAudio);
					String path = mMediaPath.get(0);
					mVideoView.setVideoPath(path);
					mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							mVideoView.start();
						}
					});
					mVideoView.start();

					try {
						mAudioPlayer.setDataSource(mMediaPath.get(1));
						mAudioPlayer.setLooping(true);
						mAudioPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
							@Override
							public void onPrepared(MediaPlayer mp) {
								videoTimes= mAudioPlayer.getDuration()/1000;
								mAudioPlayer.setVolume(0.5f, 0.5f);
								mAudioPlayer.start();
							}
						});
						mAudioPlayer.prepare();
					} catch (IOException e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onFailure() {
					Log.i("executeFFmpegCmd", "executeFFmpegCmd");
				}

				@Override
				public void onProgress(float progress) {
					// A player is created on the first progress report. The success callback uses
					// that one.
					if (mAudioPlayer == null) {
						mAudioPlayer = new MediaPlayer();
					}
				}
			});
		}



	}
	


	/**
	 * Mixes Camera/video.mp4 with audioCrruePath into the working file. Then a second FFmpeg job
	 * cuts durationmusictime from stime into the background track file that extractAudio and
	 * onDestroy look for.
	 */
	private void cutSelectMusicback(final String selectmusic,int stime,int durationmusictime) {
		final String outFilePath = FileUtils.getMediaVideoPath()+"testVideo.mp4";

		new EpEditor(this).music(Environment.getExternalStorageDirectory() + File.separator + "Camera/video.mp4",this.audioCrruePath, outFilePath, 1f, 1f ,new OnEditorListener() {
			@Override
			public void onSuccess() {
				String outMusic = FileUtils.getMediaMusicPath()+"testMusic.mp3";
				String[] cmd = FFmpegUtil.cutAudio(audioCrruePath, stime, durationmusictime, outMusic);
				executeFFmpegCmd(cmd);
				Log.i("aaaaa", "onSuccess");
			}

			@Override
			public void onFailure() {
				Log.i("aaaaa", "onFailure");
			}

			@Override
			public void onProgress(float progress) {
				Log.i("aaaaa", "progress" + progress);
			}
		});

	}


	/**
	 * Runs a command array without acting on success; failures and progress are only logged.
	 */
	private void executeFFmpegCmd(String[] cmd) {

		new EpEditor(this).execCmdArray(cmd, 0, new OnEditorListener() {
			@Override
			public void onSuccess() {


			}

			@Override
			public void onFailure() {
				Log.i("executeFFmpegCmd", "executeFFmpegCmd");
			}

			@Override
			public void onProgress(float progress) {
				Log.i("aaaaa", "executeFFmpegCmd" + progress);
			}
		});
	}

	/**
	 * Routes the editor buttons. Every edit except cutting and going back checks both limits
	 * first, and the limit toasts point the user to cutting.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				// With a cut track present, leaving asks for confirmation and deletes the track on
				// confirm; without one, the activity just finishes.
				if(FileUtils.fileIsExists(FileUtils.getMediaMusicPath()+"testMusic.mp3")){
					android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
					final EditText editText = new EditText(this);
					editText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					builder.setView(editText);
					builder.setCancelable(false);
					editText.setText("离开后将不保存编辑文件，是否确认离开？");
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							FileUtils.deleteOneFile(FileUtils.getMediaMusicPath()+"testMusic.mp3");
							finish();

						}
					});
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
						}
					});
					builder.show();
					return;
				}
				finish();
				break;

			case R.id.cut_video:
				Intent cutintent = new Intent(EditVideoActivity.this, CutVideoActivity.class);
				cutintent.putExtra("videopath", EditVideoActivity.beforevideopath);
				// Cut and speed use request codes 0 and 1; onActivityResult does not tell them
				// apart and reads data only when resultCode is 10000.
				startActivityForResult(cutintent, 0);
				break;
			case R.id.speed_video:
				if(videoTimes>canVideoTimes||videoFileSize>canVideoFileSize){
					// 达到视频限制大小
					Toast.makeText(EditVideoActivity.this, "文件大小超过"+canVideoFileSize+"M"+"或者时长超过"+canVideoTimes+"秒，请先剪辑。",  Toast.LENGTH_SHORT).show();
					return;
				}
				Intent speedintent = new Intent(EditVideoActivity.this, SpeedVideoActivity.class);
				speedintent.putExtra("videopath", EditVideoActivity.beforevideopath);
				startActivityForResult(speedintent, 1);
				break;

			case R.id.reverse_video:
				if(videoTimes>canVideoTimes||videoFileSize>canVideoFileSize){
					// 达到视频限制大小
					Toast.makeText(EditVideoActivity.this, "文件大小超过"+canVideoFileSize+"M"+"或者时长超过"+canVideoTimes+"秒，请先剪辑。",  Toast.LENGTH_SHORT).show();
					return;
				}
				// Reverses the working file into the temp path with mode 4.
				reverse(4, EditVideoActivity.beforevideopath, aftervideopath);
				break;
			case R.id.xuanzhuan_video:
				if(videoTimes>canVideoTimes||videoFileSize>canVideoFileSize){
					// 达到视频限制大小
					Toast.makeText(EditVideoActivity.this, "文件大小超过"+canVideoFileSize+"M"+"或者时长超过"+canVideoTimes+"秒，请先剪辑。",  Toast.LENGTH_SHORT).show();
					return;
				}
				rotationDialog();
				break;
			case R.id.jingxiang_video:
				if(videoTimes>canVideoTimes||videoFileSize>canVideoFileSize){
					// 达到视频限制大小
					Toast.makeText(EditVideoActivity.this, "文件大小超过"+canVideoFileSize+"M"+"或者时长超过"+canVideoTimes+"秒，请先剪辑。",  Toast.LENGTH_SHORT).show();
					return;
				}
				// Mirroring reuses rotation with 0 degrees and the flip flag set.
				rotation(0,true);
				break;

			case R.id.wenzi_video:
				if(videoTimes>canVideoTimes||videoFileSize>canVideoFileSize){
					// 达到视频限制大小
					Toast.makeText(EditVideoActivity.this, "文件大小超过"+canVideoFileSize+"M"+"或者时长超过"+canVideoTimes+"秒，请先剪辑。",  Toast.LENGTH_SHORT).show();
					return;
				}
				// An empty default and insert mode make the dialog create a new label.
				showDialog("",true);

				break;
			case R.id.pic_video:
				if(videoTimes>canVideoTimes||videoFileSize>canVideoFileSize){
					// 达到视频限制大小
					Toast.makeText(EditVideoActivity.this, "文件大小超过"+canVideoFileSize+"M"+"或者时长超过"+canVideoTimes+"秒，请先剪辑。",  Toast.LENGTH_SHORT).show();
					return;
				}
				choosePic(image_path);
				break;
		// Starts one chain: the picture pass (which may chain text), else the text pass, else
		// publishing directly.
		case R.id.next:
			if(isAddPic){
				addPic();
			}
			if(isAddText&&!isAddPic){
				addTextVideo();
			}
			if(!isAddPic&&!isAddText){
				publishVideo();
			}

			break;
			default:
				break;
		}
	}

	/**
	 * Runs on the UI thread because editor success callbacks call it. Too long a video stops here;
	 * a videoFileSize below 10 goes straight to publishing, and anything larger is compressed
	 * first.
	 */
	private void publishVideo(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(videoTimes>canVideoTimes){
					// 达到视频限制大小
					Toast.makeText(EditVideoActivity.this, "视频时长超过"+canVideoTimes+"秒，请先剪辑。",  Toast.LENGTH_SHORT).show();
					return;
				}

				if(videoFileSize<10){
					isHandedOn=true;
					startActivity(new Intent(EditVideoActivity.this, PublishedVideoActivity.class).putExtra("filePath", EditVideoActivity.beforevideopath).putExtra("music_image",music_image));
					finish();
				}else{
					compression("","");
				}
			}
		});
	}

	/**
	 * Builds the progress popup and its static views, dims the window, then compresses on a new
	 * thread; the two string parameters are not read.
	 */
	public void compression(String videoTempPath,String videoFileName){
		View  popupWindow_view = LayoutInflater.from(EditVideoActivity.this).inflate(R.layout.im_publish_video_pop, null);
		circularProgressView = popupWindow_view.findViewById(R.id.comprogress);
		vote_protext =  popupWindow_view.findViewById(R.id.vote_protext);
		progresstext =  popupWindow_view.findViewById(R.id.progresstext);
		mPopWindow = new PopupWindow(popupWindow_view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
		WindowManager wm = (WindowManager)
				this.getSystemService(Context.WINDOW_SERVICE);
		int height = wm.getDefaultDisplay().getHeight();
		int width =  wm.getDefaultDisplay().getWidth();
		// The popup width is two thirds of the screen: 1080 pixels give 712.8, truncated to 712.
		double mPopWidth=width*0.66;
		mPopWindow.setWidth(new Double(mPopWidth).intValue());
		// A separately inflated copy of the layout serves as the anchor view when the popup is
		// shown.
		rootview = LayoutInflater.from(EditVideoActivity.this).inflate(R.layout.im_edit_video, null);
		mPopWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mPopWindow.setOutsideTouchable(true);
		mPopWindow.setTouchable(true);
		EditVideoActivity.backgroundAlpha(EditVideoActivity.this, (float) (0.5));
		// Dismissing the popup by any route restores full window alpha.
		mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				EditVideoActivity.backgroundAlpha(EditVideoActivity.this, (float) (1));
			}
		});

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					compressVideo(EditVideoActivity.beforevideopath);
				} catch (Exception e) {
					mPopWindow.dismiss();
					e.printStackTrace();
				}
			}
		}).start();

	}



		/**
		 * On Android N and later, builds a content URI through FileProvider with a fixed authority
		 * and returns null if that fails; earlier versions get a plain file URI.
		 */
		public static Uri getUri(Context context, String Path) {
		File file = new File(Path);
		Uri imageUri;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			try {
				imageUri = FileProvider.getUriForFile(context, "pakgename.fileprovider", file);
			}catch (Exception e){
				e.printStackTrace();
				return null;
			}


		} else {
			imageUri = Uri.fromFile(file);
		}
		return imageUri;
		}



	/**
	 * Asks for label text. Empty input only shows a toast. Insert mode creates a new black label
	 * at (10, 10); edit mode passes the current label, whose position, size and rotation
	 * addTextView ignores.
	 */
	private void showDialog( String defaultlog, final boolean isinsert ) {
		android.support.v7.app.AlertDialog.Builder builder=new android.support.v7.app.AlertDialog.Builder(this);
		builder.setTitle("请输入内容:");
		final EditText editText=new EditText(this);
		editText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		builder.setView(editText);
		builder.setCancelable(false);
		editText.setText(defaultlog);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String name=editText.getText().toString();
				if(TextUtils.isEmpty(name)){
					Toast.makeText(EditVideoActivity.this, "您没有任何输入!",Toast.LENGTH_SHORT).show();
				}else{
					if(isinsert){
						addTextView(null, 10,10, name, Color.BLACK, 0,0);
					}else{
						addTextView(wenzitextView, EditVideoActivity.this.wenzitextView.getX(),EditVideoActivity.this.wenzitextView.getY(), name, Color.BLACK, EditVideoActivity.this.wenzitextView.getTextSize(), EditVideoActivity.this.wenzitextView.getRotation());
					}
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.show();
	}

	/**
	 * First step of the compose chain: changes the volume of the extracted video's audio with
	 * factor 10 into tempAudio.aac. With three paths, the music is adjusted next; otherwise the
	 * audio goes straight into the final mux.
	 */
	private void composeVideoAudio() {
		String videoPath = mMediaPath.get(0);
		final String audioOutUrl = mTargetPath + "/tempAudio.aac";
		final String[]  commands = FFmpegCommands.changeAudioOrMusicVol(videoPath, 10, audioOutUrl);
		new EpEditor(this).execCmdArray(commands, 0, new OnEditorListener() {
			@Override
			public void onSuccess() {
				Log.e(TAG, "changeAudioVol ffmpeg end...");
				if (mMediaPath.size() == 3) {
					composeVideoMusic(audioOutUrl);
				}else {
					composeMusicAndAudio(audioOutUrl);
				}
			}

			@Override
			public void onFailure() {
				Log.i("executeFFmpegCmd", "executeFFmpegCmd");
			}

			@Override
			public void onProgress(float progress) {
				Log.e(TAG, "changeAudioVol ffmpeg start...");
				// Each progress report sends message 0 to the inner handler.
				handler.sendEmptyMessage(0);
			}

		});

	}

	/**
	 * The music volume factor is ten times the seek bar progress, so 50 gives 500. A null audio
	 * path picks index 1 of mMediaPath as the music, anything else picks index 2.
	 */
	private void composeVideoMusic(final String audioUrl) {
		int vol = mMusicSeekBar.getProgress();
		String musicUrl = audioUrl == null ?  mMediaPath.get(1) :  mMediaPath.get(2);
		final String musicOutUrl = mTargetPath + "/tempMusic.aac";
		final String[]  commands = FFmpegCommands.changeAudioOrMusicVol(musicUrl, 10 * vol, musicOutUrl);
		new EpEditor(this).execCmdArray(commands, 0, new OnEditorListener() {
			@Override
			public void onSuccess() {
				Log.e(TAG, "changeMusicVol ffmpeg end...");
				composeAudioAndMusic(audioUrl, musicOutUrl);

			}

			@Override
			public void onFailure() {
				Log.i("executeFFmpegCmd", "executeFFmpegCmd");
			}

			@Override
			public void onProgress(float progress) {
				Log.e(TAG, "changeMusicVol ffmpeg start...");
				handler.sendEmptyMessage(0);
			}

		});
	}

	/**
	 * Without an adjusted audio track, the music alone goes to the final mux; otherwise the two
	 * are combined into audioMusic.aac first.
	 */
	public void composeAudioAndMusic(final String audioUrl, final String musicUrl) {
		if (audioUrl == null) {
			composeMusicAndAudio(musicUrl);
		}else {
			final String musicAudioPath = mTargetPath + "/audioMusic.aac";
			final String[]  commands = FFmpegCommands.composeAudio(audioUrl, musicUrl, musicAudioPath);
			new EpEditor(this).execCmdArray(commands, 0, new OnEditorListener() {
				@Override
				public void onSuccess() {
					Log.e(TAG, "composeAudioAndMusic ffmpeg end...");
					composeMusicAndAudio(musicAudioPath);
				}

				@Override
				public void onFailure() {
					Log.i("executeFFmpegCmd", "executeFFmpegCmd");
				}

				@Override
				public void onProgress(float progress) {
					Log.e(TAG, "composeAudioAndMusic ffmpeg start...");
					handler.sendEmptyMessage(0);
				}

			});
		}
	}

	/**
	 * Muxes the extracted video with the given audio into videoMusicAudio.mp4, passing the "time"
	 * extra minus one: 15 gives 14, and a missing extra gives -1.
	 */
	private void composeMusicAndAudio(String audioUrl) {
		final String videoAudioPath = mTargetPath + "/videoMusicAudio.mp4";
		String[] commands = FFmpegCommands.composeVideo(mMediaPath.get(0), audioUrl, videoAudioPath,getIntent().getIntExtra("time", 0) - 1);
		new EpEditor(this).execCmdArray(commands, 0, new OnEditorListener() {
			@Override
			public void onSuccess() {
				Log.e(TAG, "videoAndAudio ffmpeg end...");
				handleVideoNext(videoAudioPath);
			}

			@Override
			public void onFailure() {
				Log.i("executeFFmpegCmd", "executeFFmpegCmd");
			}

			@Override
			public void onProgress(float progress) {
				Log.e(TAG, "videoAndAudio ffmpeg start...");
				handler.sendEmptyMessage(0);
			}

		});
	}

	/**
	 * Message 1 to the inner handler reopens this activity in player mode on the composed file.
	 */
	private void handleVideoNext(String videoPath) {
		Message msg = new Message();
		msg.what = 1;
		msg.obj = videoPath;
		handler.sendMessage(msg);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 10000) {
			String cutPath= data.getStringExtra("music");
		}
	}

	/**
	 * Message 0 hands the working file to publishing and closes this screen; any other message is
	 * left to default handling.
	 */
	Handler chandler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (msg.what == 0) {
					startActivity(new Intent(EditVideoActivity.this, PublishedVideoActivity.class).putExtra("filePath", beforevideopath).putExtra("music_image",music_image));
					finish();
				}
				return false;
			}
		}
	);

	/**
	 * Handles the compose chain's messages: 0 shows loading, 1 reopens in player mode with the
	 * given path, 2 hides loading, 5 hands the working file to publishing.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					showProgressLoading();
					break;
				case 1:
					dismissProgress();
					String videoPath = (String) msg.obj;
					Intent intent = new Intent(EditVideoActivity.this, EditVideoActivity.class);
					intent.putExtra("path", videoPath);
					intent.putExtra("isPlayer", true);
					startActivity(intent);
					finish();
					break;
				case 2:
					dismissProgress();
					break;
				case 5:
					startActivity(new Intent(EditVideoActivity.this, PublishedVideoActivity.class).putExtra("filePath", beforevideopath).putExtra("music_image",music_image));
					finish();
					break;
			}
		}
	};

	/**
	 * Seek bar progress maps to player volume by dividing by 100, so 50 gives 0.5. The audio bar
	 * is matched by identity; any other bar drives the music player when one exists.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

			float tempVol = (float) progress / 100;
			if (mAudioSeekBar == seekBar) {
				mAudioPlayer.setVolume(tempVol, tempVol);
			}else {
				if (mMusicPlayer != null) {
					mMusicPlayer.setVolume(tempVol, tempVol);
				}

			}

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	/**
	 * Stops and releases the music player and clears the field, so later null checks skip it;
	 * errors are only logged.
	 */
	private void stopMediaPlayer() {
		try {
			if (mMusicPlayer != null) {
				mMusicPlayer.stop();
				mMusicPlayer.release();
				mMusicPlayer = null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Returns the file's embedded picture decoded as a bitmap, or null when the file carries none.
	 */
	private Bitmap loadingCover(String path) {
		MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
		metadataRetriever.setDataSource(this, Uri.parse(path));
		byte[] picData = metadataRetriever.getEmbeddedPicture();
		if (picData != null) {
			return BitmapFactory.decodeByteArray(picData, 0, picData.length);
		}else {
			return null;
		}
	}



	/**
	 * RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888, which halves the memory of
	 * the decoded resource.
	 */
	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		//获取资源图片
		InputStream is = context.getResources().openRawResource(resId);
		return BitmapFactory.decodeStream(is, null, opt);
	}


	/**
	 * Stops playback and releases the audio player, then dismisses the popup and clears the static
	 * view fields so they do not hold views of a finished screen.
	 */
	@Override
	public void onDestroy() {
		mVideoView.stopPlayback();
		if (mAudioPlayer != null) {
			mAudioPlayer.stop();
			mAudioPlayer.release();
		}
		if(mPopWindow!=null){
			mPopWindow.dismiss();
		}
		mPopWindow = null;
		rootview = null;
		circularProgressView = null;
		progresstext = null;
		vote_protext = null;
		stopMediaPlayer();
		// The cut background track is deleted when the screen closes, so a later visit starts
		// without it.
		// A track handed on to publishing stays: publishing uploads it and then deletes it.
		if(!isHandedOn&&FileUtils.fileIsExists(FileUtils.getMediaMusicPath()+"testMusic.mp3")){
			FileUtils.deleteOneFile(FileUtils.getMediaMusicPath()+"testMusic.mp3");
			finish();
		}
		// Passing null removes every pending message and callback, including a compression
		// hand-off still waiting out its 2000 ms delay.
		mHandler.removeCallbacksAndMessages(null);
		mHandler.removeMessages(2);
		mHandler.removeMessages(0);
		mHandler.removeMessages(1);
		super.onDestroy();
	}

	/**
	 * Pauses the video and both players; onResume starts the same three again.
	 */
	@Override
	public void onPause() {
		super.onPause();
		mVideoView.pause();
		if (mAudioPlayer != null) {
			mAudioPlayer.pause();
		}
		if (mMusicPlayer != null) {
			mMusicPlayer.pause();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		mVideoView.start();
		if (mAudioPlayer != null) {
			mAudioPlayer.start();
		}
		if (mMusicPlayer != null) {
			mMusicPlayer.start();
		}

	}

	private void dismissProgress() {

	}

	private void showProgressLoading() {



	}

	/**
	 * Runs downloadFile on a new thread so the network request stays off the UI thread; errors are
	 * only printed.
	 */
	public void getMusicFile(final String requestUrls, final File musicFile, final String s, final String musicname) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					downloadFile(requestUrls, musicFile, s, musicname);
					Thread.sleep(100);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

    /**
     * POSTs a JSON body naming the directory and file, and on status 200 streams the response into
     * musicFile in 1024-byte chunks. The returned string is "error" on every path, so isDownload
     * is the field that signals success.
     */
    public  String downloadFile(String requestUrls, File musicFile, String s, String musicname) {
        isDownload=false;
        String BOUNDARY = UUID.randomUUID().toString();
        try {
            URL url = new URL(requestUrls);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Both connect and read give up after TIME_OUT, which is 10 seconds.
            conn.setReadTimeout(TIME_OUT);
            conn.setConnectTimeout(TIME_OUT);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", CHARSET);
            conn.setRequestProperty("connection", "keep-alive");
            conn.setRequestProperty("Content-Type", "application/json;" + "boundary=" + BOUNDARY);
            conn.connect();
            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
            dos.writeBytes(getParam(s, musicname));
            dos.flush();
            dos.close();
            if (conn.getResponseCode() == 200) {
                int len = 0;
                byte[] buf = new byte[1024];
                InputStream ins = conn.getInputStream();
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(musicFile);
                    while ((len = ins.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }

                    fos.flush();
                } finally {
                    // The nested finally closes the input stream and disconnects even if closing
                    // the file stream throws.
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                    } finally {
                        ins.close();
                        conn.disconnect();
                    }
                }
                isDownload=true;
                Log.i(TAG, "result------------------>>" + "error");
                return "error";
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return "error";
    }

	private static final int TIME_OUT = 10 * 1000; // 超时时间

	private static final String CHARSET = "utf-8"; // 设置编码

    /**
     * Builds the request body; the file name is URL-encoded, so "a b" becomes "a+b", and a null
     * name becomes an empty string.
     */
    private static String getParam(String s, String musicname) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("dirName", s);
            jsonObject.put("fileName", URLEncoder.encode(musicname == null ? "" : musicname, "utf-8"));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

	/**
	 * Integer midpoint, truncated: (1, 2) and (4, 5) give (2, 3).
	 */
	private Point getMidPiont(int firstX, int firstY, int secondX, int secondY) {
		return new Point((firstX + secondX) / 2, (firstY + secondY) / 2);
	}

	/**
	 * Distance between two pointers of one event: offsets of 3 and 4 give 5.
	 */
	private  float spacing(MotionEvent event, final int index2array, final int index1array) {
		float x = event.getX(index2array) - event.getX(index1array);
		float y = event.getY(index2array) - event.getY(index1array);
		return (float) Math.sqrt(x * x + y * y);
	}


	/**
	 * Same distance in double precision for raw coordinates: (3, 4) to (0, 0) gives 5.0.
	 */
	private double spacing(float x2, float y2, float x1, float y1) {
		double dx = x2 - x1;
		double dy = y2 - y1;
		return Math.sqrt(dx * dx + dy * dy);
	}

	/**
	 * Angle between two lines in degrees, from the difference of their atan2 angles, brought into
	 * the range -180 to 180 and negated. A first line at 0° and a second at 90° give 90; 170° and
	 * -170° give 340, wrapped to -20, returned as 20.
	 */
	private float angleBetweenLines(float firstX1, float firstY1, float firstX2, float firstY2, float secondX1, float secondY1, float secondX2, float secondY2)
	{
		float angle1 = (float) Math.atan2(firstY1 - firstY2, firstX1 - firstX2);
		float angle2 = (float) Math.atan2(secondY1 - secondY2, secondX1 - secondX2);

		float angle = ((float) Math.toDegrees(angle1 - angle2)) % 360;
		if (angle < -180.f) angle += 360.0f;
		if (angle > 180.f) angle -= 360.0f;
		return -angle;
	}

	/**
	 * Multiplies the stored text size and applies it to the label: 20 at scale 1.5 becomes 30.
	 */
	private void zoom(float scale)
	{
		textSize *= scale;

		wenzitextView.setTextSize(textSize);
	}

}

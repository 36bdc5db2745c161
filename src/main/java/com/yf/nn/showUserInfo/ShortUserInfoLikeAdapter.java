/*
 * Binds a list of NearbyMessage posts into cards showing a head image, a shortened statement, a
 * theme name, a like count and either a video player or an image list, and sends like or unlike
 * requests to a server. Binding runs in two steps. onBindViewHolder records the position on the
 * holder and starts a thread that reads the preview bitmap's size through Glide. That thread posts
 * holder, position, width and height to imgHandler, whose handler calls initView to size and fill
 * the views. like_countadd keeps one like count per position; binding seeds it, and doLikes
 * changes it on a network thread under a lock.
 */
package com.yf.nn.showUserInfo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.yf.nn.R;
import com.yf.nn.db.DemoDBManager;
import com.yf.nn.dynamic.assninegridview.DemoBean;
import com.yf.nn.dynamic.entity.ImageInfoSig;
import com.yf.nn.dynamic.entity.NearbyMessage;
import com.yf.nn.showUserInfo.shortvideoplay.ViewPagerLayoutManagerActivity;
import com.yf.nn.util.NetUtils;

import fm.jiecao.jcvideoplayer_lib.JCMediaManager;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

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
 * Also serves as the video player's full-play callback: initView registers the adapter on each
 * video card, and taps arrive in onClickVideo.
 */
public class ShortUserInfoLikeAdapter extends RecyclerView.Adapter<ShortUserInfoLikeAdapter.MyHolder>
		implements JCVideoPlayerStandard.FullPlayVideoInterface {
	private Context context;
	private List<NearbyMessage> datas;

	/**
	 * Screen width in pixels, read once in the constructor; every card's width is derived from it.
	 */
	private int baseWidth = 0;

	public interface flashCallBack {
		void onItemClick(int pos);
	}

	public ShortUserInfoLikeAdapter(Context context, List<NearbyMessage> datas, flashCallBack falshCallBack) {
		this.context = context;
		this.datas = datas;
		mCallBack = falshCallBack;

		// The context must be an Activity or this cast throws; the width is read only here, so
		// later display changes do not resize cards.
		baseWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();

	}

	@NonNull
	@Override
	public MyHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
		View view = View.inflate(context, R.layout.im_shortuserinfo_like_page_recyclerimage, null);
		MyHolder holder = new MyHolder(view);
		return holder;
	}

	@Override
	public void onBindViewHolder(@NonNull final MyHolder holder, @SuppressLint("RecyclerView")
			final int position) {
		// Pads like_countadd with zeros until index position exists, then stores this post's count
		// there, so doLikes can read and write that index. Binding position 5 into a list of size
		// 2 adds four zeros (indexes 2 to 5) and then sets index 5.
		final NearbyMessage data = datas.get(position);

		// Records which position this holder now shows; the delayed size result and the like
		// result both compare against it before touching views.
		holder.boundPosition = position;
		synchronized (like_countadd) {
			while (like_countadd.size() <= position) {
				like_countadd.add(0);
			}
			like_countadd.set(position, data.getLike_count());
		}

		// The sex field picks which default head drawable serves as placeholder while the head URL
		// loads.
		int headImageRes = R.drawable.im_default_nv_headimg;
		if ("男".equals(data.getSex())) {
			headImageRes = R.drawable.im_default_nan_headimg;
		} else {
			headImageRes = R.drawable.im_default_nv_headimg;
		}
		Glide.with(context).load(data.getImgheadUrl())
				.apply(RequestOptions.placeholderOf(headImageRes).diskCacheStrategy(DiskCacheStrategy.ALL))
				.into(holder.head);
		// A non-empty video preview path selects the video layout. Otherwise the first image of
		// the first DemoBean, if any, supplies the size. With neither, both containers are hidden.
		if (datas.get(position).getVideoPathPre() != null && datas.get(position).getVideoPathPre().length() > 0) {
			holder.rl_dy_image_content.setVisibility(View.GONE);
			holder.rl_dy_video_content.setVisibility(View.VISIBLE);
			new Thread(new Runnable() {
				@Override
				public void run() {
					FutureTarget<Bitmap> futureTarget = Glide.with(context).asBitmap()
							.load(datas.get(position).getPreVFImgPath()).submit();
					Bitmap bitmap = null;
					int w = 0;
					int h = 0;
					try {
						// get() blocks this worker thread until Glide finishes; on any failure,
						// including a null bitmap, w and h stay 0.
						bitmap = futureTarget.get();
						w = bitmap.getWidth();
						h = bitmap.getHeight();
					} catch (Exception e) {
						e.printStackTrace();
					}
					Message message = new Message();
					message.obj = holder;
					message.arg1 = position;
					message.arg2 = w;
					// sendingUid serves as a spare int slot for the height, since arg1 and arg2
					// already hold position and width.
					message.sendingUid = h;
					message.what = 1;
					imgHandler.sendMessage(message);
				}
			}).start();
		} else {
			if (datas.get(position).getmDatas() != null && datas.get(position).getmDatas().size() > 0) {
				holder.rl_dy_image_content.setVisibility(View.VISIBLE);
				holder.rl_dy_video_content.setVisibility(View.GONE);

				new Thread(new Runnable() {
					@Override
					public void run() {
						Bitmap bitmap = null;
						int w = 0;
						int h = 0;
						try {
							FutureTarget<Bitmap> futureTarget = Glide.with(context).asBitmap()
									.load((datas.get(position).getmDatas().get(0)).getImages().get(0).getThumbnailUrl())
									.submit();
							bitmap = futureTarget.get();
							w = bitmap.getWidth();
							h = bitmap.getHeight();
						} catch (Exception e) {
							e.printStackTrace();
						}
						Message message = new Message();
						message.obj = holder;
						message.arg1 = position;
						message.arg2 = w;
						message.sendingUid = h;
						message.what = 1;
						imgHandler.sendMessage(message);
					}
				}).start();
			} else {
				holder.rl_dy_image_content.setVisibility(View.GONE);
				holder.rl_dy_video_content.setVisibility(View.GONE);
				// Even without media the message goes through the handler, so initView still fills
				// the text and like views on the handler's thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Message message = new Message();
							message.obj = holder;
							message.arg1 = position;
							message.arg2 = 0;
							message.sendingUid = 0;
							message.what = 1;
							imgHandler.sendMessage(message);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
			}
		}
	}

	void initView(final MyHolder holder, final int position, final int imgWidth, final int imgHeight) {
		final NearbyMessage data = datas.get(position);
		likeCountTemp = data.getLike_count();

		if (data.getVideoPath() != null && data.getVideoPath().length() > 0) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.rl_dy_video_content
					.getLayoutParams();
			// Integer math gives half of the width left after 24 pixels of spacing: on a
			// 1080-pixel screen, (1080 - 24) / 2 = 528.
			float width = (float) ((baseWidth - 8 * 3) / 2);
			params.width = (int) width;
			// Keeps the preview's aspect ratio: an 800x600 preview gives 528 / 800 * 600 = 396.
			// With width 0 from a failed load, the existing height is left unchanged.
			if (imgWidth > 0)
				params.height = (int) ((width / imgWidth) * imgHeight);
			holder.rl_dy_video_content.setLayoutParams(params);

			// mVideoView ends up pointing at the most recently initialised video card.
			holder.rl_dy_video_content.setFullPlayVideoInterface(this);
			mVideoView = holder.rl_dy_video_content;
			mVideoView.setFocusable(true);
			mVideoView.setFocusableInTouchMode(false);
			mVideoView.requestFocus();
			mVideoView.setTag(position);

			JCMediaManager.instance().setVolume(0);
			mVideoView.setUp(datas.get(position).getVideoPathPre(), 0, "我的视频啊", position);

			if (!"".equals(datas.get(position).getPreVFImgPath())) {
				Glide.with(context).load(datas.get(position).getPreVFImgPath()).into(mVideoView.thumbImageView);
			} else {
				Glide.with(context).load("").into(mVideoView.thumbImageView);
			}

			// Only position 0 starts automatically, and only the first time, by simulating a tap
			// on the start button after the volume was set to 0.
			if (position == 0 && !mFirstVideoStarted) {
				mFirstVideoStarted = true;
				mVideoView.startButton.performClick();
			}
		} else { // 把图片的宽高重新设置一下
			if (data.getmDatas() != null && !data.getmDatas().isEmpty()) {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.gridview.getLayoutParams();
				float width = (float) ((baseWidth - 8 * 3) / 2);
				params.width = (int) width;
				if (imgWidth > 0)
					params.height = (int) ((width / imgWidth) * imgHeight);
				holder.gridview.setLayoutParams(params);

				List<DemoBean> demoBeansList = data.getmDatas();
				if (demoBeansList != null && demoBeansList.size() != 0) {
					// Writes the computed card size into the first image's info before the list
					// goes to MyUserinfoNineVieeAdapter under a vertical LinearLayoutManager.
					List<ImageInfoSig> imageInfoSigs = demoBeansList.get(0).getImages();
					if (imageInfoSigs.size() > 0) {
						ImageInfoSig imageInfoSig = imageInfoSigs.get(0);
						imageInfoSig.setWidth(params.width);
						imageInfoSig.setHeight(params.height);
					}

					demoBeansList.get(0).setImages(imageInfoSigs);
					holder.gridview.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
					MyUserinfoNineVieeAdapter myNineImageLayoutAdapter = new MyUserinfoNineVieeAdapter(context,
							demoBeansList);
					holder.gridview.setAdapter(myNineImageLayoutAdapter);
				} else {
					holder.gridview.setVisibility(View.GONE);
				}
			}
		}

		String str = data.getPersonalstatement();
		// Statements longer than 30 characters become the first 27 plus "...", so a 40-character
		// text shows as 30 characters.
		if (!TextUtils.isEmpty(str) && str.length() > 30)
			str = str.substring(0, 27) + "...";
		holder.title.setText(str);
		holder.username.setText(data.getTheme());
		// 点赞
		holder.like_count.setText(String.valueOf(data.getLike_count()));
		// The icon reflects likeState at bind time; later changes come only from doLikes' result.
		int notRes = data.getLikeState() ? R.drawable.im_like_on : R.drawable.im_like_off;
		holder.likeImage.setImageResource(notRes);
		// Each bind replaces the listener. The position goes in as doLikes' third argument, which
		// indexes like_countadd.
		holder.likeImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.setTag(holder);
				doLikes(holder, data.getImageId(), position);
			}
		});
	}

	@Override
	public int getItemCount() {
		return datas == null ? 0 : datas.size();
	}

	/**
	 * A no-argument Handler uses the looper of the thread that builds the adapter; initView
	 * touches views, so that has to be the UI thread.
	 */
	ImageHandler imgHandler = new ImageHandler();

	/**
	 * what 1 carries the holder in obj, position in arg1, width in arg2 and height in sendingUid;
	 * what 0 refreshes the whole list.
	 */
	class ImageHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				notifyDataSetChanged();
				break;
			case 1:
				MyHolder myHolder = (MyHolder) msg.obj;
				// Drops the result when the holder was rebound to a different position while the
				// bitmap was loading.
				if (myHolder.boundPosition == msg.arg1) {
					initView(myHolder, msg.arg1, msg.arg2, msg.sendingUid);
				}
				break;
			}
		}
	}

	public class MyHolder extends RecyclerView.ViewHolder {
		public JCVideoPlayerStandard rl_dy_video_content;
		RelativeLayout rl_dy_image_content;
		public ImageView img, head;
		public TextView title, username, like_count;
		public RecyclerView gridview;
		public ImageView likeImage;
		/**
		 * Stays -1 until the first bind, so it matches no position.
		 */
		int boundPosition = -1;

		public MyHolder(@NonNull View itemView) {
			super(itemView);
			rl_dy_image_content = itemView.findViewById(R.id.rl_dy_image_content);
			rl_dy_video_content = (JCVideoPlayerStandard) itemView.findViewById(R.id.rl_dy_video_content);

			title = itemView.findViewById(R.id.home_item_title);
			head = itemView.findViewById(R.id.home_item_head);
			username = itemView.findViewById(R.id.home_item_username);
			like_count = itemView.findViewById(R.id.like_count);
			likeImage = itemView.findViewById(R.id.likeImage);
			gridview = itemView.findViewById(R.id.gridviewcircle);
		}
	}

	private flashCallBack mCallBack;

	private JCVideoPlayerStandard mVideoView;
	/**
	 * Set when position 0's video is auto-started and never reset here, so later rebinds of
	 * position 0 do not start it again.
	 */
	private boolean mFirstVideoStarted;

	private int likeCountTemp = 0;
	/**
	 * Indexed by adapter position and shared between the UI thread and doLikes' worker threads, so
	 * every access is synchronized on the list itself.
	 */
	private List<Integer> like_countadd = new ArrayList<>();

	/**
	 * 点赞、取消点赞
	 */
	private void doLikes(final MyHolder holder, final int imageId, final int like_count) {
		// The post id is sent as towerId; the third parameter is the adapter position, used as an
		// index into like_countadd.
		final String towerId = String.valueOf(imageId);

		// Network I/O runs on a new thread per tap; view changes go back through runOnUiThread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					URL url = new URL("http://203.0.113.10:8083/api/moment/doLikeMoment");
					conn = (HttpURLConnection) url.openConnection();
					conn.setRequestMethod("POST");// 提交模式
					conn.setConnectTimeout(6000);// 连接超时时间
					conn.setDoInput(true);// 是否输入参数
					conn.setDoOutput(true);// 是否输出参数

					conn.setUseCaches(false);
					conn.setRequestProperty("ser-Agent", "Fiddler");
					conn.setRequestProperty("Connection", "close");
					conn.setRequestProperty("Charset", "UTF-8");
					conn.setRequestProperty("Content-Type", "application/json");

					conn.connect();

					int userId = DemoDBManager.getInstance().getUserLocal().getId();
					DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
					// The body is the JSON built by getLikeMomentTowerParam from the local user's
					// id and the post id.
					dos.writeBytes(getLikeMomentTowerParam(String.valueOf(userId), towerId));
					dos.flush();
					dos.close();

					// Any status other than 200 is ignored, leaving the stored count and icon
					// unchanged.
					int responseCode = conn.getResponseCode();
					if (200 == responseCode) {
						InputStream is = conn.getInputStream();
						String json = NetUtils.readString(is);
						is.close();

						new ArrayList<>();
						try {
							Gson gson = new Gson();
							LikeResult likeResult = gson.fromJson(json, LikeResult.class);
							// The server's result text decides the direction: the first string
							// adds one to the stored count and shows the on icon, the second
							// subtracts one and shows the off icon, and any other result changes
							// nothing.
							if ("点赞成功".equals(likeResult.getResult())) {
								final int newCount;
								// Read, change and write happen under one lock, so two quick taps
								// on the same card each apply their change to the latest value.
								synchronized (like_countadd) {
									newCount = like_countadd.get(like_count) + 1;
									like_countadd.set(like_count, newCount);
								}
								((ShowUserInfoOtherActivity) context).runOnUiThread(new Runnable() {
									@Override
									public void run() {
										if (holder.boundPosition == like_count) {
											holder.like_count.setText(String.valueOf(newCount));
											int notLikRes = R.drawable.im_like_on;
											holder.likeImage.setImageResource(notLikRes);
										}
									}
								});
							} else if ("取消成功".equals(likeResult.getResult())) {
								final int newCount;
								synchronized (like_countadd) {
									newCount = like_countadd.get(like_count) - 1;
									like_countadd.set(like_count, newCount);
								}
								((ShowUserInfoOtherActivity) context).runOnUiThread(new Runnable() {
									@Override
									public void run() {
										// The stored count changes even if the holder has moved
										// on; only the visible views are guarded by the position
										// check.
										if (holder.boundPosition == like_count) {
											holder.like_count.setText(String.valueOf(newCount));
											int notLikRes = R.drawable.im_like_off;
											holder.likeImage.setImageResource(notLikRes);
										}
									}
								});
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					// Runs on every path once the connection exists, including failed or non-200
					// requests.
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}).start();
	}

	/**
	 * Produces a JSON object with uid and towerId as string values; if a put fails, the partial
	 * object is still returned.
	 */
	public static String getLikeMomentTowerParam(String userId, String towerId) {
		JSONObject mJsonObj = new JSONObject();
		try {
			mJsonObj.put("uid", userId);
			mJsonObj.put("towerId", towerId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return mJsonObj.toString();
	}

	/**
	 * The string is trimmed and parsed as an adapter position, so a non-numeric value throws
	 * NumberFormatException. The code then opens ViewPagerLayoutManagerActivity with the local
	 * user id and that post's id as extras, and the context must be ShowUserInfoOtherActivity.
	 */
	@Override
	public void onClickVideo(String data) {
		data = data.trim();
		int position = Integer.valueOf(data);
		((ShowUserInfoOtherActivity) context)
				.startActivity(new Intent(context, ViewPagerLayoutManagerActivity.class)
						.putExtra("uid", String.valueOf(DemoDBManager.getInstance().getUserLocal().getId()))
						.putExtra("towerId",
								String.valueOf(datas.get(position).getImageId())));
	}

	/**
	 * Gson target for the like response; only the result field is read.
	 */
	protected class LikeResult {
		String result;

		public String getResult() {
			return result;
		}

		public void setResult(String result) {
			this.result = result;
		}
	}
}

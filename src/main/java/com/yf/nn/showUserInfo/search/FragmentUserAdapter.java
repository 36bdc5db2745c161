/*
 * Lists users as rows showing avatar, name, fan count and follow status, backed by a MyFollowBean
 * list that the caller supplies and may swap through setDatas. Tapping a row's status text starts
 * a worker thread that posts a follow toggle for that user to the server. When the reply reports a
 * follow or an unfollow, the thread rewrites that bean's status text and sends message 0 to
 * mHandler, which redraws the list on the looper of the thread that built the adapter.
 */
package com.yf.nn.showUserInfo.search;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.yf.nn.R;
import com.yf.nn.db.DemoDBManager;
import com.yf.nn.my.entity.MyFollowBean;
import com.yf.nn.util.NetUtils;
import com.yf.nn.util.RoundImageView;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentUserAdapter extends BaseAdapter {

	JCVideoPlayerStandard mVideoView;
	private Context context;
	private List<MyFollowBean> datas;
	MyViewHolder myViewHolder = null;
	/**
	 * Created together with the adapter, so it delivers on that thread's looper; doFollow uses it
	 * to get off its worker thread before the list view is redrawn.
	 */
	private MHandler mHandler = new MHandler();
	public FragmentUserAdapter(Context context, List<MyFollowBean> datas) {
		this.context = context;
		this.datas = datas;
	}
	
	/**
	 * Swaps in the given list reference without copying it, then redraws; later edits to that list
	 * show on the next redraw.
	 */
	public void setDatas(List<MyFollowBean> datas){
		this.datas = datas;
		notifyDataSetChanged();
	}
	public List<MyFollowBean> getDatas(){
		return this.datas;
	}

	@Override
	public int getCount() {
		// A null list reads as empty, so the view shows no rows.
		return datas != null ? datas.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 5;
	}

	@Override
	public View getView(final int i, View contentView, ViewGroup arg2) {
		// A recycled row keeps its holder in its tag; myViewHolder is a shared field that points
		// at the holder of whichever row was bound last.
		if (contentView == null) {
			contentView = LayoutInflater.from(context).inflate(R.layout.im_myfollowdyadapter, arg2, false);
			myViewHolder = new MyViewHolder(contentView);
			contentView.setTag(myViewHolder);
		} else {
			myViewHolder = (MyViewHolder) contentView.getTag();
		}
		myViewHolder.username.setText(datas.get(i).getName());
		//设置头像
		int headImgId = R.drawable.im_default_nan_headimg;
		if (!"男".equals(datas.get(i).getSex())) {
			headImgId = R.drawable.im_default_nv_headimg;
		}
		// The context must be an AllSearchResultActivity or this cast throws; the image load is
		// skipped once that activity is finishing.
		if(context != null && !((AllSearchResultActivity) context).isFinishing()){
	    Glide.with(context).load(datas.get(i).getHeadimage())
        .apply(RequestOptions
                .placeholderOf(headImgId)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
        ).into(myViewHolder.home_item_head);
		}
		myViewHolder.fanscount.setText(datas.get(i).getFanscount());
		myViewHolder.follow_status.setText(datas.get(i).getFollowstatus());
		// The listener is replaced on every bind, so a recycled row toggles the user at its
		// current position i.
		myViewHolder.follow_status.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				doFollow( i);
				
			}
		});

		return contentView;

	}
	
	public class MyViewHolder extends RecyclerView.ViewHolder {
		private RoundImageView home_item_head;
		private TextView  username;// 名字
		private TextView fanscount;
		private TextView follow_status;
		private TextView dycount;

		MyViewHolder(View itemView) {
			super(itemView);
			home_item_head = (RoundImageView) itemView.findViewById(R.id.home_item_head);
			username = (TextView) itemView.findViewById(R.id.username);
			fanscount = (TextView) itemView.findViewById(R.id.fanscount);
			follow_status = (TextView) itemView.findViewById(R.id.follow_status);
		}
	}
	
	/**
	 * The body pairs the local user's id with the row's uid. A 200 reply is read as JSON with a
	 * result field: "关注成功" sets the row to "已关注", "取消成功" sets it to "未关注", and any other text, a
	 * non-200 code or an I/O error leaves the row unchanged.
	 */
	private void doFollow(final int i) {
		new Thread( new Runnable() {
			@Override
			public void run() {
				URL url;
				HttpURLConnection connection = null;
				try {
					url = new URL("http://203.0.113.10:8083/api/attention/toClickAttention");
				
				connection = (HttpURLConnection) url.openConnection();
				connection.setRequestMethod("POST");
				connection.setConnectTimeout(6 * 1000);// 设置 连接超时时间
				connection.setDoInput(true);// 转入参数
				connection.setDoOutput(true);// 转出参数
				connection.setUseCaches(false);// 使用POST方式，不能使用缓存.
				connection.setRequestProperty("ser-Agent", "Fiddler");
				connection.setRequestProperty("Connection", "close");
				connection.setRequestProperty("Charset", "UTF-8");
				connection.setRequestProperty("Content-Type", "application/json");
				connection.connect();// 连接并发送HTTP请求
				
				int myid = DemoDBManager.getInstance().getUserLocal().getId();
				DataOutputStream dos = new DataOutputStream(connection.getOutputStream());
				dos.writeBytes(getMomentTowerParam(String.valueOf(myid), datas.get(i).getUid()));
				dos.flush();
				dos.close();

				int responseCode = connection.getResponseCode();// 取返回码
				if (HttpURLConnection.HTTP_OK == responseCode) {// 连接成功返回码=200，服务器以流的形式返回数据
					InputStream in = connection.getInputStream();
					String resultString = NetUtils.readString(in);
					in.close();
					try {
						Gson gson = new Gson();
					LikeResult result = gson.fromJson(resultString, LikeResult.class);
					if("关注成功".equals(result.getResult())){
						// The bean changes on the worker thread; only the redraw waits for
						// mHandler.
						datas.get(i).setFollowstatus("已关注");
						mHandler.sendEmptyMessage(0);
					}else	if("取消成功".equals(result.getResult())){
						datas.get(i).setFollowstatus("未关注");
						mHandler.sendEmptyMessage(0);
					}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (connection != null) {
						connection.disconnect();
					}
				}
			}
		}).start();
	}
	
	 /**
		 * 关注/取消关注请求参数的格式封装
		 */
		public static String getMomentTowerParam(String uid, String someone){
			// uid is the acting user and someone is the target, both sent as strings; a
			// JSONException is only logged and the keys already put are kept.
			JSONObject json = new JSONObject();
			try {
			    json.put("uid", uid);
			    json.put("someone", someone);
			} catch (JSONException e) {
			    e.printStackTrace();
			}
			
			return json.toString();
		}
	
     /**
      * Gson fills result from the reply's "result" key; a missing key leaves it null, which
      * matches neither status text.
      */
     protected class LikeResult{
    	String result;

		public String getResult() {
			return result;
		}

		public void setResult(String result) {
			this.result = result;
		}
     }
     
     class MHandler extends Handler {
 		@Override
 		public void handleMessage(Message msg) {
 			// Only code 0 is handled; other codes are dropped.
 			if (msg.what == 0) {
 				notifyDataSetChanged();
 			}
 		}
 	}
     
 	public interface MyClickListener {
 		void clickListener(View v);
 	}
     
}

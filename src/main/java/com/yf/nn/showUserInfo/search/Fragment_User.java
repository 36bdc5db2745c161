/*
 * Searches users by keyword and shows them page by page in a pull-to-refresh list. Each fetch runs
 * getItemsFromServer on a worker thread, which leaves its parsed result in the shared usersList
 * field; the thread then sends a code to imgHandler, whose UI-thread callbacks turn usersList into
 * MyFollowBean rows through initMomentDate and redraw. The first load builds the adapter and list
 * listeners, refresh replaces the rows with page 1, and load-more appends the next page. When
 * scrolling stops, the first fully visible video player among the rows is started, or all players
 * are released.
 */
package com.yf.nn.showUserInfo.search;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.yf.nn.MainActivity;
import com.yf.nn.R;
import com.yf.nn.application.BaseApplication;
import com.yf.nn.db.DemoDBManager;
import com.yf.nn.dynamic.xlistview.XListView;
import com.yf.nn.my.entity.MyFollowBean;
import com.yf.nn.entity.Users;
import com.yf.nn.showUserInfo.ShowUserInfoOtherActivity;
import com.yf.nn.showUserInfo.testpic.PublishedActivity;
import com.yf.nn.util.NetUtils;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索结果中的用户列表
 */
public class Fragment_User extends Fragment implements XListView.IXListViewListener, MainActivity.MyUpdateVideoListener {
	Activity mActivity;
	/**
	 * Created in onCreateView; refresh and load-more post their 2-second delays through it.
	 */
	private Handler mHandler;// 用于延迟执行刷新与加载的操作
	private ImageHandler imgHandler = new ImageHandler();
	private XListView mListView;// 视图中包含的ListView
	private List<MyFollowBean> datas;
	private FragmentUserAdapter mainAdapter;// ListView的适配器
	/**
	 * Next page to ask for; refresh resets it to 1 and a failed load-more rolls it back.
	 */
	private int pageCount = 1;// 刷新或者加载的页数
	private int adapterPoint = 0;
	/**
	 * Written by the scroll listener and read by autoPlayVideo.
	 */
	public int firstVisible = 0;
	public int visibleCount = 0;
	public int totalCount = 0;
	private List<Users> usersList;
	/**
	 * Static, so every instance shares the key of whichever one created its view last.
	 */
	private static String searchkey;
	private String uid;
	private String myid;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = inflater.inflate(R.layout.im_search_user_list, container, false);
		// The fragment needs arguments holding uid, myid and searchkey; getArguments must not be
		// null here.
		uid = getArguments().getString("uid");
		judgePermission();
		mListView = (XListView) view.findViewById(R.id.xlistview);
		datas = new ArrayList<MyFollowBean>();
		mHandler = new Handler();
		myid = getArguments().getString("myid");
		searchkey = getArguments().getString("searchkey");
		// The adapter is not built here: initView runs only after the first reply arrives, so
		// mainAdapter stays null until then.
		createDates();
		return view;
	}

	/**
	 * datas is the same list object the adapter holds, so rows later added to datas show after
	 * notifyDataSetChanged.
	 */
	private void initView() {
		mainAdapter = new FragmentUserAdapter(getContext(), datas);
		mainAdapter.setDatas(datas);
		mListView.setPullLoadEnable(true);
		mListView.setAdapter(mainAdapter);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int i, long arg3) {

				// Positions 1 and up map to datas index i - 1, and position 0 also maps to index
				// 0; tapping position 3 opens the user at datas index 2.
				int pos = i;
				if (i > 0) {
					pos = i - 1;
				}
				startActivity(new Intent(getActivity(), ShowUserInfoOtherActivity.class)
						.putExtra("uid", datas.get(pos).getUid()).putExtra("myid", myid));
			}

		});
		
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int i, long arg3) {

				int pos = i;
				if (i > 0) {
					pos = i - 1;
				}
				startActivity(new Intent(getActivity(), ShowUserInfoOtherActivity.class)
						.putExtra("uid", datas.get(pos).getUid()).putExtra("myid", myid));
				// Returning true consumes the long press, so no click follows it.
				return true;
			}

		});

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			//当滑动状态改变时回调
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case SCROLL_STATE_FLING:  //惯性滑动
					Log.e("videoTest", "SCROLL_STATE_FLING");
					break;
				case SCROLL_STATE_IDLE:  //停止滑动
					Log.e("videoTest", "SCROLL_STATE_IDLE");
					// A video is chosen only when scrolling comes to rest; flings and drags only
					// log.
					autoPlayVideo(view);
					break;
				case SCROLL_STATE_TOUCH_SCROLL:  //滑动
					Log.e("videoTest", "SCROLL_STATE_TOUCH_SCROLL");
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
				// 在onScroll方法中获取第一个可见item的position和总共的item数量 即可获得最后一个可见item的position
				firstVisible = firstVisibleItem;
				visibleCount = visibleItemCount;
				totalCount = totalItemCount;
			}
		});

	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 7 with an OK result only redraws the rows; no new fetch is made.
		if(resultCode == Activity.RESULT_OK && requestCode == 7){
            mainAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onRefresh() {
		// After 2 seconds, reloads page 1 with viewType "0" on a worker thread and sends code 3 so
		// the UI thread swaps the rows.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				new Thread(new Runnable() {
					public void run() {
						pageCount = 1;
						getItemsFromServer(searchkey, "0", pageCount);
						imgHandler.sendEmptyMessage(3);
					}
				}).start();
			}
		}, 2000);
	}
	
	/**
	 * Fetches page 1 off the UI thread, then code 1 builds the rows and the adapter.
	 */
	private void createDates() {
		new Thread(new Runnable() {
			public void run() {
				getItemsFromServer( searchkey, "0", 1);
				imgHandler.sendEmptyMessage(1);
			}

		}).start();
	}
	
	/**
	 * Appends one row per user in usersList, skipping null users and those without an id; a null
	 * usersList adds nothing. The name is the nickname when it is not blank after trimming, else
	 * the username. A null fan count reads "粉丝数：0"; a count of 12 reads "粉丝数：12".
	 */
	private void initMomentDate() {
		MyFollowBean followBean ;
		if (usersList == null) {
			return;
		}
		for(int i = 0; i<usersList.size(); i++){
			if(usersList.get(i) != null && usersList.get(i).getId() != null){
				followBean = new MyFollowBean();
				String name = usersList.get(i)==null ? "" : usersList.get(i).getUsername();
				if(usersList.get(i).getNickname() != null && !"".equals(usersList.get(i).getNickname().trim())){
					name = usersList.get(i).getNickname();
				}
				followBean.setName(name);
				if(usersList.get(i).getFansCount() == null){
					followBean.setFanscount("粉丝数：0");
				}else{
					followBean.setFanscount("粉丝数："+usersList.get(i).getFansCount());
					
				}
				followBean.setHeadimage(usersList.get(i).getHeaderimg());
				followBean.setSex(usersList.get(i).getSex());
				followBean.setUid(String.valueOf(usersList.get(i).getId()));
				followBean.setFollowstatus(usersList.get(i).getAttention());
				datas.add(followBean);
			}
	}
	}

	// 按关键字搜索用户
	private List<Users> getItemsFromServer(String key,final String viewType, final int nextPage) {
		// The field is reset at once, so during the request the UI thread sees an empty list.
		usersList = new ArrayList<Users>();
		URL url = null;
		HttpURLConnection connection = null;
		try {
			url = new URL("http://203.0.113.10:8083/api/moment/find/user");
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

			DataOutputStream dos = new DataOutputStream(connection.getOutputStream());
			// When neither id came in the arguments, both fall back to the id of the locally
			// stored user.
			if(uid == null && myid == null){
				uid = String.valueOf(DemoDBManager.getInstance().getUserLocal().getId());
				myid = uid;
			}
			
			// The third argument, myid, is the value that goes out under the uid key.
			dos.writeBytes(getMomentTowerParam(key, String.valueOf(uid), myid,viewType, nextPage));
			dos.flush();
			dos.close();

			int responseCode = connection.getResponseCode();// 取返回码
			if (HttpURLConnection.HTTP_OK == responseCode) {// 连接成功返回码=200，服务器以流的形式返回数据
				InputStream in = connection.getInputStream();
				String resultString = NetUtils.readString(in);
				in.close();
				// Parsed into a local list that shadows the field; a reply that is not a JSON
				// array, or an element that fails to map, throws, and the field then becomes null.
				List<Users> usersList = new ArrayList<Users>();
				try {
					Gson gson = new Gson();
					JsonParser parser = new JsonParser();
					JsonArray Jarray = parser.parse(resultString).getAsJsonArray();
					for (JsonElement obj : Jarray) {
						Users users = gson.fromJson(obj, Users.class);
						usersList.add(users);
					}
				} catch (Exception e) {
					e.printStackTrace();
					usersList = null;
				}
				this.usersList = usersList;
				
			} else {
				usersList = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
			usersList = null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		// This is the field, so the result equals usersList: the parsed users on a 200 reply, an
		// empty list for an empty array, and null on a non-200 code, an I/O error or a parse
		// failure.
		return usersList;
	}
	
	/**
	 * 搜索用户请求参数的格式封装
	 */
	public static String getMomentTowerParam(String key, String myId, String uid, String viewType, int page) {
		// The keyword is URL-encoded as UTF-8 before it is put, so "a b" goes out as "a+b".
		JSONObject json = new JSONObject();
		try {
			json.put("name", URLEncoder.encode(key, "utf-8"));
			json.put("uid", uid);
			json.put("viewType", viewType);
			json.put("page", page);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	@Override
	public void onLoadMore() {
		// After 2 seconds, fetches the next page with viewType "1" on a worker thread; a null
		// result moves pageCount back so the next pull asks for the same page. Code 2 then appends
		// on the UI thread.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				new Thread(new Runnable() {
					public void run() {
						pageCount += 1;
						if (getItemsFromServer(searchkey, "1", pageCount) == null) {
							pageCount -= 1;
						}
						imgHandler.sendEmptyMessage(2);
					}
				}).start();
			}
		}, 2000);
	}

	/**
	 * Ends both the refresh and the load-more spinners and stamps the current time, in the pattern
	 * below, as the last refresh time.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日HH:mm:ss");
		String time = dateFormat.format(date);
		mListView.setRefreshTime(time);
	}
	
	protected void judgePermission() {
		// From API 23, each permission not yet granted is requested on its own, with codes 100,
		// 200, 300 and 400 in that order.
		if (Build.VERSION.SDK_INT >= 23) {
			String[] permissions = new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE };
			if (ContextCompat.checkSelfPermission(getContext(), permissions[0]) != PackageManager.PERMISSION_GRANTED) {
				// this request come from V4 Library
				ActivityCompat.requestPermissions(getActivity(), permissions, 100);
			}
			
			String[] permissions1 = new String[] { Manifest.permission.READ_PHONE_STATE };
			if (ContextCompat.checkSelfPermission(getContext(), permissions1[0]) != PackageManager.PERMISSION_GRANTED) {
				// this request come from V4 Library
				ActivityCompat.requestPermissions(getActivity(), permissions1, 200);
			}
			String[] permissions2 = new String[] { Manifest.permission.ACCESS_FINE_LOCATION };
			if (ContextCompat.checkSelfPermission(getContext(), permissions2[0]) != PackageManager.PERMISSION_GRANTED) {
				// this request come from V4 Library
				ActivityCompat.requestPermissions(getActivity(), permissions2, 300);
			}
			String[] permissions3 = new String[] { Manifest.permission.ACCESS_COARSE_LOCATION };
			if (ContextCompat.checkSelfPermission(getContext(), permissions3[0]) != PackageManager.PERMISSION_GRANTED) {
				// this request come from V4 Library
				ActivityCompat.requestPermissions(getActivity(), permissions3, 400);
			}
		}
	}

	class ImageHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// Each case hops to the UI thread through the activity; once the fragment is detached,
			// getActivity is null and the message is dropped. Code 0 and unlisted codes do
			// nothing; code 5 only redraws.
			switch (msg.what) {
			case 0:
				break;
			case 1:
				if(getActivity() != null)
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						initMomentDate();
						initView();
					}
				});
				break;
			case 2:
				if(getActivity() != null)
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// An empty page sets the footer to state 3 and leaves the spinners as they
						// are; a null result takes the else branch, where initMomentDate adds
						// nothing.
						if (usersList != null && usersList.size() == 0) {
							mListView.mFooterView.setState(3);
						} else {
							initMomentDate();
							mainAdapter.notifyDataSetChanged();
							onLoad();
						}
					}
				});

				break;
			case 3:
				if(getActivity() != null)
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Rows are cleared and refilled only when the fetch produced a list, so a
						// failed refresh keeps the old rows.
						datas = mainAdapter.getDatas();
						if (usersList != null) {
							datas.clear();
							initMomentDate();
						}
						mainAdapter.notifyDataSetChanged();
						onLoad();
					}
				});
				break;
			case 5:
				if(getActivity() != null)
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mainAdapter.notifyDataSetChanged();
						onLoad();
					}
				});				
				break;
			}
		}
	}
	
	@Override
	public void updateVideoListener(int requestCode, int resultCode) {
		if(resultCode == Activity.RESULT_OK && requestCode == 7){
            mainAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * 自动播放第一个完全可见的视频，没有则释放所有视频
	 */
	void autoPlayVideo(AbsListView view) {

		Log.e("videoTest", "firstVisiblePos  =  " + firstVisible + "visibleItemCount =  " + visibleCount);
		// Stops at the first visible child whose player is shown in full, meaning its local
		// visible rectangle runs from 0 to the player's height. That player is started only in
		// state 0 or 7; a fully visible player in any other state still ends the search without
		// releasing anything. When no child qualifies, every player is released and the playing
		// reference cleared.
		for (int i = 0; i < visibleCount; i++) {
			if (view != null && view.getChildAt(i) != null) {
				if (view.getChildAt(i).findViewById(R.id.rl_dy_video_content) != null) {
					JCVideoPlayerStandard jcVideoPlayerStandard = (JCVideoPlayerStandard) view.getChildAt(i).findViewById(R.id.rl_dy_video_content);

					Rect rect = new Rect();
					jcVideoPlayerStandard.getLocalVisibleRect(rect);
					int videoheight3 = jcVideoPlayerStandard.getHeight();
					Log.e("videoTest", "i=" + i + "===videoheight3:" + videoheight3 + "===rect.top:" + rect.top + "===rect.bottom:" + rect.bottom);
					if (rect.top == 0 && rect.bottom == videoheight3) {
						// 0：未播放，7：播放出错
						if (jcVideoPlayerStandard.currentState == 0 || jcVideoPlayerStandard.currentState == 7) {
							Log.e("videoTest", jcVideoPlayerStandard.currentState + "======================performClick======================");
							jcVideoPlayerStandard.startButton.performClick();
							BaseApplication.instance.VideoPlaying = jcVideoPlayerStandard;
							// Records the position just past the last visible row.
							adapterPoint = firstVisible + visibleCount;
						}
						return;
					}
				}
			}
		}
		Log.e("videoTest", "======================releaseAllVideos=====================");
		JCVideoPlayer.releaseAllVideos();
		BaseApplication.instance.VideoPlaying = null;
	}
	/**
	 * Returns the live child when position is on screen, else asks the adapter for a new
	 * unattached view; with first visible 10 and 5 children, position 12 returns child 2 and
	 * position 20 is built fresh.
	 */
	private View getViewByPosition(int position, XListView listView) {
		final int firstListItemPosition = listView.getFirstVisiblePosition();
		final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;
		if (position < firstListItemPosition || position > lastListItemPosition) {
			return listView.getAdapter().getView(position, null, listView);
		} else {
			final int childIndex = position - firstListItemPosition;
			return listView.getChildAt(childIndex);
		}
	}

	public void publishDnamic(View v){
		startActivity(new Intent(getContext(), PublishedActivity.class));
	}
}

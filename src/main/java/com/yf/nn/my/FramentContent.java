/*
 * Shows a three-column settings grid of six entries. Each cell pairs the label in names with the
 * icon in icons at the same index, so both arrays must keep the same length and order. The adapter
 * builds each cell, adds the current cache size to the cache entry, and routes taps by position to
 * toSetting. toSetting opens the matching screen or clears the cache in place.
 * updateUnreadMyNumberLable reads the task list off the main thread and sets a badge's visibility
 * from the "allFinish" task.
 */
package com.yf.nn.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gyf.barlibrary.ImmersionBar;
import com.yf.nn.R;
import com.yf.nn.my.entity.TaskBean;
import com.yf.nn.util.CacheDataManager;
import com.yf.nn.util.RoundImageView;

import java.util.List;

public class FramentContent extends Fragment {
	private GridView mGridView;  //设置
	private String[] names = { "个人资料","用户协议","隐私条款","清理缓存","问题反馈","兑换心币"};
	private int[] icons = { R.drawable.im_my_account_number,R.drawable.im_my_xieyi,R.drawable.im_my_private,R.drawable.im_my_huancun,
			R.drawable.im_my_suggestcontact,R.drawable.im_myseeting_mycoin};
	private Button btn_logout;
	private String userName;
	/**
	 * Static. It holds the badge view of the last bound cell whose label contains the daily-task
	 * text, and stays null until such a cell is bound.
	 */
	public static TextView unread_my_number_main;
	/**
	 * immersion bar
	 */
	protected ImmersionBar mImmersionBar;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.im_my_setting_grid_adapter, container, false);
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// When the saved state carries the isConflict flag, setup stops here and the grid gets no
		// adapter.
		if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false))
			return;
		// getArguments() must not be null, so the fragment needs an arguments bundle. A missing
		// "name" becomes an empty string.
		userName = getArguments().getString("name") == null?"":getArguments().getString("name");
		mGridView = (GridView) getView().findViewById(R.id.my_setting_grid);

		// 3.准备适配器,设置给GridView
		MyBaseAdapter baseAdapter = new MyBaseAdapter();
		mGridView.setAdapter(baseAdapter);

		// 4.设置每一列的个数
		mGridView.setNumColumns(3);

	}

	// baseAdapter黄金四段式
	class MyBaseAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// 获取条目的总数
			return names.length;
		}

		@Override
		public Object getItem(int position) {
			// 获取当前条目对象
			return names[position];
		}

		@Override
		public long getItemId(int position) {
			// 获取当前条目出现的id

			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// 创建每一个条目
			ViewHolder viewHolder ;
			// Cells are recycled. A new cell is inflated and its child views are cached in a
			// ViewHolder tag only when convertView is null; otherwise the holder is read back from
			// the tag. The icon, text and listener are then set again for the current position.
			if(convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.im_my_setting_adapter, null);
				//2.创建viewHolder对象,封装容器(孩子)
				viewHolder = new ViewHolder();
				viewHolder.mTexTView = (TextView)convertView.findViewById(R.id.item_tv);
				viewHolder.imageView = (RoundImageView) convertView.findViewById(R.id.item_image);
				viewHolder.setting_layout = (RelativeLayout) convertView.findViewById(R.id.setting_layout);
				viewHolder.unread_my_number = (TextView) convertView.findViewById(R.id.unread_my_number);
				//3.绑定标记
				convertView.setTag(viewHolder);
			}else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// 设置条目图标
			viewHolder.imageView.setImageResource(icons[position]);
			//设置每日任务小数字显示
			if(names[position].contains("每日任务")){
				updateUnreadMyNumberLable(viewHolder);
				unread_my_number_main = viewHolder.unread_my_number;
			}

			//设置清理缓存文字显示。
			if(names[position].contains("清理缓存")){
				try {
					String totalCacheSize = CacheDataManager.getTotalCacheSize(getContext());
					// The cache entry shows its label followed by the size string in parentheses.
					// If the size lookup throws, the exception is printed and the label is not set
					// in this pass.
					viewHolder.mTexTView.setText(names[position]+"(" + totalCacheSize + ")");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				viewHolder.mTexTView.setText(names[position]);
			}

			//4.设置点击条目的监听
			viewHolder.setting_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toSetting(v,position);
				}
			});
			return convertView;
		}

		class ViewHolder{
			TextView mTexTView;
			RoundImageView imageView;
			RelativeLayout setting_layout;
			TextView unread_my_number;

		}
	}



	/**
	 * Positions follow the order of names. 0 opens the profile screen with an empty "username"
	 * extra, 1 the agreement, 2 privacy, 3 clears the cache, 4 feedback, and 5 code exchange.
	 * Reordering names or icons needs the same change here.
	 */
	private void toSetting(View view, int position) {
		switch (position) {
			// 我的个人信息
			case 0:
				Intent intent = new Intent(getContext(), ModifyUserInfoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("username", "");
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			// 用户协议
			case 1:
				startActivity(new Intent(getActivity(), AgreementActivity.class));
				break;
			// 隐私条款
			case 2:
				startActivity(new Intent(getActivity(), UserPrivateActivity.class));
				break;
			// 清理缓存
			case 3:
				if (CacheDataManager.clearAllCache(getContext())){
					Toast.makeText(getActivity(), "清理缓存成功", Toast.LENGTH_SHORT).show();
					// The label is reset directly on the grid child at this index instead of
					// rebinding the adapter. getChildAt counts only visible children, so it
					// matches the position while the whole grid is on screen.
					TextView tv= (TextView) mGridView.getChildAt(position).findViewById(R.id.item_tv);
					tv.setText("清理缓存(0M)");
				}
				break;
			// 问题反馈
			case 4:
				startActivity(new Intent(getActivity(), SuggestContactActivity.class));
				break;
			// 兑换心币
			case 5:
				startActivity(new Intent(getActivity(), ExchangeByCodeActivity.class));
				break;
			default:
				break;
		}
	}

	/**
	 * 更新每日任务文字下小铃铛的显示。
	 */
	public void updateUnreadMyNumberLable(final MyBaseAdapter.ViewHolder holder) {
		// The outer runOnUiThread only starts a worker thread. The worker reads the task list and
		// posts each visibility change back to the UI thread, since views may only be touched
		// there. Each "allFinish" entry posts its own change: visible when not done, invisible
		// when done. With several such entries, the last one posted decides.
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				new Thread(new Runnable() {
					@Override
					public void run() {
						List<TaskBean> taskList = MyTaskIsFinishUtil.getTaskList();
						for (int i = 0; i < taskList.size(); i++) {
							if (taskList.get(i).getType().equals("allFinish")){
								if (!taskList.get(i).isState()) {
									//设置每日任务小数字为未完成
									getActivity().runOnUiThread(new Runnable() {
										@Override
										public void run() {
											holder.unread_my_number.setVisibility(View.VISIBLE);
										}
									});
								} else {
									//设置每日任务小数字为完成
									getActivity().runOnUiThread(new Runnable() {
										@Override
										public void run() {
											holder.unread_my_number.setVisibility(View.INVISIBLE);
										}
									});
								}
							}
						}
					}
				}).start();
			}
		});
	}
}

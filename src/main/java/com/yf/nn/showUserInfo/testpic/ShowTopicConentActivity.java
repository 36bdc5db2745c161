/*
 * Loads topic category names from the server on a background thread, then builds one tab per
 * category in a ViewPager. Each page is made by instantiating the fragment class at the same index
 * in PAGES with the category name as its "name" argument, so there are at most PAGES.length tabs.
 * Names are handed to the main thread, which fills classifies and sets the adapter only if the
 * screen is not finishing; a failed or non-200 request leaves zero tabs.
 */
package com.yf.nn.showUserInfo.testpic;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.yf.nn.R;
import com.yf.nn.showUserInfo.testpic.entity.TopicClassifyData;
import com.yf.nn.showUserInfo.testpic.topticfragment.*;
import com.yf.nn.util.NetUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择话题：每个话题分类一页（Fragment_TopicContentN，参数 "name" 为分类名），
 * 点话题后以结果码 3、extra "result" 返回话题名
 */
public class ShowTopicConentActivity extends AppCompatActivity {
	/**
	 * Page i uses PAGES[i]; the suffixes jump from 5 to 9, so the sixth category gets
	 * Fragment_TopicContent9.
	 */
	private static final Class<?>[] PAGES = {Fragment_TopicContent1.class, Fragment_TopicContent2.class,
			Fragment_TopicContent3.class, Fragment_TopicContent4.class, Fragment_TopicContent5.class,
			Fragment_TopicContent9.class, Fragment_TopicContent10.class, Fragment_TopicContent11.class,
			Fragment_TopicContent12.class, Fragment_TopicContent13.class, Fragment_TopicContent14.class,
			Fragment_TopicContent15.class, Fragment_TopicContent16.class, Fragment_TopicContent17.class,
			Fragment_TopicContent18.class, Fragment_TopicContent19.class, Fragment_TopicContent20.class};
	/**
	 * Filled once on the main thread before initPager; the adapter reads it for the page count,
	 * titles and "name" arguments.
	 */
	private final List<String> classifies = new ArrayList<>();
	private ViewPager viewPager;
	private TabLayout tabLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_show_topic_conent);
		viewPager = (ViewPager) findViewById(R.id.topic_viewpager);
		tabLayout = (TabLayout) findViewById(R.id.topic_tabs);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Built off the UI thread and handed over whole, so the adapter never sees a
				// partly filled list.
				final List<String> names = new ArrayList<>();
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL("http://203.0.113.10:8083/api/topic/toGetTopicList").openConnection();
					connection.setRequestMethod("POST");
					connection.setConnectTimeout(6000);
					connection.setDoInput(true);
					connection.setDoOutput(true);
					connection.setUseCaches(false);
					connection.setRequestProperty("Content-Type", "application/json");
					connection.connect();
					// Non-200 responses leave names empty.
					if (200 == connection.getResponseCode()) {
						InputStream is = connection.getInputStream();
						String text;
						try {
							text = NetUtils.readString(is);
						} finally {
							is.close();
							connection.disconnect();
						}
						Gson gson = new Gson();
						// The body must be a JSON array; each element maps to TopicClassifyData
						// and only its classify name is kept.
						for (JsonElement item : new JsonParser().parse(text).getAsJsonArray()) {
							TopicClassifyData data = gson.fromJson(item, TopicClassifyData.class);
							// Null names are skipped and at most PAGES.length are kept, since each
							// page needs a fragment class; e.g. 20 categories yield 17 tabs.
							if (data.getClassify() != null && names.size() < PAGES.length) {
								names.add(data.getClassify());
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Views may only be touched on the main thread; this post runs whether the request
				// succeeded or not.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						// If the screen is finishing, the names are dropped and no adapter is set.
						if (!isFinishing()) {
							classifies.addAll(names);
							initPager();
						}
					}
				});
			}
		}).start();
	}

	private void initPager() {
		viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				Bundle args = new Bundle();
				args.putString("name", classifies.get(position));
				// Fragment.instantiate creates the class by name through reflection, so each page
				// class needs a public no-argument constructor.
				return Fragment.instantiate(ShowTopicConentActivity.this, PAGES[position].getName(), args);
			}

			@Override
			public int getCount() {
				return classifies.size();
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return classifies.get(position);
			}
		});
		// Creates one tab per adapter page, titled by getPageTitle.
		tabLayout.setupWithViewPager(viewPager);
	}

	public void back(View view) {
		finish();
	}
}

/*
 * Fetches all topic categories over HTTP and shows the topics of the one named in the fragment
 * arguments. Setup happens in onCreateView: category name, back-to-top button, scroll listener and
 * layout manager, followed by a call to createData. createData runs the request on a worker
 * thread, parses the JSON array into TopicClassifyData objects, and swaps them into
 * topicClassifyDataList before posting message 0 to imgHandler. The handler then runs
 * initMomentDate and initView on the UI thread to fill datas and attach the adapter. The
 * connection is disconnected in an outer finally.
 */
package com.yf.nn.showUserInfo.testpic.topticfragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.yf.nn.R;
import com.yf.nn.showUserInfo.ShortUserInfoAdapter;
import com.yf.nn.showUserInfo.testpic.entity.TopicClassifyData;
import com.yf.nn.util.NetUtils;
import com.yf.nn.util.RoundImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class Fragment_TopicContent5 extends Fragment implements
        ShortUserInfoAdapter.flashCallBack {

    private int space = 5;
    private ArrayList<String> datas;
    private XRecyclerView rlv;
    private RoundImageView backtop;// 回到顶部按钮
    private FragmentTopicAdapter fragmentTopicAdapter;
    /**
     * Signalled by the worker thread when the request ends; only what == 0 triggers the list
     * update.
     */
    private ImageHandler imgHandler = new ImageHandler();
    /**
     * Remains the empty initial list if the request fails or returns a non-200 status, and in that
     * case no rows appear.
     */
    private List<TopicClassifyData> topicClassifyDataList = new ArrayList<TopicClassifyData>();
    private String classifyName; // 话题分类名

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.im_fragment_topic_page,
                container, false);
        // The "name" argument must be present and non-null: classifyName.trim() in initMomentDate
        // depends on it.
        Bundle bundle=this.getArguments();
        classifyName=bundle.getString("name");

        // 返回顶部
        backtop = (RoundImageView) view.findViewById(R.id.backtop);
        // rlv is looked up below, but the click handler reads it only on tap, after setup has
        // finished.
        backtop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                rlv.scrollToPosition(0);
            }
        });

        rlv = (XRecyclerView) view.findViewById(R.id.home_item);

        // No refresh header and no load-more footer, because one request returns the full data
        // set.
        rlv.setPullRefreshEnabled(false);
        rlv.setLoadingMoreEnabled(false);
        // 处理滚动事件
        rlv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            boolean isSlidingToLast = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView,
                                             int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView
                        .getLayoutManager();
                int itemCount = layoutManager.getItemCount();
                int[] lastVisiblePositions = findRangeStaggeredGrid(layoutManager);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) { // 停止滚动

                    int vol = 0;

                    int start = lastVisiblePositions[0];
                    // 首先获得当前屏幕显示图片的高度
                    for(int i=lastVisiblePositions[0];i<=lastVisiblePositions[1];i++) {
                        /** 如果不为空 */
                        View itemView = layoutManager.findViewByPosition(i);
                        if (itemView != null) {
                            Rect scrollBounds = new Rect();
                            if (itemView != null) {// 获得image itemView的位置，看是否在屏幕内
                                itemView.getLocalVisibleRect(scrollBounds);
                            }

                            int height = scrollBounds.bottom
                                    - scrollBounds.top;// 表示在屏幕中图片的显示高度

                            if (height > vol) {// 如果当前item显示的高度比保存的vol还要大，则替换掉vol的值
                                vol = height;
                            }
                        }
                    }
                }
            }

            // Called on each scroll step to decide whether the back-to-top button is shown.
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView
                        .getLayoutManager();
                int[] lastVisiblePositions = findRangeStaggeredGrid(layoutManager);
                // Shown once the first visible position reaches 5 and hidden at 0–4. When no row
                // is visible, the position is -1 and the button is hidden.
                if (lastVisiblePositions[0] <= 4) {
                    backtop.setVisibility(View.GONE);
                } else {
                    backtop.setVisibility(View.VISIBLE);
                }
            }
        });
        // Attached now so that the adapter set later by initView lays out vertically.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        rlv.setLayoutManager(linearLayoutManager);
        datas = new ArrayList<>();
        // Asynchronous: the returned view has no adapter until imgHandler receives message 0.
        createData();
        return view;

    }

    /**
     * No-op required by ShortUserInfoAdapter.flashCallBack.
     */
    @Override
    public void onItemClick(int position) {
    }

    /**
     * Returns {first, last} visible positions from the linear layout manager; each is -1 for an
     * empty list.
     */
    private int[] findRangeStaggeredGrid(LinearLayoutManager lm) {
        return new int[]{lm.findFirstVisibleItemPosition(), lm.findLastVisibleItemPosition()};
    }

    /**
     * A new adapter is made on each call, so initMomentDate must already have filled datas.
     */
    private void initView() {
        fragmentTopicAdapter = new FragmentTopicAdapter(getActivity(), datas);
        rlv.setAdapter(fragmentTopicAdapter);
    }

    /**
     * Appends the topic lists of all categories whose name equals the trimmed classifyName, in
     * list order. Repeated calls add duplicates because datas is not cleared.
     */
    private void initMomentDate() {
        // 初始化话题广场详情数据
        for (int i = 0; i < topicClassifyDataList.size(); i++) {
            if (topicClassifyDataList.get(i).getClassify().equals(classifyName.trim())) {
                datas.addAll(topicClassifyDataList.get(i).getTopicList());
            }
        }
    }

    /**
     * Bound at construction to the Looper of the creating thread; it forwards the finished
     * download to the UI thread.
     */
    class ImageHandler extends Handler {
        @Override
        public void handleMessage(android.os.Message msg) {
            // Skips the update when the fragment is no longer attached to an activity.
            if (msg.what == 0 && getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initMomentDate();
                        initView();
                    }
                });

            }
        }
    }

    /**
     * 加载我的话题广场数据
     */
    private void createData() {
        // Keeps the blocking connect and read off the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Kept outside the try so that the finally can disconnect it on every path,
                // including an early failure.
                HttpURLConnection httpURLConnection = null;
                try {
                    URL url = new URL("http://203.0.113.10:8083/api/topic/toGetTopicList");
                    httpURLConnection = (HttpURLConnection) url.openConnection();
                    // 使用POST方法
                    httpURLConnection.setRequestMethod("POST");
                    // A connection attempt longer than 6000 ms throws IOException, which is
                    // printed and then treated like an empty result.
                    httpURLConnection.setConnectTimeout(6000);
                    httpURLConnection.setDoInput(true);

                    httpURLConnection.setDoOutput(true);

                    httpURLConnection.setUseCaches(false);


                    httpURLConnection.setRequestProperty("ser-Agent", "Fiddler");
                    httpURLConnection.setRequestProperty("Connection", "close");
                    httpURLConnection.setRequestProperty("Charset", "UTF-8");
                    httpURLConnection.setRequestProperty("Content-Type", "application/json");

                    httpURLConnection.connect();
                    // Only status 200 is parsed. Any other status leaves topicClassifyDataList as
                    // it was.
                    if (httpURLConnection.HTTP_OK == httpURLConnection.getResponseCode()) {
                        InputStream inputStream = httpURLConnection.getInputStream();
                        // 获取请求的话题广场
                        String str;
                        try {
                            str = NetUtils.readString(inputStream);
                        } finally {
                            // Closes the stream whether or not readString succeeds; disconnect
                            // happens in the outer finally.
                            inputStream.close();
                        }
                        // Filled locally and published in a single assignment, so readers see
                        // either the old list or the complete new one.
                        List<TopicClassifyData> topicClassifyDataCopList = new ArrayList<TopicClassifyData>();
                        try {
                            Gson gson = new Gson();
                            JsonParser jsonParser = new JsonParser();
                            // The body has to be a top-level JSON array, and each element becomes
                            // one TopicClassifyData.
                            JsonArray jsonArray = jsonParser.parse(str).getAsJsonArray();
                            for (JsonElement mJson : jsonArray) {
                                // 解析Json数据
                                TopicClassifyData topicClassifyData = gson.fromJson(mJson, TopicClassifyData.class);
                                topicClassifyDataCopList.add(topicClassifyData);
                            }
                        } catch (Exception e) {
                            // A parse failure keeps the entries already added. For example, a bad
                            // fifth element still publishes four.
                            e.printStackTrace();
                        }
                        topicClassifyDataList = topicClassifyDataCopList;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (httpURLConnection != null) {
                        // Releases the connection after success, a non-200 status or an
                        // IOException.
                        httpURLConnection.disconnect();
                    }
                }
                // Always reached after the try block completes or an IOException is caught, so the
                // UI refresh runs even without data.
                imgHandler.sendEmptyMessage(0);

            }
        }).start();
    }
}
